package com.zalnobex.sess.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnobex.sess.CrewRoster;
import com.zalnobex.sess.DifficultyLevel;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.EncounterDriver;
import com.zalnobex.sess.Gender;
import com.zalnobex.sess.EncounterPack;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.MissionLength;
import com.zalnobex.sess.PlayerShipController;
import com.zalnobex.sess.SEGame;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The main game screen as the player uses it: a click on a star on the map chooses it, a click on
 * "Fly to star" sends the ship, and the game's ticks carry it there while the date runs on; "Wait
 * in orbit" lets time pass until the map is clicked.
 */
public class MainGameViewTest {
    /**
     * View size, and the width of the info panel that covers the map's left part.
     */
    private static final int W = 800, H = 600, INFO_W = 230;
    /**
     * One day in milliseconds, the unit the universe's date uses.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Arrivals meet nothing: the pack's one encounter ends at once. */
    public static class Nothing extends Encounter {
        public Nothing(Universe u) {
            super(u);
        }

        @Override
        public void r() {
        }
    }

    private static class QuietPack implements EncounterPack {
        public Map<Class<? extends Encounter>, Integer> getRandomEncounters() {
            Map<Class<? extends Encounter>, Integer> m = new HashMap<Class<? extends Encounter>, Integer>();
            // As the pack's only random encounter, it is chosen for every arrival.
            m.put(Nothing.class, NORMAL_WEIGHT);
            return m;
        }
        public Map<Class<? extends Encounter>, Integer> getInFlightEncounters() {
            return Collections.emptyMap();
        }
        public Map<Spaceship, Encounter> getSpaceshipEncounters(Universe u) {
            return Collections.emptyMap();
        }
        public Map<String, Object> getInitialState() {
            return Collections.emptyMap();
        }
        public Collection<Spaceship> getSpaceships(Universe u) {
            return Collections.emptyList();
        }
    }

    /** The game without its window; the test draws the view itself. */
    public static class WindowlessGame extends SEGame {
        WindowlessGame() {
            super(0);
        }

        @Override
        public void update() {
        }
    }

    private Universe u;
    private Spaceship ship;
    private MainGameView view;
    private Skin skin;
    private Graphics2D g;

    @Before
    public void setUp() throws Exception {
        // The game without its window: the universe only writes to its log.
        SEGame game = EncounterDriver.headlessGame(WindowlessGame.class);
        MediaProvider media = new MediaProvider(null);
        // As SEGame starts a new game.
        u = new Universe(game, 3L, MissionLength.SHORT, DifficultyLevel.EASY, media);
        u.getStars().get(0).setExplored(true);
        // The quiet pack keeps arrivals from starting anything that would stop the ship's ticks.
        u.getEncounters().loadEncounterPack(new QuietPack());
        ship = EncounterDriver.addPlayerShip(u, "Testship", MissionLength.SHORT.fuelQuantity,
                CrewRoster.getCrew("Ann", "Test", Gender.FEMALE, u.getRandom(), u), new PlayerShipController(u));
        skin = new RoundSkin(W, H, media);
        view = new MainGameView(game, u, skin, media, W, H, INFO_W);
        // An offscreen image supplies the graphics that the drawing and the click areas are
        // measured with.
        g = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB).createGraphics();
        // One tick and one draw come first, so clicks find the map as the player would see it.
        u.tick();
        view.update(g);
    }

    private static Point centre(Rectangle r) {
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    private int scrollX() {
        return (int) view.getMap().getScrollX();
    }

    private int scrollY() {
        return (int) view.getMap().getScrollY();
    }

    /** Ticks the game (as SEGame's timer does) until the ship orbits a star again. */
    private void tickUntilInOrbit() {
        // State 0 is orbiting a star. The 10000-tick cap ends the loop if the ship never arrives,
        // so the assertions fail instead of the test hanging.
        for (int i = 0; i < 10000 && ship.getState() != 0; i++) {
            u.tick();
            view.update(g);
        }
    }

    @Test
    public void aClickedStarIsFlownToOverItsDays() {
        Star star = u.getNavigation().getClosestStar(u.home());
        // Focusing the map on the star scrolls it clear of the info panel, which the next
        // assertion checks.
        view.getMap().focusOn(star.getX(), star.getY());
        view.update(g);
        Rectangle nameR = MapLocations.getStarNameRect(g, skin, star, scrollX(), scrollY());
        assertTrue(nameR.x >= INFO_W);
        // The star itself: its name may lie under another star's encounter button.
        view.click(g, centre(MapLocations.getStarRect(g, star, scrollX(), scrollY())));
        // State 1 follows choosing a star: a destination is set, but the ship is not flying yet.
        assertEquals(1, ship.getState());
        assertSame(star, ship.getTo());

        int days = ship.getDaysNeeded();
        double fuelNeeded = ship.getFuelNeeded();
        double fuel = ship.getFuel();
        long date = u.getCurrentDate();
        // Redrawing makes the engage button for the chosen star appear where the click looks for
        // it.
        view.update(g);
        view.click(g, centre(MapLocations.getEngageRect(g, u, skin, scrollX(), scrollY())));
        u.tick();
        // State 2 comes after the engage click and one tick: the ship is in flight.
        assertEquals(2, ship.getState());
        // The whole fuel cost is paid at departure.
        assertEquals(fuel - fuelNeeded, ship.getFuel(), 1e-9);

        tickUntilInOrbit();
        assertSame(star, ship.getStar());
        assertTrue(star.isExplored());
        double daysFlown = (u.getCurrentDate() - date) / (double) DAY;
        // Arrival falls within the label's last day. For a label of 3 days, 2 < flown <= 3.
        assertTrue("flew " + daysFlown + " days, label said " + days, daysFlown > days - 1 && daysFlown <= days);
    }

    /** The info panel covers the map's left part: the map scrolls so that no star stays under it. */
    @Test
    public void everyStarCanBeScrolledClearOfTheInfoPanel() {
        for (Star star : u.getStars()) {
            view.getMap().focusOn(star.getX(), star.getY());
            view.update(g);
            Rectangle r = MapLocations.getStarRect(g, star, scrollX(), scrollY());
            // The whole star must lie right of the panel and inside the view.
            assertTrue(star.getName() + " at " + r, r.x >= INFO_W && r.x + r.width <= W);
        }
    }

    @Test
    public void waitingPassesTimeUntilTheMapIsClicked() {
        view.click(g, centre(MapLocations.getWaitRect(g, u, skin, scrollX(), scrollY())));
        assertTrue(u.isTimeRunning());
        long date = u.getCurrentDate();
        for (int i = 0; i < 8; i++) {
            u.tick();
            view.update(g);
        }
        // Eight ticks make 2 days, so each tick passes 6 hours while waiting.
        assertEquals(2 * DAY, u.getCurrentDate() - date);
        assertSame(u.home(), ship.getStar());

        // This clicks the map right of the panel, away from any button.
        view.click(g, new Point(W - 50, H / 2));
        assertFalse(u.isTimeRunning());
        u.tick();
        // Once the click has stopped time, a tick no longer moves the date on.
        assertEquals(2 * DAY, u.getCurrentDate() - date);
    }
}
