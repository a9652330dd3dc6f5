/*
 * Reports sensor findings for each enemy ship type in the enemy Report. It says how many ships of
 * that type have no missiles left or only one. With SENSORS skill above 25, it also estimates how
 * much of each of our distinct beam weapons' damage the type's armour absorbs. A fixed line is
 * used when nothing applies. The lines are quoted and posted to the GUICommander as a Question.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.combat.equipment.BeamWeapon;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.combat.equipment.MissileAmmo;
import com.zalnobex.sess.gui.combat.GUICommander;

import java.util.ArrayList;
import java.util.Map;

public class DefaultSensorConsultation extends DefaultConsultation {

    public DefaultSensorConsultation(CrewMember specialist) {
        super(specialist);
    }

    @Override
    public void run(Combat c) {
        GUICommander gc = GUICommander.find(c);

        Side enemySide = null;
        for (Side s : c.getSides()) {
            if (s != gc.mySide)
                enemySide = s;
        }
        if (enemySide == null)
            return;

        Report them = getReport(enemySide, c);

        ArrayList<String> msg = new ArrayList<String>();

        for (Map.Entry<String, ShipTypeReport> e : them.shipReps.entrySet()) {
            ShipTypeReport r = e.getValue();
            boolean multiple = r.quantity > 1;
            String theirName = multiple ? r.plural : e.getKey();

            // These counts include only ships that carry a missile launcher.
            if (r.noAmmoLeft > 0) {
                // When every ship of the type is affected, the type is named as a whole; otherwise
                // the affected count is given.
                if (r.noAmmoLeft == r.quantity) {
                    if (r.noAmmoLeft == 1)
                        msg.add("The " + theirName + " has no missiles left to fire.");
                    else
                        msg.add("The " + theirName + " have no missiles left to fire.");
                } else {
                    if (r.noAmmoLeft == 1)
                        msg.add("One of the " + theirName + " has no missiles left to fire.");
                    else
                        msg.add(Encounter.Number(r.noAmmoLeft) + " of the " + theirName + " have " +
                                "no missiles left to fire.");
                }
            }
            if (r.oneAmmoLeft > 0) {
                if (r.oneAmmoLeft == r.quantity) {
                    if (r.oneAmmoLeft == 1)
                        msg.add("The " + theirName + " has only a single missile left.");
                    else
                        msg.add("All the " + theirName + " have only one missile left each.");
                } else {
                    if (r.oneAmmoLeft == 1)
                        msg.add("One of the " + theirName + " has only one missile left.");
                    else
                        msg.add(Encounter.Number(r.oneAmmoLeft) + " of the " + theirName + " each " +
                                "have a single missile left.");
                }
            }
            // Armour absorbing 0 or 1 is not worth mentioning.
            if (r.armourAbsorb > 1 && specialist.getSkillLevel(Skill.SENSORS) > 25) {
                String m = "The armour of the " + theirName + " is able to absorb about ";
                // Collects one piece of equipment per distinct name across all our ships. Missile
                // ammo is collected too, but only beams produce a phrase below.
                ArrayList<CombatEquipment> ws = new ArrayList<CombatEquipment>();
                for (CombatShip s : gc.myShips) {
                    for (CombatEquipment eq : s.getEquipment()) {
                        if (eq instanceof BeamWeapon || eq instanceof MissileAmmo) {
                            boolean dup = false;
                            for (CombatEquipment eq2 : ws) {
                                if (eq2.getName().equals(eq.getName()))
                                    dup = true;
                            }
                            if (!dup)
                                ws.add(eq);
                        }
                    }
                }
                int n = 0;
                for (CombatEquipment eq : ws) {
                    if (eq instanceof BeamWeapon) {
                        // n counts the beam phrases written so far, so a comma goes before every
                        // phrase except the first.
                        if (n != 0)
                            m += ", ";
                        if (n == ws.size() - 1 && ws.size() > 1)
                            m += "and ";
                        BeamWeapon w = (BeamWeapon) eq;

                        // Percentage rounded down to a multiple of 5.
                        int pct = 20 * r.armourAbsorb / w.getDamage() * 5;

                        // Clamped to the range 5 to 100. Absorb 10 against damage 2 gives 500,
                        // which becomes 100. Absorb 2 against damage 50 gives 0, which becomes 5.
                        pct = Math.max(5, Math.min(100, pct));

                        m += pct + "% of the damage caused by our " + w.getName().toLowerCase();
                        n++;
                    }
                }
                m += ".";
                msg.add(m);
            }
        }
        // Ensures that the speech always has at least one line.
        if (msg.isEmpty())
            msg.add("Nothing special to report, captain.");

        StringBuilder sb = new StringBuilder();
        sb.append(specialist.getFormalName() + " consults the ship's instruments:\n\"");
        for (String m : msg) {
            sb.append(m);
            sb.append("\n");
        }
        // Drops the last newline so that the closing quote follows the last line.
        gc.askQuestion(new Question(sb.substring(0, sb.length()-1) + "\""));
    }

}
