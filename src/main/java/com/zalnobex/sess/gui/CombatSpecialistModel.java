/*
 * Builds a fresh list on every call, with one entry for each crew member of the ship currently
 * selected in the combat GUI, for a scroll list to show.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.gui.combat.CombatGUI;
import com.zalnobex.sess.gui.widget.ZScrollList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CombatSpecialistModel implements ZScrollList.Model<AddonEntry<CrewMember>> {

    private final CombatGUI gui;

    public CombatSpecialistModel(CombatGUI gui) {
        this.gui = gui;
    }

    @Override
    public List<AddonEntry<CrewMember>> getList() {
        CombatShip ship = gui.getSelectedShip();
        // With no ship selected, an empty list is returned instead of null.
        if (ship == null) {
            return Collections.emptyList();
        }
        ArrayList<AddonEntry<CrewMember>> list = new ArrayList<AddonEntry<CrewMember>>();
        for (CrewMember specialist : ship.getCrew()) {
            // Crew order is kept, one entry per member.
            list.add(AddonEntry.normal(specialist, 1, false));
        }
        return list;
    }
}
