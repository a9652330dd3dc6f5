/*
 * Tests AddonContainer's ledger of cargo, which keeps a committed stock and a record of gives and
 * takes since the last commitChanges. getReport lists the stock as rows with a quantity and a
 * NORMAL, ADDED or REMOVED type, and getChangesStacked lists only the pending changes. The first
 * test mixes stackable gold with unstackable bots across a commit; the second checks that a give
 * followed by the matching take cancels out.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.gui.AddonEntry;

import java.util.List;

import org.junit.Test;

/**
 * What the ship info lists of a ship's cargo: stacks of equal stackable items, and the changes
 * since the last commit.
 */
public class AddonContainerTest {

    @Test
    public void reportStacksEqualItemsAndShowsChangesUntilCommitted() {
        AddonContainer<Cargo> cargo = new AddonContainer<Cargo>();
        cargo.give(Cargos.getGold());
        cargo.give(Cargos.getGold());
        cargo.give(Cargos.getAssassinBot());
        cargo.give(Cargos.getAssassinBot());
        // Commits the two golds and two bots, so the gold given next is the only pending change.
        cargo.commitChanges();
        cargo.give(Cargos.getGold());

        List<AddonEntry<Cargo>> report = cargo.getReport();
        // Not stackable: one row each; the new bucket of gold is a row of its own.
        assertEquals(4, report.size());
        assertEquals(Cargos.ASSASSIN_BOT, report.get(0).addon.getName());
        assertEquals(1, report.get(0).quantity);
        assertEquals(Cargos.ASSASSIN_BOT, report.get(1).addon.getName());
        assertEquals(Cargos.SPACE_GOLD, report.get(2).addon.getName());
        assertEquals(2, report.get(2).quantity);
        assertEquals(AddonEntry.Type.NORMAL, report.get(2).type);
        assertEquals(1, report.get(3).quantity);
        assertEquals(AddonEntry.Type.ADDED, report.get(3).type);

        // Removes one of the two committed bots; it is counted out at once but stays a pending
        // REMOVED change until the next commit.
        cargo.take(Cargos.ASSASSIN_BOT);
        List<AddonEntry<Cargo>> changes = cargo.getChangesStacked();
        // Pending changes are now the added gold and the removed bot, with the removal listed
        // first.
        assertEquals(2, changes.size());
        assertEquals(AddonEntry.Type.REMOVED, changes.get(0).type);
        assertEquals(1, cargo.numberOf(Cargos.ASSASSIN_BOT));
        assertEquals(3, cargo.numberOf(Cargos.SPACE_GOLD));

        // Committing folds the pending gold into the stock: the report drops to one bot row and
        // one gold row of quantity 3.
        cargo.commitChanges();
        assertTrue(cargo.getChangesStacked().isEmpty());
        assertEquals(2, cargo.getReport().size());
        assertEquals(3, cargo.getReport().get(1).quantity);
    }

    @Test
    public void takingWhatWasJustGivenLeavesNoTrace() {
        AddonContainer<Cargo> cargo = new AddonContainer<Cargo>();
        Cargo bot = Cargos.getAssassinBot();
        cargo.give(bot);
        // take hands back the very object that give stored, not a copy.
        assertSame(bot, cargo.take(Cargos.ASSASSIN_BOT));
        // Nothing was committed in between, so the give and take leave no pending change and no
        // report row.
        assertTrue(cargo.getChangesStacked().isEmpty());
        assertTrue(cargo.getReport().isEmpty());
        // Taking from an empty container yields null rather than throwing.
        assertNull(cargo.take(Cargos.ASSASSIN_BOT));
    }
}
