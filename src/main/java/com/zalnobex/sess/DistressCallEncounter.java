/*
 * Ends the game after a distress call by picking one of four endings at random: a Zangrolian
 * rescue, a Neman rescue, the ship destroyed by an unknown vessel, or a fleet fuel barge. Each
 * ending adjusts the score, shows its text and then quits the game.
 */
package com.zalnobex.sess;

public class DistressCallEncounter extends Encounter {

    public DistressCallEncounter(Universe u) {
        super(u, "Distress Call", 0);
    }

    @Override
    public void r() throws InterruptedException {
        String text = null;
        // nextInt(7) gives 0 to 6. Cases 0, 1 and 2 each have a one-in-seven chance, and 3 to 6
        // all fall to default, so the fleet-barge ending comes up four times in seven.
        switch (getRandom().nextInt(7)) {
        case 0:
            text = "With a heavy heart, you give the order to send a distress call. After several weeks of floating in space, waiting, a Zangrolian ship materialises next to the " + shipName() + ". They tell you that they've been hired by fleet "
                    + "command to get you home. They bear several fuel canisters and orders to return " + "home immediately. You comply.\n"
                    + "Having arrived back at fleet HQ, you are put before a board of enquiry who " + "determine that you acted recklessly, endangering your ship and crew, and "
                    + "incurring a heavy debt to the Zangrolians. You are demoted and moved to an " + "administrative post on a remote world.";
            // The two rescues by aliens cost 80 points in all, 20 of them under alien relations;
            // the fleet rescue in default costs only the 60 for disobeyed orders.
            changeScore("Alien relations", -20);
            changeScore("Disobeyed orders", -60);
            break;
        case 1:
            text = ("Almost two months after sending the distress call, a Neman drone craft arrives. "
                            + "Apparently, the Nemans intercepted your transmission and decided to help. "
                            + "The drone extends a fuel probe and transfers just enough fuel for you to"
                            + " get back to Earth, which you do.\nHaving arrived back at fleet HQ, you"
                            + " hand in your report. Your superiors are less than pleased with you having"
                            + " to beg from alien species to cover for your lack of judgement. You are "
                            + "demoted and put in charge of a fuel transport barge.");
            changeScore("Alien relations", -20);
            changeScore("Disobeyed orders", -60);
            break;
        case 2:
            text = "Shortly after sending out a distress call, your sensors detect a large ship of unknown type materialising nearby. Before you can do much else, a massive plasma discharge lashes out from the other ship, obliterating the " + shipName() + ".";
            play("Explosion");
            changeScore("Lost ship", Universe.SHIP_LOSS_PENALTY);
            break;
        default:
            text = "A few weeks after sending the distress call, a fuel barge sent by fleet HQ arrives, along with orders to make for the wormhole directly.\nAs the " + shipName()
                    + " is docking at fleet HQ, you receive a summons to " + "meet Admiral Stajano in his office. The Admiral proceeds to berate you for "
                    + "your poor judgement and navigation skills, and re-assigns you to a dead-end " + "job commanding a small patrol ship in the Centauri system.";
            changeScore("Disobeyed orders", -60);
            break;
        }
        // Every branch sets text before this point, and quitGame follows in all four cases,
        // including the one where the ship is lost.
        message(text);
        quitGame();
    }

}
