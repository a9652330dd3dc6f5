package com.zalnobex.sess;

import com.zalnobex.sess.baseencounterpack.AbandonedColony;
import com.zalnobex.sess.baseencounterpack.AssassinBot;
import com.zalnobex.sess.baseencounterpack.Asteroids;
import com.zalnobex.sess.baseencounterpack.Avenger;
import com.zalnobex.sess.baseencounterpack.Biospheres;
import com.zalnobex.sess.baseencounterpack.CommSat;
import com.zalnobex.sess.baseencounterpack.Drones;
import com.zalnobex.sess.baseencounterpack.Farullopians;
import com.zalnobex.sess.baseencounterpack.GloptianCruiser;
import com.zalnobex.sess.baseencounterpack.GoldenTunnels;
import com.zalnobex.sess.baseencounterpack.HyperspaceSweepRadar;
import com.zalnobex.sess.baseencounterpack.InvernesseAssassination;
import com.zalnobex.sess.baseencounterpack.LaserTurret;
import com.zalnobex.sess.baseencounterpack.MajorInvernesseTransport;
import com.zalnobex.sess.baseencounterpack.MiningColony;
import com.zalnobex.sess.baseencounterpack.MissileLauncherTurret;
import com.zalnobex.sess.baseencounterpack.NemanRefinery;
import com.zalnobex.sess.baseencounterpack.NielsensAsteroid;
import com.zalnobex.sess.baseencounterpack.OskolebCourt1;
import com.zalnobex.sess.baseencounterpack.OskolebCourt2;
import com.zalnobex.sess.baseencounterpack.PanOptaColony;
import com.zalnobex.sess.baseencounterpack.PhoreanHomeworld;
import com.zalnobex.sess.baseencounterpack.Pirate;
import com.zalnobex.sess.baseencounterpack.PlasmaLaser;
import com.zalnobex.sess.baseencounterpack.PodWorld;
import com.zalnobex.sess.baseencounterpack.PrayerMonkeys;
import com.zalnobex.sess.baseencounterpack.Quarthosians;
import com.zalnobex.sess.baseencounterpack.Ruins;
import com.zalnobex.sess.baseencounterpack.SolarPatterns;
import com.zalnobex.sess.baseencounterpack.SpaceCrystal;
import com.zalnobex.sess.baseencounterpack.StrandedNereidShip;
import com.zalnobex.sess.baseencounterpack.TimeCapsule;
import com.zalnobex.sess.baseencounterpack.Zrapta;
import com.zalnobex.sess.baseencounterpack.Zwickenberg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies the built-in encounters, the starting organisations and the Zrapta ship. The Zrapta
 * instance is cached in the pack, so one pack should serve a single Universe.
 */
public class BaseEncounterPack implements EncounterPack {
    public static final String GLOPTIANS = "Gloptians";
    public static final String ZANGROLIANS = "Zangrolians";
    private Spaceship avenger;
    private Spaceship zrapta;

    /**
     * Builds a new map on every call, so a caller may edit the result without affecting later
     * calls. Each class is put once; putting the same class again would replace its value rather
     * than add to it.
     */
    public Map<Class<? extends Encounter>, Integer> getRandomEncounters() {
        Map<Class<? extends Encounter>, Integer> enc = new HashMap<Class<? extends Encounter>, Integer>();

        enc.put(NielsensAsteroid.class, 2500);
        enc.put(PlasmaLaser.class, 100);
        enc.put(MissileLauncherTurret.class, 100);
        enc.put(GloptianCruiser.class, 2500);
        enc.put(Pirate.class, 1000);
        enc.put(Zwickenberg.class, 2500);
        enc.put(MiningColony.class, 1000);
        enc.put(OskolebCourt2.class, 1000);
        enc.put(OskolebCourt1.class, 1000);
        enc.put(AssassinBot.class, 2500);
        enc.put(GoldenTunnels.class, 2500);
        enc.put(Drones.class, 1000);
        enc.put(Quarthosians.class, 300);
        enc.put(SolarPatterns.class, 100);
        enc.put(HyperspaceSweepRadar.class, 1000);
        enc.put(PhoreanHomeworld.class, 300);
        enc.put(StrandedNereidShip.class, 1000);
        enc.put(NemanRefinery.class, 1000);
        enc.put(PrayerMonkeys.class, 2500);
        enc.put(Farullopians.class, 1000);
        enc.put(PanOptaColony.class, 1000);
        enc.put(TimeCapsule.class, 2500);
        enc.put(Ruins.class, 2500);
        enc.put(AbandonedColony.class, 300);
        enc.put(LaserTurret.class, 100);
        enc.put(Asteroids.class, 100);
        enc.put(Biospheres.class, 100);
        enc.put(SpaceCrystal.class, 100);
        enc.put(CommSat.class, 100);
        enc.put(PodWorld.class, 100);

        return enc;
    }

    /**
     * Same fresh-map rule as getRandomEncounters, with only two entries.
     */
    @Override
    public Map<Class<? extends Encounter>, Integer> getInFlightEncounters() {
        Map<Class<? extends Encounter>, Integer> enc = new HashMap<Class<? extends Encounter>, Integer>();

        enc.put(MajorInvernesseTransport.class, 2800);
        enc.put(InvernesseAssassination.class, 220);

        return enc;
    }

    /**
     * The keys are the GLOPTIANS and ZANGROLIANS constants, which are also the organisations'
     * names, so a lookup by either constant finds the matching Organisation.
     */
    public Map<String, Object> getInitialState() {
        Map<String, Object> initialState = new HashMap<String, Object>();

        initialState.put(GLOPTIANS, new Organisation(GLOPTIANS, true));
        initialState.put(ZANGROLIANS, new Organisation(ZANGROLIANS, true));

        return initialState;
    }

    /**
     * Goes through getZrapta so the ship used as the key is the same object that getSpaceships
     * returns. A new Zrapta.MyEncounter is built on each call.
     */
    @Override
    public Map<Spaceship, Encounter> getSpaceshipEncounters(Universe u) {
        Map<Spaceship, Encounter> enc = new HashMap<Spaceship, Encounter>();

        enc.put(getZrapta(u), new Zrapta.MyEncounter(u));

        return enc;
    }
    
    public Collection<Spaceship> getSpaceships(Universe u) {
        List<Spaceship> ships = new ArrayList<Spaceship>();
        
        ships.add(getZrapta(u));
        
        return ships;
    }
    
    private Spaceship getAvenger(Universe u) {
    	if (avenger == null) {
    		avenger = new Avenger(u);
    	}
    	return avenger;
    }
    
    /**
     * Created on first use and reused afterwards; the Universe passed on later calls is ignored.
     */
    private Spaceship getZrapta(Universe u) {
    	if (zrapta == null) {
    		zrapta = new Zrapta(u);
    	}
    	return zrapta;
    }

}
