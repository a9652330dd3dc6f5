package com.zalnobex.sess.gui.combat;

import com.zalnobex.sess.CrewRoster;
import com.zalnobex.sess.DifficultyLevel;
import com.zalnobex.sess.EncounterDriver;
import com.zalnobex.sess.Gender;
import com.zalnobex.sess.InertShipController;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.MissionLength;
import com.zalnobex.sess.NebulaGrids;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.ThreadUtils;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Armoury;
import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.action.EvasiveManoeuvres;
import com.zalnobex.sess.combat.action.FleeAction;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.combat.strategyai.AISettings;
import com.zalnobex.sess.combat.strategyai.FleetAI;
import com.zalnobex.sess.gui.RoundSkin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Plays the combat screen as the game does: the combat runs on the encounter thread and a timer
 * named as the render thread draws the screen and hands on the player's orders.
 */
public class GUICommanderTest {
	private MediaProvider media;
	private Universe u;
	private CombatGUI gui;
	private Timer render;
	private final BufferedImage screen = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
	/** Counted down when the combat asks the player a question; the answers given, in order. */
	private final CountDownLatch asked = new CountDownLatch(1);
	private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() {
		NebulaGrids.init();
		media = new MediaProvider(null);
		u = new Universe(null, 11, MissionLength.SHORT, DifficultyLevel.EASY, media);
		// Counts down before super.ask, which blocks until the player answers; the answer is
		// recorded once it returns.
		gui = new CombatGUI(null, 800, 600, media, new RoundSkin(800, 600, media)) {
			@Override
			public String ask(Question q) {
				asked.countDown();
				String answer = super.ask(q);
				answers.add(answer);
				return answer;
			}
		};
		gui.setFastCombatResolution(true);
		// Thread named as the render thread, so the GUI sees its calls come from there; daemon so
		// it cannot keep the JVM alive.
		render = new Timer(ThreadUtils.RENDER_THREAD, true);
		// Draws a frame every 2 ms, standing in for the game's render loop.
		render.schedule(new TimerTask() {
			public void run() {
				Graphics2D g = screen.createGraphics();
				gui.update(g);
				g.dispose();
			}
		}, 0, 2);
	}

	@After
	public void tearDown() {
		render.cancel();
	}

	/**
	 * Timer tasks run one at a time on the timer's thread, so the order runs there, after any
	 * frame already started.
	 */
	private void onRenderThread(Runnable r) {
		render.schedule(new TimerTask() {
			public void run() {
				r.run();
			}
		}, 0);
	}

	/**
	 * Has no timeout of its own; the tests' 30 s timeout ends a wait that never succeeds.
	 */
	private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		while (!condition.getAsBoolean()) {
			Thread.sleep(5);
		}
	}

	private Combat c;
	private GUICommander commander;
	private CombatShip mine, pirate;
	private Thread encounter;

	/**
	 * The player's ship, with a laser turret, against a pirate played by the strategy AI; the
	 * player starts.
	 */
	private void startCombat() throws InterruptedException {
		Spaceship player = EncounterDriver.addPlayerShip(u, "Muon", 1000,
				CrewRoster.getCrew("Ann", "Tester", Gender.FEMALE, u.getRandom(), u), new InertShipController(u));

		// Fixed seed, so the combat's own rolls repeat from run to run.
		c = new Combat(new Random(3), BaseCombatRules.GRID_X_START, BaseCombatRules.GRID_X_END,
				BaseCombatRules.GRID_Y_START, BaseCombatRules.GRID_Y_END);
		Side pirates = new Side("Pirates");
		c.addSide(CombatGUI.MY_SIDE);
		c.addSide(pirates);
		c.setStartingSide(CombatGUI.MY_SIDE);
		commander = gui.getCommander();
		mine = player.getResetCombatShip(c, CombatGUI.MY_SIDE, commander, true);
		c.addShip(CombatGUI.MY_SIDE, mine, commander);
		pirate = Armoury.getPirate1(u);
		pirate.give(Armoury.getLaserTurret());
		c.addShip(pirates, pirate, new FleetAI(new AISettings()));
		c.setView(gui);
		// Daemon, so a combat left waiting does not keep the JVM alive after the test.
		encounter = new Thread(c::run, "Encounter Thread");
		encounter.setDaemon(true);
		encounter.start();
		// Orders are only given on the player's turn, so nothing happens before it starts.
		waitUntil(() -> commander.myTurn);
	}

	private void endCombat() throws InterruptedException {
		// The exit is requested first, then the waiting turn is ended so the combat loop wakes and
		// sees it; the join is capped at 10 s.
		c.requestExit();
		onRenderThread(commander::endTurn);
		encounter.join(10000);
	}

	private void press(int keyCode, char keyChar) {
		gui.keyPressed(new KeyEvent(new Component() {}, KeyEvent.KEY_PRESSED, 0, 0, keyCode, keyChar));
	}

	/**
	 * On the player's turn an order given to the commander (evasive manoeuvres) is carried out by
	 * the combat waiting on the encounter thread; ending the turn lets the enemy act, and the
	 * player's next turn comes.
	 */
	@Test(timeout = 30000)
	public void anOrderGivenToTheCommanderReachesTheCombat() throws Exception {
		startCombat();
		int moves = mine.get(ShipStat.MOVES_LEFT);
		int evade = mine.get(ShipStat.EVADE);
		assertTrue(moves > 0);
		assertEquals(0, c.getTurnNumber());

		onRenderThread(() -> commander.run(new EvasiveManoeuvres(mine)));
		waitUntil(() -> mine.get(ShipStat.MOVES_LEFT) == 0);
		// Evasive manoeuvres spend every move left, each adding one to evade.
		assertEquals(evade + moves, (int) mine.get(ShipStat.EVADE));
		assertTrue("still the player's turn", commander.myTurn);

		onRenderThread(commander::endTurn);
		// Turn 0 is the player's, 1 the pirate's, 2 the player's again.
		waitUntil(() -> c.getTurnNumber() == 2 && commander.myTurn);
		// Either spent energy or spent moves shows that the AI acted.
		assertTrue("the enemy acted in its turn",
				pirate.get(ShipStat.ENERGY_LEFT) < pirate.get(ShipStat.MAX_ENERGY)
				|| pirate.get(ShipStat.MOVES_LEFT) < pirate.get(ShipStat.SPEED));
		endCombat();
	}

	/**
	 * Fleeing asks the player to confirm: Enter does not pick one of two answers, a number key
	 * does, and the jump is prepared.
	 */
	@Test(timeout = 30000)
	public void aQuestionIsAnsweredByNumberKeyAndEnterOnlyWhenThereIsOneAnswer() throws Exception {
		startCombat();
		onRenderThread(() -> commander.run(new FleeAction(c, mine)));
		// the encounter thread waits in the question for the player (its only timed wait there)...
		asked.await();
		waitUntil(() -> encounter.getState() == Thread.State.TIMED_WAITING);
		// ...and the render thread has finished any frame begun before the question was shown
		CountDownLatch frame = new CountDownLatch(1);
		onRenderThread(frame::countDown);
		frame.await();
		// Keys are handled in the order pressed: an Enter that answered would answer "No".
		press(KeyEvent.VK_ENTER, '\n');
		press(KeyEvent.VK_2, '2');
		// Blocks until the question returns; the first answer recorded must be the second option,
		// not the one Enter would pick.
		assertEquals("Yes, go to hyperspace", answers.take());
		waitUntil(() -> hasHyperspaceEffect(mine));
		endCombat();
	}

	private static boolean hasHyperspaceEffect(CombatShip ship) {
		for (Effect e : ship.getEffects()) {
			if (e instanceof FleeAction.HyperspaceEffect) {
				return true;
			}
		}
		return false;
	}
}
