package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnobex.sess.gui.RoundSkin;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The crew chooser as the player uses it: rows are picked by clicking them, and the crew is
 * confirmed with Enter or the Start Mission button, which hand it on to SEGame.crewChosen. Only
 * exactly nine may be confirmed, and a tenth pick is refused.
 */
public class CrewChooserTest {
    private static final int W = 800, H = 600;

    /** The game without its window; it keeps what the chooser hands on. */
    public static class RecordingGame extends SEGame {
        List<CrewMember> chosen;
        int confirmations;

        RecordingGame() {
            // headlessGame makes this class without running any constructor, so super(0) does not
            // run here and the fields start at null and 0.
            super(0);
        }

        @Override
        public void crewChosen(List<CrewMember> crew) {
            // Each confirmation replaces the list and adds to the count, so confirming the same
            // crew twice shows as 2.
            chosen = crew;
            confirmations++;
        }
    }

    private RecordingGame game;
    private List<CrewMember> options;
    private CrewChooser chooser;
    private Graphics2D g;

    @Before
    public void setUp() throws Exception {
        game = EncounterDriver.headlessGame(RecordingGame.class);
        MediaProvider media = new MediaProvider(null);
        Universe u = new Universe(game, 5L, MissionLength.SHORT, DifficultyLevel.MEDIUM, media);
        options = CrewRoster.getCrewOptions(u.getRandom(), u);
        chooser = new CrewChooser(game, options, new RoundSkin(W, H, media), media, W, H);
        g = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB).createGraphics();
        // One update lays out the rows before any tooltip or click is looked up.
        chooser.update(g);
    }

    /**
     * The row of the index-th option, found by moving the pointer down the list (right half of
     * the screen) until its tooltip is that crew member's description.
     */
    private Point row(int index) {
        String description = options.get(index).getDescription();
        // Five eighths of the width, 500 of 800, lies inside the list on the right half.
        int x = W * 5 / 8;
        for (int y = 0; y < H; y++) {
            if (description.equals(chooser.getTooltipText(g, new Point(x, y)))) {
                // Three pixels below the first y whose tooltip matches, so the click falls inside
                // that row.
                return new Point(x, y + 3);
            }
        }
        throw new AssertionError("row of " + options.get(index).getName() + " not found");
    }

    private void pick(int index) {
        chooser.click(g, row(index));
        // Each click is followed by a redraw so the next row search sees the current layout.
        chooser.update(g);
    }

    private void pressEnter() {
        // Any Component serves as the event source; a Canvas needs no window.
        chooser.keyPressed(new KeyEvent(new java.awt.Canvas(), KeyEvent.KEY_PRESSED, 0, 0,
                KeyEvent.VK_ENTER, '\n'));
    }

    /**
     * Clicks up the middle of the screen below the list, where the Start Mission button is, until
     * a click confirms.
     */
    private void clickStartMission() {
        int before = game.confirmations;
        // The scan stops at the first click that confirms, or at mid-screen; with fewer than nine
        // picked it runs the whole way and confirms nothing.
        for (int y = H - 1; y > H / 2 && game.confirmations == before; y--) {
            chooser.click(g, new Point(W / 2, y));
        }
    }

    @Test
    public void onlyNineMayBeConfirmed() {
        assertTrue(options.size() > 9);
        for (int i = 0; i < 8; i++) pick(i);
        // With only eight picked, neither Enter nor the button confirms.
        pressEnter();
        clickStartMission();
        assertEquals(0, game.confirmations);
        assertNull(game.chosen);

        pick(8);
        pressEnter();
        assertEquals(1, game.confirmations);
        assertEquals(options.subList(0, 9), game.chosen);
        clickStartMission();
        assertEquals(2, game.confirmations);
    }

    @Test
    public void aTenthPickIsRefusedButPicksCanBeChanged() {
        for (int i = 0; i < 9; i++) pick(i);
        // The tenth pick is refused, so Enter confirms options 0 to 8.
        pick(9);
        pressEnter();
        assertEquals(options.subList(0, 9), game.chosen);

        // Taking one back makes room for another.
        pick(0);
        pick(9);
        pressEnter();
        // The order follows the option list, not the pick order: options 1 to 9, though 9 was
        // picked last.
        List<CrewMember> expected = new ArrayList<CrewMember>(options.subList(1, 10));
        assertEquals(expected, game.chosen);
    }
}
