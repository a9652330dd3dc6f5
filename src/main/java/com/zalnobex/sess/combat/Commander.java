/*
 * Controls one combat side: given its combat, side and ships, it runs as a Runnable and answers
 * supported questions.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.CombatPlot;

public interface Commander extends Runnable {
	public void setCombat(Combat combat);
	public void setSide(Side side);
	public void addShip(CombatShip ship);
	public void removeShip(CombatShip ship);
	public void run();
	public boolean supportsQuestionType(String type);
	public String askQuestion(Question q);
	public boolean getRunEarly();

	public CombatPlot surrenderToMePlot();
}
