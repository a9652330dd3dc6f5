/*
 * Runs the tutorial's stop at Fleet HQ as a series of dialogue stages, and each call of r() plays
 * one stage. On the first call a menu loop holds the player until the snurgifier is unloaded and
 * Fleet Command grants fuel. continueTutorial then moves through notes on the ship panel, a
 * transflutinator demonstration and notes on the crew, with the boolean fields acting as progress
 * markers. Every r() call records this encounter as the universe's last tutorial encounter, and a
 * later call resumes at whatever stage the markers select. The last stage places an
 * ArexBetaEncounter at star index 2 and steers the ship toward it.
 */
package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.addonchooser.AddonChooser;
import com.zalnobex.sess.addonchooser.OnlyName;

import java.util.List;

public class FakeFleetHQ extends Encounter {
    /**
     * The cargo created in continueTutorial and the later take call both use this name, so they
     * refer to the same item.
     */
    public static final String TRANSFLUTINATOR = "Transflutinator";
    private boolean snurgifierGiven = false;
    private boolean fuelGiven = false;
    /**
     * Stays true until the first pass through continueTutorial. It gates both the menu and the
     * congratulations stage, so an instance built by the protected constructor, which leaves it
     * true, still shows the congratulations stage.
     */
    private boolean firstTime = true;
    private boolean transflutinatorGiven = false;
    /**
     * Set only by the encounter attached to the transflutinator, not by this class's own r().
     * Until it is set, every call stops at the prompt to use the item.
     */
    private boolean transflutinatorUsed = false;
    /**
     * Makes the transflutinator removal and the crew notes run once. After that, calls show only
     * the closing fly-to message.
     */
    private boolean finalState = false;

    public FakeFleetHQ(Universe u) {
        super(u, "Fleet HQ");
    }

    /**
     * For when the real Fleet HQ has already taken the snurgifier and given the fuel: the menu is
     * skipped and only the rest of the tutorial runs.
     */
    protected FakeFleetHQ(Universe u, String name) {
        super(u, name, 0);
        // With both steps marked done, r() skips the menu and goes straight into continueTutorial.
        snurgifierGiven = true;
        fuelGiven = true;
    }

    @Override
    public void r() throws InterruptedException {
        // Runs on every call, whatever stage follows. The encounter is left before any dialogue
        // and then recorded as the universe's last tutorial encounter.
        leave();
        getUniverse().setLastTutorialEncounter(this);
        // firstTime is only cleared in continueTutorial, so the menu appears on the first visit
        // only, and not at all once the fuel was given elsewhere.
        if (firstTime && !fuelGiven) {
            ((RailsPlayerShipController) myShip().getController()).setDestination(null);
            // The loop ends only through the break under "Leave" once fuelGiven is set. Every
            // other choice shows a message and returns to the menu.
            while (true) {
                String s = interact("Welcome to Fleet HQ. You may want to hand in some items you have found and don't need. You can also meet with Fleet Command to ask for more fuel.", "Fleet HQ",
                        "Leave", "Conclude Mission", "Meet Fleet Command", "Unload Cargo"
                );
                // "Leave" acts according to progress: it exits only after the fuel is granted, and
                // otherwise names the missing step and shows the menu again.
                if (s.equals("Leave")) {
                    if (fuelGiven) {
                        // Continue with the rest of the tutorial.
                        break;
                    } else if (snurgifierGiven) {
                        message("Having handed over the snurgifier, you should now meet with Fleet Command to get awarded more fuel before continuing with the tutorial." +
                                "\nOnce you have done so, leave Fleet HQ to continue.");
                        continue;
                    } else {
                        message("To continue with the tutorial, select \"Unload Cargo\" and give the snurgifier to Fleet HQ, then meet with Fleet Command to get more fuel.");
                        continue;
                    }
                }
                if (s.equals("Conclude Mission")) {
                    // The closing hint depends on progress: with no snurgifier yet it points to
                    // Unload Cargo, with the snurgifier but no fuel to Meet Fleet Command, and
                    // with both to Leave.
                    String msg = "In the game, you choose this option once you have explored as many stars as you can. In this tutorial, your next step is to ";
                    if (snurgifierGiven) {
                        if (fuelGiven) {
                            msg += "select \"Leave\" to continue with the tutorial";
                        } else {
                            msg += "select \"Meet Fleet Command\" to get more fuel";
                        }
                    } else {
                        msg += "select \"Unload Cargo\" to hand over the snurgifier to Fleet HQ";
                    }
                    msg += ".\nIf you wish to exit the tutorial, press the \"Quit\" button in the top left corner of the screen.";
                    message(msg);
                    continue;
                }
                if (s.equals("Meet Fleet Command")) {
                    if (!snurgifierGiven) {
                        message("Before you meet up with Fleet Command, hand over the snurgifier by selecting \"Unload Cargo\". The more items you hand over to Fleet HQ, the more fuel you get.");
                        continue;
                    }
                    message("You meet up with Fleet Admiral Stajano, who reviews your logs, and says:\n" +
                            "\"We're impressed with your progess so far. Hence, we're authorising an extra 300 litres of antimatter fuel for your ship. Use it well.\"");
                    myShip().changeFuel(300);
                    message("Now that you have acquired more fuel for your ship, select \"Leave\" to continue with the tutorial.");
                    // Setting this flag is what allows the Leave branch to break out of the loop.
                    fuelGiven = true;
                    continue;
                }
                if (s.equals("Unload Cargo")) {
                    if (transflutinatorGiven) {
                        if (fuelGiven) {
                            message("Having handed over the transflutinator and acquired more fuel from Fleet Command, select \"Leave\" to continue the tutorial.");
                        } else {
                            message("Having handed over the transflutinator, select \"Meet Fleet Command\" to ask for more fuel.");
                        }
                    }
                    // Asks for at least 1 and at most the hold size of items from the current
                    // cargo, and OnlyName restricts the choice to the Aluxian Snurgifier.
                    List<Cargo> cargo = AddonChooser.choose(getUniverse(),
                            "Please select the cargo to unload at HQ.\nTutorial note: click on the round white button next to \"Aluxian Snurgifier\" in the list on the right, then click on the OK button at the bottom of the screen.",
                            myShip().cargo.getCurrent(), 1, myShip().cargo.size(), true,
                            new OnlyName<>("Aluxian Snurgifier"));
                    // An empty result returns to the menu without marking the snurgifier as given.
                    if (cargo.size() == 0) {
                        continue;
                    }
                    // The item is removed by its name, not from the returned list, so the
                    // chooser's result only decides whether anything happens.
                    myShip().take("Aluxian Snurgifier");
                    snurgifierGiven = true;
                    message("Excellent! Now meet with Fleet Command.");

                    continue;
                }
            }
        }
        // Reached on every call once the menu is passed or skipped. continueTutorial picks the
        // stage from the fields.
        continueTutorial();
    }

    private void continueTutorial() throws InterruptedException {
        myShip().commitAddonChanges();
        if (firstTime) {
            // Cleared before any dialogue, so the next call goes to the transflutinator stage even
            // though this stage returns early.
            firstTime = false;
            {
            String s = interact("Congratulations! Fleet HQ thought that the snurgifier was extremely valuable and has granted you plenty more fuel." +
                    "\nThis completes the very basics of the tutorial. There is a lot more, relating to your crew, how to send out away teams, trade, install equipment, interact with other ships, and fight. However, you may want to try playing the game now, and do the entire tutorial later." +
                    "\nIf you get stuck, you can also consult the help (the button in the top-left corner), or just click buttons to see what happens!",
                    "tutorial/Help Button", "Do the entire tutorial now", "End the tutorial at this point");
            // Matches the "End the tutorial at this point" option. The return after quitGame keeps
            // the remaining notes from showing.
            if (s.startsWith("End")) {
                quitGame();
                return;
            }
            }
            {
            String s = "OK! Some quick notes about the map: You can scroll around the map by moving your cursor to the edges of the screen, by dragging the map, or by using the arrow keys.\n" +
                    "There is a mini-map in the top-left corner, and you can jump to a place in the map by clicking on it in the mini-map.\n" +
                    "Below the mini-map is the ship information panel, which we shall explore next.";
            message(s);
            }
            {
            String s = "The ship information panel has two tabs, the Crew tab and the Ship tab. Select the Ship tab if necessary." +
                    "\nThere are two lists in this tab. The bottom one is the list of items your ship carries in its cargo hold. " +
                    "The top one is the list of items your ship is equipped with. " +
                    "You can unequip items by clicking on the circular down-arrow button next to their name in the equipment list, and equip them by clicking on the up-arrow button next to their name in the cargo list.";
            message(s);
            }
            {
            String s = "Press \"OK\", then try unequipping and then re-equipping your laser turret, " +
                    "then press the Tutorial button in the top left to continue.";
            message(s, "tutorial/Unequip");
            }
            // Ends this stage. The next r() call enters the else branch.
            return;
        } else {
            if (!transflutinatorGiven) {
                // Set before the item is built, so repeating this stage while the item is still
                // unused does not hand out a second transflutinator.
                transflutinatorGiven = true;
                Cargo trans = new Cargo(TRANSFLUTINATOR, 0);
                // The encounter attached to the item sets transflutinatorUsed on the enclosing
                // FakeFleetHQ, and that flag is what lets the next call move past this stage.
                trans.setEncounter(new Encounter(getUniverse()) {
                    @Override
                    public void r() throws InterruptedException {
                        // The fuel is truncated to int and then counted upward to the first prime.
                        // For example, 90 fails at 90, 91 (7 × 13), 92, 93, 94, 95 and 96, and the
                        // loop ends at 97, which is stored as the new fuel.
                        int fuel = (int) myShip().getFuel();
                        while (!isPrime(fuel)) {
                            fuel++;
                        }
                        myShip().setFuel(fuel);
                        transflutinatorUsed = true;
                        message("Transflutination complete! Press the Tutorial button in the top left to continue.");
                    }
                });
                myShip().give(trans);
            }
            // Until the item's encounter has run, each call repeats this prompt and returns before
            // the crew notes.
            if (!transflutinatorUsed) {
                message("Some items can also be used directly. You have just been given a transflutinator, " +
                        "which rounds up your fuel to the nearest prime number. " +
                        "Press \"OK\", then try it by pressing the star button next to it, then press the Tutorial button in the top left to continue.");
                return;
            }
        }

        if (!finalState) {
            finalState = true;

            // Removed using the same name constant the item was created with.
            myShip().take(TRANSFLUTINATOR);
            message("We've now taken away the transflutinator again, causing it to appear red in your cargo list." +
                    "");

            {
                String s = "The Ship tab also lists your remaining fuel and the speed at which your ship travels. The first number is the ship's speed through normal space, " +
                        "and the second the speed through nebulas. As you can tell, it's better to avoid nebulas, as flying through them takes a lot of time and fuel." +
                        "\nYour ship's speed can be increased by equipping extra drive coils. Its speed through nebulas also depends on the skill of your crew's navigators." +
                        "\nSpeaking of crew, please select the Crew tab now.";
                message(s);
            }
            {
                String s = "At the start of the game, you share your ship with nine other crew members. " +
                        "Each crew member has a set of skills useful in dealing with the situations you will encounter while exploring the sector. " +
                        "A crew member's skills are displayed as badges to the right of their name, below their happiness indicator.";
                message(s);
            }
            // The highlights are set only around the message that mentions these two crew members,
            // and they are cleared right after it.
            myShip().highlightCrew("Ann Arbor");
            myShip().highlightCrew("Gunnar Pedersen");
            {
                String s = "Crew members can have different levels of a skill. " +
                        "For example, Ann Arbor is a spacewalk specialist and a sensor specialist, while Gunnar Pedersen is merely a trainee engineer." +
                        "\nYou can tell the level of skill by looking at the number of dots next to the skill badge. " +
                        "You can also rest your cursor over the badges to get a tooltip." +
                        "\nSome other things are also represented as badges. For example, passengers are also listed under \"Crew\" but have a passenger badge to distinguish them.";
                message(s, "tutorial/Spacewalk Specialist");
            }
            myShip().clearHighlightCrew();
            {
                String s = "Crew members may have the following skills. Don't worry about memorising this list - it's mostly straightforward, and you can consult the help system for explanations.\n" +
                        "Biologist - helps understand alien life-forms\n" +
                        "Engineer - installs and uninstalls equipment and deals with engineering problems\n" +
                        "Archeologist - expert at ancient human and alien artefacts\n" +
                        "Navigator - improves ship's speed through nebulas\n" +
                        "Pilot - steers ship through space, improves ship's ability to evade shots\n" +
                        "Sensor Specialist - operates ship sensors\n" +
                        "Gunner - improves ship's aim\n" +
                        "Security Specialist - deals with hostile humans or aliens on board or on the ground\n" +
                        "Medical Doctor - heals wounds and diseases\n" +
                        "Computer Specialist - expert at computer systems both human and alien\n" +
                        "Spacewalk Specialist - expert at space suit operation and zero-g / vacuum work";
                message(s, "tutorial/AllIcons.png");
            }
            {
                String s = "Each of your crew members except for yourself has a happiness indicator to the right of their name. " +
                        "The happier the crew member, the more effective they are. " +
                        "If crew members get unhappy, they may complain about and ultimately refuse to carry out orders they disagree with. Their performance will also suffer." +
                        "\nHence, it is important to keep your crew happy by not placing them in undue danger and by listening to them. " +
                        "While you are of course in charge of the ship, the psychology of spending months and years in deep space is delicate, and it is important to keep the peace." +
                        "\nIf you respect your crew, when you do ask them to do something truly dangerous but utterly necessary, they will respect your judgement and serve you effectively.";
                message(s, "tutorial/Happy");
            }
            {
                String s = "You can talk to your crew members by clicking on the speech bubble buttons to the left of their name. " +
                        "If they appear unhappy, this can be a way of finding out why." +
                        "\nIt's important to know that your ship requires at least four crew members, including yourself, to pilot. " +
                        "If you lose so many crew members that you fewer than four left, your only hope is to send out a distress signal." +
                        "\nAs a result of this, you can generally only send out away teams into unsafe situations if you have more than four crew members left.";
                message(s);
            }

            // Star index 2 is the star the following message calls Arex Beta, so the star list
            // must hold at least three entries. The same controller cast as in r() then steers the
            // ship there.
            getUniverse().getStars().get(2).addEncounter(new ArexBetaEncounter(getUniverse()));
            ((RailsPlayerShipController) myShip().getController()).setDestination(getUniverse().getStars().get(2));
        }
        {
            // Sits outside the finalState block, so this instruction is repeated on every later
            // call.
            String s = "Enough talking. Let's go to a star and send out an away team. Fly to Arex " +
                    "Beta by scrolling to it if necessary (bottom left corner), clicking on it, then clicking on the \"Fly to star\" button.";
            message(s);
        }
    }

    /**
     * Uses trial division. 2 is accepted directly, other even numbers are rejected, and odd
     * numbers are tested against odd factors. For 91, the factors 3 and 5 leave remainders and 7
     * divides it, so the result is false.
     */
    private static boolean isPrime(int n) {
        if (n == 2) {
            return true;
        }
        if (n % 2 == 0) {
            return false;
        }
        // Stops once factor squared exceeds n, because a composite number has a factor no larger
        // than its square root. For 97 the factors 3, 5, 7 and 9 are tried (81 ≤ 97), then 11
        // gives 121 > 97, so the method returns true.
        for (int factor = 3; factor * factor <= n; factor += 2) {
            if (n % factor == 0) {
                return false;
            }
        }
        return true;
    }
}
