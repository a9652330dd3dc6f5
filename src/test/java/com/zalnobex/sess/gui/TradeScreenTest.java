package com.zalnobex.sess.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.EncounterDriver;
import com.zalnobex.sess.EncounterDriver.Trade;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.NebulaGrids;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.TradeSession;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.baseencounterpack.nemancolony.DefaultShipyardEncounter;
import com.zalnobex.sess.baseencounterpack.nemancolony.NemanColony;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * One visit to the Neman shipyard, played on the trade screen as the player would: pick rows,
 * press Trade, leave. The shipyard prices a bucket of gold at 100, equipment at 25 per score point
 * and a hypertunnel inducer at 600, and wants at least as much as it gives.
 */
public class TradeScreenTest {
    /**
     * Shared by both lists and by every test below, so the two lists are probed at the same size.
     */
    private static final int W = 800, H = 600;
    /**
     * row() finds rows by their tooltip, so gold is looked up by its description, not its name.
     */
    private static final String GOLD_DESC = Cargos.getGold().getDescription();
    private static final String INDUCER = "Hypertunnel Inducer";
    private static final String COIL = "Neman Drive Coil";
    private static final String BATTERY = "Shield Battery";

    private final Canvas source = new Canvas();
    private Universe u;
    private TradeScreen ts;
    private Graphics2D g;

    /**
     * The middle of the index-th of count equal rows with this tooltip in my (left) or their
     * (right) list, found by moving the pointer down the list.
     */
    private Point row(boolean mine, String tooltip, int index, int count) {
        // Draws the screen before probing, so the rows found match what the earlier clicks left.
        ts.update(g);
        int x = mine ? W / 4 : W * 3 / 4;
        int start = -1, end = -1;
        // Only the first unbroken run of matching rows counts, so equal items must sit together in
        // one list.
        for (int y = 0; y < H; y++) {
            if (tooltip.equals(ts.getTooltipText(g, new Point(x, y)))) {
                if (start < 0) start = y;
                end = y;
            } else if (start >= 0) {
                break;
            }
        }
        assertTrue("no row " + tooltip, start >= 0);
        // E.g. a run from y=100 to 159 with count 3 and index 1 gives 100 + 60*3/6 = 130, the
        // middle of the second 20-pixel row.
        return new Point(x, start + (end - start + 1) * (2 * index + 1) / (2 * count));
    }

    private void key(int code) {
        ts.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    private void click(Point p) {
        ts.click(g, p);
    }

    private int stock(TradeSession s, String name) {
        int n = 0;
        for (Cargo c : s.stock) if (c.getName().equals(name)) n++;
        return n;
    }

    @Test
    public void buyRefuseAndSellAtTheShipyard() throws Exception {
        NebulaGrids.init();
        u = EncounterDriver.newGame(5L);
        Spaceship ship = u.myShip();
        for (int i = 0; i < 3; i++) ship.give(Cargos.getGold());
        ship.give(Cargos.getHypertunnelInducer(u));
        // Speed is read after the commit, so the final check measures only what the shipyard adds.
        ship.commitAddonChanges();
        double speed = ship.getSpeed();
        MediaProvider media = new MediaProvider(null);
        g = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB).createGraphics();
        ts = new TradeScreen(u, new RoundSkin(W, H, media), media, W, H);
        String batteryDesc = Cargos.getShieldBattery().getDescription();
        String coilDesc = Cargos.getNemanDriveCoil().getDescription();
        String inducerDesc = Cargos.getHypertunnelInducer(u).getDescription();

        // The trade callback runs while the session is open; the screen and the session's stock
        // are checked inside it.
        new EncounterDriver(u).run(new DefaultShipyardEncounter(u, new NemanColony(u), null), new Trade(session -> {
            // Two buckets (200) do not pay for the shield battery (275): Trade does nothing.
            click(row(true, GOLD_DESC, 0, 3));
            click(row(true, GOLD_DESC, 1, 3));
            click(row(false, batteryDesc, 0, 1));
            key(KeyEvent.VK_T);
            // A refused trade leaves both sides unchanged: three buckets kept, battery still in
            // stock.
            assertEquals(3, ship.cargo.numberOf(Cargos.SPACE_GOLD));
            assertFalse(ship.has(BATTERY));
            assertEquals(1, stock(session, BATTERY));
            // Pressed before the next deal, which picks its rows afresh.
            key(KeyEvent.VK_C);

            // One bucket (100) buys the drive coil (75).
            click(row(true, GOLD_DESC, 0, 3));
            click(row(false, coilDesc, 0, 1));
            key(KeyEvent.VK_T);
            assertEquals(2, ship.cargo.numberOf(Cargos.SPACE_GOLD));
            assertTrue(ship.cargo.has(COIL));
            assertEquals(0, stock(session, COIL));
            // The paid bucket joins their stock; 100 for 75 gives nothing back.
            assertEquals(3, stock(session, Cargos.SPACE_GOLD));

            // The inducer (600) sells for two of their buckets (200).
            click(row(true, inducerDesc, 0, 1));
            click(row(false, GOLD_DESC, 0, 3));
            click(row(false, GOLD_DESC, 1, 3));
            key(KeyEvent.VK_T);
            // Two left after the coil, plus two received, makes 4.
            assertEquals(4, ship.cargo.numberOf(Cargos.SPACE_GOLD));
            assertFalse(ship.has(INDUCER));
            assertEquals(1, stock(session, INDUCER));

            // Leaving installs the equipment bought here.
            key(KeyEvent.VK_L);
            assertNull(u.getCurrentTradeSession());
        }));
        // The coil moves from cargo to equipment only once the visit ends.
        assertTrue(ship.equipment.has(COIL));
        assertFalse(ship.cargo.has(COIL));
        assertEquals(speed + 0.3, ship.getSpeed(), 1e-9);
    }
}
