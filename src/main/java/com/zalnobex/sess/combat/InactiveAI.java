/*
 * Implements Commander with empty bodies: it ignores the combat, side and ships given to it, does
 * nothing when run, reports no question type as supported, and returns null for questions and
 * surrender plots.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.CombatPlot;

/**
 * A Commander that does nothing
 */
public class InactiveAI implements Commander {
	@Override
	public void setCombat(Combat c) {
	}

	@Override
	public void setSide(Side s) {
	}

	@Override
	public void addShip(CombatShip ship) {
	}

	@Override
	public void removeShip(CombatShip ship) {
	}

	@Override
	public void run() {
	}

	@Override
	public boolean supportsQuestionType(String t) {
		return false;
	}

	@Override
	public String askQuestion(Question q) {
		return null;
	}

	@Override
	public boolean getRunEarly() {
		return true;
	}

	@Override
	public CombatPlot surrenderToMePlot() {
		return null;
	}
}
