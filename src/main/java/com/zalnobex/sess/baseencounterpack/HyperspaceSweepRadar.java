/*
 * Spends two days, then builds a Hyperspace Sweep Radar with scan range 60, adds goodness and
 * gives the radar to the ship. It then shows one of two messages, depending on whether the ship
 * can equip it. The item is handed over in both cases, and only the text differs. kill() is called
 * last, after the message.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CanEquipResponse;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Universe;

public class HyperspaceSweepRadar extends Encounter {

    public HyperspaceSweepRadar(Universe u) {
        super(u, "Find Hyperspace Sweep Radar", 50);
    }

    @Override
    public void r() throws InterruptedException {
        spendDays(2);
        // Built fresh on every run, so each call hands over a new instance.
        Equipment sensor = new Equipment("Hyperspace Sweep Radar", 7, 0.0, 0, 0,"Increases sensor range by sweeping nearby space with hyperspace ripples");
        sensor.setScanRange(60);

        goodness(50);
        myShip().give(sensor);

        // Any response other than CAN_EQUIP, whatever its reason, leads to the message that nobody
        // aboard can install it.
        if (myShip().canEquip(sensor) == CanEquipResponse.CAN_EQUIP) {
            message("You find large box orbiting " + starName() + " Prime. After some time spent " +
                    "carefully maneuvering closer to it and probing it with your ship's sensors, you " +
                    "determine that it's a package containing an old hyperspace sweep radar. Incongruously, " +
                    "it's still in the original manufacturer's packaging. You haul it in, and after " +
                    "disposing of all the bubble wrap" + (myShip().has("Barrel of Monkeys") ? " by feeding it to the prayer monkeys (who enjoy it a great deal)" : "") + ", you " +
                    "install it in the ship's sensor pod.", "Scanner Box");
        } else {
            message("You find large box orbiting " + starName() + " Prime. After some time spent " +
                    "carefully maneuvering closer to it and probing it with your ship's sensors, you " +
                    "determine that it's a package containing an old hyperspace sweep radar., " +
                    "Incongruously it's still in the original manufacturer's packaging. You haul it in, " +
                    "but unfortunately, there is no one on the ship qualified to install it.", "Scanner Box");
        }

        kill();
    }
}
