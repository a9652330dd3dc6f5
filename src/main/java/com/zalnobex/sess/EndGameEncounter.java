package com.zalnobex.sess;

/**
 * Ends the mission once its time is spent: Fleet HQ recalls the ship, the score is read out
 * heading by heading, and the game ends.
 */
public class EndGameEncounter extends Encounter {

	public EndGameEncounter(Universe u) {
		super(u, "End of mission", 0, 100);
	}

	@Override
	public void r() throws InterruptedException {
		Scores scores = getUniverse().getScores();
		StringBuilder msg = new StringBuilder("A hyperwave message from Fleet HQ arrives: the time allotted to your mission has run out, and the "
				+ shipName() + " is recalled. Your mission is over.\n");
		// One line per heading, in the order getScoreHeadings returns, then the total.
		for (String heading : scores.getScoreHeadings()) {
			msg.append("\n").append(heading).append(": ").append(scores.getScore(heading));
		}
		msg.append("\nTotal score: ").append(scores.getTotalScore());
		message(msg.toString(), "Stajano Hyperwave");
		// The score message is shown before the game quits.
		quitGame();
	}
}
