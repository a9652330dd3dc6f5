package com.zalnobex.sess.combat;

/**
 * Question used to ask commanders questions during the game
 */
public class Question {
	public static final String MESSAGE = "message";
	public static final String MISSILE_HACK = "missileHack";
	public static final String SHIP_HACK = "shipHack";
	public static final String CONFIRM_OWN_SURRENDER = "confirmOwnSurrender";
	public static final String ACCEPT_ENEMY_SURRENDER = "acceptEnemySurrender";
	public static final String FLEE_TO_HYPERSPACE = "fleeToHyperspace";
	private final String type;
	private final String message;
	private final String[] answers;
	private final Object details;
	private final String imageName;

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Hands out a copy so callers cannot change the stored answers.
	 */
	public String[] getAnswers() {
		return answers.clone();
	}

	public Object getDetails() {
		return details;
	}

	public String getImageName() {
		return imageName;
	}

	/**
	 * Full ctor
	 *
	 * @param type    question type
	 * @param message an arbitrary question
	 * @param answers list of possible answers it's up to the front end to decide how to display them. They should
	 *                be the text of the response to display on the button.
	 * @param details optional extra details for the commander to parse based on type
	 */
	public Question(String type, String message, String[] answers, Object details) {
		this.type = type;
		this.message = message;
		// A copy is kept so later changes to the caller's array don't reach this question; a null
		// answers array throws here.
		this.answers = answers.clone();
		this.details = details;
		this.imageName = null;
	}
	public Question(String type, String message, String[] answers, Object details, String imageName) {
		this.type = type;
		this.message = message;
		this.answers = answers.clone();
		this.details = details;
		this.imageName = imageName;
	}

	/**
	 * Simple question for a message, only allow a single answer of OK, intended to display useful information to the
	 * player
	 *
	 * @param message the message
	 */
	public Question(String message) {
		// Has no image; the same as passing a null image name.
		this(message, null);
	}

	public Question(String message, String imageName) {
		type = MESSAGE;
		this.message = message;
		// Message questions always offer the single answer "OK".
		answers = new String[]{"OK"};
		details = null;
		this.imageName = imageName;
	}
}
