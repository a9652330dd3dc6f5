/*
 * Runnable controller given a combat, a side and ships, which reports supported question types and
 * answers questions for a source ship.
 */
package com.zalnobex.sess.combat;

public interface Commander extends Runnable {
    public void setCombat(Combat combat);

    public void setSide(Side side);

    public void addShip(CombatShip ship);

    public void removeShip(CombatShip ship);

    public void run();

    public boolean supportsQuestionType(String questionType);

    public String askQuestion(Question q, CombatShip source);

    public boolean getRunEarly();
}
