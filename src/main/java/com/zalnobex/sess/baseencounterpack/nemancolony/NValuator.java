package com.zalnobex.sess.baseencounterpack.nemancolony;

import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.Valuator;

/**
 * Assigns a value to ship addons: a few are valued by name, equipment by its score.
 */
class NValuator implements Valuator {
	@Override
	public double valuate(ShipAddon addon) {
		// Checked by name before the Equipment test, so this value wins even for equipment. The
		// Hypertunnel Inducer is only priced when it is not Equipment. Equipment scoring 4 is
		// worth 100.
		if (addon.getName().equals("Bucket of Space Gold"))
			return 100;
		if (addon instanceof Equipment) {
			return addon.getScore() * 25;
		}
		if (addon.getName().equals("Hypertunnel Inducer"))
			return 600;
		return 0;
	}
}
