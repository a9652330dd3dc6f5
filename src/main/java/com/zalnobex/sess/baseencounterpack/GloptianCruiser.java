/*
 * Runs a meeting with a Gloptian cruiser whose course depends on the Gloptians Organisation held
 * in the shared game state. The first meeting in a game marks the Gloptians as encountered and
 * adds to the alien-relations score. If they no longer like the player, the cruiser fires first;
 * otherwise the player chooses between greetings and an attack, and the attack clears likesPlayer.
 * Both combat paths go through fight(), which runs one combat and then reports the result by
 * checking the player's ship and the cruiser in a fixed order.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.BaseEncounterPack;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Organisation;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.strategyai.AISettings;

/**
 * A Gloptian cruiser on patrol. While the Gloptians like the player it is a friendly meeting that
 * the player may turn into a fight; once they don't, the cruiser attacks.
 */
public class GloptianCruiser extends Encounter {

    public GloptianCruiser(Universe u) {
        super(u, "Gloptian Cruiser", 0);
    }

    /**
     * Looks up the organisation under BaseEncounterPack.GLOPTIANS on each call, so any change made
     * here is stored in the shared state entry rather than in this encounter.
     */
    private Organisation getGloptians() {
        return (Organisation) getState().get(BaseEncounterPack.GLOPTIANS);
    }

    @Override
    public void r() throws InterruptedException {
        String intro = "A Gloptian cruiser drops out of hyperspace near the " + shipName() + ". ";
        // The background note and the +2 score come only once, because the encountered flag is set
        // straight after.
        if (!getGloptians().getEncountered()) {
            intro += "(The Gloptians are a large, slow-spoken species whose patrol cruisers keep the peace " +
                    "along the trade routes of the sector.) ";
            getGloptians().setEncountered(true);
            changeScore("Alien relations", 2);
        }
        // A hostile Gloptians state skips the choice entirely, and the cruiser opens the combat.
        if (!getGloptians().getLikesPlayer()) {
            message(intro + "Its captain wastes no words: the Gloptians have not forgotten your attack. " +
                    "The cruiser opens fire.", "Gloptian Cruiser");
            fight(true);
            return;
        }
        String s = interact(intro + "Its captain hails you in a deep rumbling voice and asks whether your " +
                "journey has been a peaceful one.", "Gloptian Cruiser",
                new String[]{"Exchange greetings", "Attack the cruiser"});
        if (s.equals("Exchange greetings")) {
            message("You exchange greetings and news of the sector with the Gloptian captain. Then the " +
                    "cruiser rumbles off on its patrol.", "Gloptian Cruiser");
            return;
        }
        // Attacking costs Gloptian goodwill and score whatever the outcome.
        changeCrewViolence(4);
        // With likesPlayer cleared, later meetings take the hostile branch above unless something
        // sets it back.
        getGloptians().setLikesPlayer(false);
        changeScore("Alien relations", -40);
        // Passing false means the enemy does not start, unlike the hostile branch, which passes
        // true.
        fight(false);
    }

    /**
     * enemyStarts goes to runCombat unchanged; ais.flee lets the cruiser's AI leave the fight,
     * which is why the cruiser's IS_PRESENT is checked afterwards.
     */
    private void fight(boolean enemyStarts) throws InterruptedException {
        CombatShip cruiser = Armoury.getGloptianCruiser(getUniverse());
        AISettings ais = new AISettings();
        ais.flee = true;
        runCombat("Gloptians", ais, enemyStarts, null, cruiser);

        // The checks run in order. The player's own escape is checked first and also sets the
        // controller's fleeing flag. Both it and the player being disabled return before the
        // cruiser's state is looked at.
        if (!myShip().getDirtyCombatShip().get(ShipStat.IS_PRESENT)) {
            message("You escape away into hyperspace.");
            myShip().getController().setFleeing(true);
            return;
        }
        if (myShip().getDirtyCombatShip().isDisabled()) {
            message("The Gloptian plasma cannon tears the " + shipName() + " apart.");
            changeScore("Lost ship", Universe.SHIP_LOSS_PENALTY);
            quitGame();
            return;
        }
        if (!cruiser.get(ShipStat.IS_PRESENT)) {
            message("The Gloptian cruiser withdraws into hyperspace.");
            return;
        }
        // Present but not alive means destroyed. Present and alive falls through to the last
        // message, the disabled cruiser.
        if (!cruiser.isAlive()) {
            message("The Gloptian cruiser explodes in a ball of plasma.");
            return;
        }
        message("You leave the disabled Gloptian cruiser drifting in space.");
    }
}
