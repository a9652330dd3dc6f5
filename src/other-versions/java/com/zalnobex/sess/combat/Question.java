/*
 * Prompt with a type string, a message, answer options and opaque details. The one-argument form
 * builds a MESSAGE question with the single answer "OK" and null details; fields are exposed only
 * through getters, and getAnswers returns the array itself.
 */
package com.zalnobex.sess.combat;

public class Question {
    public static final String MESSAGE = "message";

    protected String type;
    protected String message;
    protected String[] answers;
    protected Object details;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String[] getAnswers() {
        return answers;
    }

    public Object getDetails() {
        return details;
    }

    public Question(String type, String message, String[] answers, Object details) {
        this.type = type;
        this.message = message;
        this.answers = answers;
        this.details = details;
    }

    public Question(String message) {
        type = MESSAGE;
        this.message = message;
        answers = new String[]{"OK"};
        details = null;
    }
}
