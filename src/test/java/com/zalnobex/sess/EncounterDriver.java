package com.zalnobex.sess;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnobex.sess.addonchooser.AddonChoiceRequest;
import com.zalnobex.sess.baseencounterpack.Armoury;
import com.zalnobex.sess.baseencounterpack.Cargos;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import sun.misc.Unsafe;

/**
 * Test support: a headless game and universe, and a stand-in for the player that answers the
 * encounters' questions, choices and trades from a script while they run on the encounter thread.
 * Script entries: a String answers a question with more than one option (the option starting with
 * it); a Pick answers an addon choice; a Trade acts on a trade session, then leaves it. Questions
 * with a single option (messages) are answered with it.
 */
public class EncounterDriver {
    public final Universe u;
    /** Every question text shown, in order. */
    public final List<String> shown = new ArrayList<String>();

    public static class Pick {
        final String[] names;
        public Pick(String... names) { this.names = names; }
    }

    public static class Trade {
        final Consumer<TradeSession> action;
        public Trade(Consumer<TradeSession> action) { this.action = action; }
    }

    public EncounterDriver(Universe u) {
        this.u = u;
    }

    /**
     * A game whose window is never made: only the logger is set, which is all a Universe asks of it
     * when no view is shown.
     */
    public static SEGame headlessGame() throws Exception {
        return headlessGame(SEGame.class);
    }

    /**
     * The same for a subclass of SEGame: its constructor is not run either.
     */
    public static <T extends SEGame> T headlessGame(Class<T> type) throws Exception {
        // This is set before any AWT class is used, so nothing tries to open a display.
        System.setProperty("java.awt.headless", "true");
        // What the SEGame constructor sets up before any Universe is made.
        NebulaGrids.init();
        // allocateInstance makes the object without running a constructor, so SEGame never builds
        // its window and every field stays null or zero except the logger below.
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        T g = type.cast(((Unsafe) f.get(null)).allocateInstance(type));
        g.logger = new Logger();
        return g;
    }

    /**
     * A new game from the seed with the encounter pack loaded and the player's ship made as
     * SEGame makes it.
     */
    public static Universe newGame(long seed) throws Exception {
        return newGame(seed, new BaseEncounterPack());
    }

    /**
     * The same with another encounter pack loaded.
     */
    public static Universe newGame(long seed, EncounterPack pack) throws Exception {
        Universe u = new Universe(headlessGame(), seed, MissionLength.SHORT, DifficultyLevel.EASY, new MediaProvider(null));
        u.getEncounters().loadEncounterPack(pack);
        addPlayerShip(u, "Muon", 1000, CrewRoster.getCrew("James", "Quine", Gender.MALE, u.getRandom(), u), new PlayerShipController(u));
        return u;
    }

    public static Spaceship addPlayerShip(Universe u, String name, int fuel, List<CrewMember> crew, ShipController controller) {
        // The ship starts at the first star with 2 weapon slots, half filled by the laser turret
        // below.
        Spaceship spaceship = new ShipBuilder(u, name, u.getStars().get(0), 7)
            .scan(150).combat(20).fuelUse(1.6).fuel(fuel).weaponSlots(2).build();
        for (CrewMember cm : crew) {
            // The crew is given before the turret because give installs equipment only with an
            // engineer aboard; without the crew the turret would go to the hold.
            spaceship.give(cm);
        }
        spaceship.setCombatShip(Armoury.getPlayerShip(name, u));
        spaceship.give(Cargos.getLaserTurret());
        spaceship.setController(controller);
        // A single commit after all gifts, so a new game starts with no pending changes.
        spaceship.commitAddonChanges();
        u.addShip(spaceship);
        u.setCurrentSpaceship(spaceship);
        return spaceship;
    }

    /**
     * Queues the encounter on the universe's encounter stack and plays it to its end.
     */
    public void run(Encounter e, Object... script) throws InterruptedException {
        u.getEStack().enqueueEncounter(e);
        drive(script);
    }

    /**
     * Runs the game's encounter stack until no encounter runs or waits, answering from the script,
     * which must be used up.
     */
    public void drive(Object... script) throws InterruptedException {
        Deque<Object> q = new ArrayDeque<Object>(Arrays.asList(script));
        // After 30 seconds of wall time the run fails, reporting the last text shown and the
        // unused script.
        long deadline = System.currentTimeMillis() + 30000;
        // These hold the last choice and trade handled; each stays current across several ticks
        // and must be answered only once.
        Object answeredChoice = null;
        Object doneTrade = null;
        // Ticked once before isRunning is asked, so the queued encounter has been started.
        u.getEStack().tick();
        while (u.getEStack().isRunning()) {
            if (System.currentTimeMillis() > deadline) {
                fail("encounter still running; last shown: " + (shown.isEmpty() ? "" : shown.get(shown.size() - 1)) + "; script left: " + q);
            }
            u.getEStack().tick();
            // The answer is read first: while it is unset, the interaction read next is the one
            // waiting for it, never an earlier one.
            boolean unanswered = u.getCurrentInteractionAnswer() == null;
            Interaction i = u.getCurrentInteraction();
            if (i != null && unanswered) {
                shown.add(i.getText());
                String[] options = i.getOptions();
                String answer = null;
                // A single option is a message and is answered without using the script.
                if (options.length == 1) {
                    answer = options[0];
                } else {
                    Object next = q.poll();
                    if (!(next instanceof String)) fail("question not in the script: " + i.getText() + " " + Arrays.toString(options));
                    for (String o : options) {
                        // Prefix match, first option wins: "Accept" picks the first option that
                        // starts with it.
                        if (o.startsWith((String) next)) { answer = o; break; }
                    }
                    if (answer == null) fail("no option " + next + " in " + Arrays.toString(options) + " for: " + i.getText());
                }
                u.answerInteraction(answer);
            }
            AddonChoiceRequest r = u.getCurrentAddonChoiceRequest();
            if (r != null && r != answeredChoice) {
                answeredChoice = r;
                shown.add(r.text);
                Object next = q.poll();
                if (!(next instanceof Pick)) fail("choice not in the script: " + r.text);
                List<ShipAddon> chosen = new ArrayList<ShipAddon>();
                for (String name : ((Pick) next).names) {
                    for (ShipAddon a : r.addons) {
                        // Each name picks a different addon of that name, so a name given twice
                        // picks two equal addons; names with no match are dropped.
                        if (a.getName().equals(name) && !chosen.contains(a)) { chosen.add(a); break; }
                    }
                }
                u.answerChoice(chosen);
            }
            TradeSession t = u.getCurrentTradeSession();
            if (t != null && t != doneTrade) {
                doneTrade = t;
                shown.add(t.text);
                Object next = q.poll();
                if (!(next instanceof Trade)) fail("trade not in the script: " + t.text);
                ((Trade) next).action.accept(t);
                // The trade is always ended after the script's action, whatever that action did.
                u.endTrading();
            }
            // The sleep lets the encounter thread move on between ticks.
            Thread.sleep(10);
        }
        assertTrue("script left unused: " + q, q.isEmpty());
    }
}
