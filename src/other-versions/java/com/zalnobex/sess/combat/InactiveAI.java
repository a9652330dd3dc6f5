/*
 * Commander whose setters and run do nothing. getRunEarly returns true, it supports no question
 * type, and it answers any question with null.
 */
package com.zalnobex.sess.combat;

public class InactiveAI implements Commander {
    @Override
    public void setCombat(Combat combat) {
    }

    @Override
    public void run() {
    }

    @Override
    public void setSide(Side side) {
    }

    @Override
    public void addShip(CombatShip ship) {
    }

    @Override
    public void removeShip(CombatShip ship) {
    }

    @Override
    public boolean getRunEarly() {
        return true;
    }

    @Override
    public boolean supportsQuestionType(String questionType) {
        return false;
    }

    @Override
    public String askQuestion(Question q, CombatShip source) {
        return null;
    }
}
