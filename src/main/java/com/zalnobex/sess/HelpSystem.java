/*
 * Shows help pages through the universe's help display and follows the player's choices on a
 * background thread. help draws a page and starts a watcher if none is alive. The watcher polls
 * the universe every 50 ms for an answer and draws the chosen page; on Close it clears the help
 * and ends. Both threads draw under this object's lock, so a help call and an answer never
 * interleave their displays. Pages come from a static map whose insertion order is the order the
 * index lists them in.
 */
package com.zalnobex.sess;

import java.util.LinkedHashMap;

/**
 * The in-game help: pages by topic, shown as help messages of the universe. Each page offers the
 * other topics (from the index) or a way back to the index, and "Close". A watcher thread follows
 * the player's answers until the help is closed.
 */
public class HelpSystem {
    /**
     * INDEX must stay a key of PAGES, because show sizes the index's answer array on exactly that
     * one entry being left out.
     */
    public static final String INDEX = "Index";
    public static final String CLOSE = "Close";

    /** Topic name to page text, in index order. */
    private static final LinkedHashMap<String, String> PAGES = new LinkedHashMap<String, String>();
    static {
        // The LinkedHashMap keeps this put order, which becomes the order of the topics offered on
        // the index; a page added here appears there with no other change.
        PAGES.put(INDEX, "Space Exploration help. Choose a topic below.");
        PAGES.put("The Mission", "Your mission is to chart as many star systems of the Serpens Sector "
                + "as you can, and to bring back any interesting information and artefacts you find. "
                + "The wormhole, where you start, holds Fleet HQ: return there to hand over the objects "
                + "you no longer need, and the fleet can give you more fuel. The mission has a time "
                + "limit: when it runs out, the mission ends and your score is counted.");
        PAGES.put("Star Map", "Click on a star to choose it as your destination, then click Fly to star "
                + "(or press Enter) to fly there. The line to the destination turns yellow when the "
                + "flight is unsafe, and orange when you don't have the fuel to make it at all. Wait in "
                + "orbit (W) lets time pass where you are. The minimap shows the whole sector. Drag the "
                + "map or use the arrow keys to scroll it; H shows this help.");
        PAGES.put("Nebulas", "Nebulas are clouds of gas between the stars. Flying through them is slow "
                + "and costs far more fuel: every unit of distance inside a nebula counts five times. "
                + "A route through a nebula is drawn as a dashed line.");
        PAGES.put("Encounters", "When you arrive at a star, and sometimes during a flight, something "
                + "happens: you meet aliens, ships, planets and ruins. Choose what to do by clicking "
                + "one of the answers, or by pressing its number key. What your crew can do depends on "
                + "their skills.");
        PAGES.put("Ship and Crew", "The ship info shows your ship, its crew, its equipment and its "
                + "cargo. Crew members have skills, shown as badges, and a mood; unhappy crew members "
                + "may cause trouble. Equipment can be equipped, unequipped and, where it has a use, "
                + "used with the buttons next to it.");
        PAGES.put("Trading", "When you trade, choose what you offer from your cargo and what you want "
                + "from theirs, then click Trade. Offer shows what they think of the deal, Clear takes "
                + "everything back, and Leave ends the trade.");
        PAGES.put("Combat", "In combat, your ships and the enemy's take turns. Select one of your ships, "
                + "move it, fire its weapons at the targeted enemy, or turn on evasive manoeuvres. Ask a "
                + "crew member for advice with Consult. End the turn when you are done. A ship that "
                + "flies off the edge of the battle flees.");
        PAGES.put("Score", "Your score grows with the stars you chart, the cargo you bring back and your "
                + "relations with the aliens you meet. Hurt or lost crew, disobeyed orders and a lost "
                + "ship take points away. The total is multiplied by the "
                + "difficulty level's multiplier.");
    }

    private final Universe u;
    /**
     * The single watcher thread, replaced only after it has ended.
     */
    private Thread watcher;

    public HelpSystem(Universe u) {
        this.u = u;
    }

    /**
     * Show the page of a topic. An unknown topic shows the index.
     */
    public synchronized void help(String topic) {
        // For example, help("Combat") shows the Combat page, while help("Weapons"), which is not a
        // key, shows the index.
        show(PAGES.containsKey(topic) ? topic : INDEX);
        // A watcher that is still alive already follows the newly shown page, so no second one
        // starts; one that ended after Close, or after the help was cleared, is replaced.
        if (watcher == null || !watcher.isAlive()) {
            watcher = new Thread(new Runnable() {
                public void run() {
                    watch();
                }
            }, "Help");
            // A daemon thread, so an open help page doesn't keep the JVM running when the game
            // exits.
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    /**
     * The index offers every topic; a topic page offers the index.
     */
    private void show(String topic) {
        String[] answers;
        if (topic.equals(INDEX)) {
            // With nine pages the array has nine slots: the eight topics fill slots 0 to 7,
            // skipping INDEX, and CLOSE takes slot 8, the one freed by skipping INDEX.
            answers = new String[PAGES.size()];
            int i = 0;
            for (String t : PAGES.keySet()) {
                if (!t.equals(INDEX)) answers[i++] = t;
            }
            answers[i] = CLOSE;
        } else {
            // A topic page offers only the way back to the index and Close.
            answers = new String[] {INDEX, CLOSE};
        }
        // The index shows its text alone, while a topic page puts the topic name as a first line
        // above its text.
        u.displayHelp(topic.equals(INDEX) ? PAGES.get(INDEX) : topic + "\n" + PAGES.get(topic),
                null, answers);
    }

    /**
     * Follows the answers to the help pages until the help is closed or taken away.
     */
    private void watch() {
        // The loop also ends on its own once the universe has no current help any more.
        while (u.getCurrentHelp() != null) {
            String answer = u.getCurrentHelpAnswer();
            if (answer != null) {
                // Close clears the help and ends the thread at once, so the next help call starts
                // a fresh watcher.
                if (answer.equals(CLOSE)) {
                    u.clearHelp();
                    return;
                }
                synchronized (this) {
                    // Any other answer is treated as a topic: the Index answer is a key and shows
                    // the index, and an answer that is no key falls back to the index too.
                    show(PAGES.containsKey(answer) ? answer : INDEX);
                }
            }
            // Interrupting the watcher ends it without clearing the help.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
