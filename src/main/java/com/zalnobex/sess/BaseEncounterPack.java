/*
 * Supplies the base set of encounter content as plain data: weighted pools of encounter classes
 * for random and in-flight draws, weighted pools of sub-encounters keyed by the type that asks for
 * them, the starting organisations, and one scripted spaceship with its encounter. Every map or
 * list getter builds a fresh collection on each call. The spaceship is the exception: it is made
 * once and then reused, so the ship returned by getSpaceships is the same object used as the key
 * in getSpaceshipEncounters.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.baseencounterpack.AbandonedColony;
import com.zalnobex.sess.baseencounterpack.AssassinBot;
import com.zalnobex.sess.baseencounterpack.Asteroids;
import com.zalnobex.sess.baseencounterpack.Avenger;
import com.zalnobex.sess.baseencounterpack.Biospheres;
import com.zalnobex.sess.baseencounterpack.ColonisablePlanet;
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
import com.zalnobex.sess.baseencounterpack.NemanRefinery;
import com.zalnobex.sess.baseencounterpack.NielsensAsteroid;
import com.zalnobex.sess.baseencounterpack.OskolebCourt1;
import com.zalnobex.sess.baseencounterpack.OskolebCourt2;
import com.zalnobex.sess.baseencounterpack.PanOptaColony;
import com.zalnobex.sess.baseencounterpack.PhoreanHomeworld;
import com.zalnobex.sess.baseencounterpack.Pirate;
import com.zalnobex.sess.baseencounterpack.PodWorld;
import com.zalnobex.sess.baseencounterpack.PrayerMonkeys;
import com.zalnobex.sess.baseencounterpack.Quarthosians;
import com.zalnobex.sess.baseencounterpack.SolarPatterns;
import com.zalnobex.sess.baseencounterpack.SpaceCrystal;
import com.zalnobex.sess.baseencounterpack.SpaceKittens;
import com.zalnobex.sess.baseencounterpack.StrandedNereidShip;
import com.zalnobex.sess.baseencounterpack.Zrapta;
import com.zalnobex.sess.baseencounterpack.Zwickenberg;
import com.zalnobex.sess.baseencounterpack.nemancolony.NemanColony;
import com.zalnobex.sess.baseencounterpack.nemancolony.ThellurmAttack;
import com.zalnobex.sess.baseencounterpack.ruins.AlienDevice;
import com.zalnobex.sess.baseencounterpack.ruins.DataDiscs;
import com.zalnobex.sess.baseencounterpack.ruins.Fuel;
import com.zalnobex.sess.baseencounterpack.ruins.MissileTurret;
import com.zalnobex.sess.baseencounterpack.ruins.PlasmaLaser;
import com.zalnobex.sess.baseencounterpack.ruins.Ruins;
import com.zalnobex.sess.baseencounterpack.ruins.SpaceGold;
import com.zalnobex.sess.baseencounterpack.ruins.XiriXiriSauce;
import com.zalnobex.sess.baseencounterpack.timecapsule.Bomb;
import com.zalnobex.sess.baseencounterpack.timecapsule.Empty;
import com.zalnobex.sess.baseencounterpack.timecapsule.TimeCapsule;
import com.zalnobex.sess.baseencounterpack.timecapsule.Toy;
import com.zalnobex.sess.baseencounterpack.timecapsule.VRSim;
import com.zalnobex.sess.baseencounterpack.timecapsule.VideoDiscs;
import com.zalnobex.sess.subencounters.DoNothing;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseEncounterPack implements EncounterPack {
    /**
     * Organisation names: each string is both the key under which getInitialState stores the
     * organisation and the name given to that Organisation, so code that looks one up by state key
     * uses these constants.
     */
    public static final String GLOPTIANS = "Gloptians";
    public static final String ZANGROLIANS = "Zangrolians";
    public static final String NEMANS = "Nemans";
    public static final String THELLURM = "Thellurm";
    private Spaceship avenger;
    /**
     * Created on the first request and kept for the life of this pack.
     */
    private Spaceship zrapta;

    /**
     * Maps each encounter class to its weight in the random pool. Keys are classes, so listing a
     * class twice would keep only the later weight; named weights from EncounterPack are mixed
     * here with plain 100 and 300.
     */
    public Map<Class<? extends Encounter>, Integer> getRandomEncounters() {
        Map<Class<? extends Encounter>, Integer> enc = new HashMap<Class<? extends Encounter>, Integer>();

        enc.put(NielsensAsteroid.class, FREQUENT_WEIGHT);
        enc.put(GloptianCruiser.class, FREQUENT_WEIGHT);
        enc.put(Pirate.class, NORMAL_WEIGHT);
        enc.put(Zwickenberg.class, FREQUENT_WEIGHT);
        enc.put(MiningColony.class, NORMAL_WEIGHT);
        enc.put(OskolebCourt2.class, NORMAL_WEIGHT);
        enc.put(OskolebCourt1.class, NORMAL_WEIGHT);
        enc.put(AssassinBot.class, FREQUENT_WEIGHT);
        enc.put(GoldenTunnels.class, FREQUENT_WEIGHT);
        enc.put(Drones.class, NORMAL_WEIGHT);
        enc.put(Quarthosians.class, 300);
        enc.put(SolarPatterns.class, 100);
        enc.put(HyperspaceSweepRadar.class, NORMAL_WEIGHT);
        enc.put(PhoreanHomeworld.class, 300);
        enc.put(StrandedNereidShip.class, NORMAL_WEIGHT);
        enc.put(NemanRefinery.class, NORMAL_WEIGHT);
        enc.put(PrayerMonkeys.class, FREQUENT_WEIGHT);
        enc.put(Farullopians.class, NORMAL_WEIGHT);
        enc.put(PanOptaColony.class, NORMAL_WEIGHT);
        enc.put(TimeCapsule.class, FREQUENT_WEIGHT);
        enc.put(Ruins.class, FREQUENT_WEIGHT);
        enc.put(AbandonedColony.class, 300);
        // This LaserTurret is the one imported from baseencounterpack; the ruins find with the
        // same simple name is written fully qualified in getSubEncounters so the two do not clash.
        enc.put(LaserTurret.class, 100);
        enc.put(Asteroids.class, 100);
        enc.put(Biospheres.class, 100);
        enc.put(SpaceCrystal.class, 100);
        enc.put(CommSat.class, 100);
        enc.put(PodWorld.class, 100);
        enc.put(ColonisablePlanet.class, RARE_WEIGHT);
        enc.put(NemanColony.class, NORMAL_WEIGHT);
        enc.put(SpaceKittens.class, TAIL_WEIGHT);

        return enc;
    }

    @Override
    public Map<Class<? extends Encounter>, Integer> getInFlightEncounters() {
        // A pool separate from the random one, again keyed by class with a weight each.
        Map<Class<? extends Encounter>, Integer> enc = new HashMap<Class<? extends Encounter>, Integer>();

        enc.put(MajorInvernesseTransport.class, 2800);
        enc.put(InvernesseAssassination.class, 220);
        // Never runs: each roll that picks it (about one tick in 20, i.e. every five days) draws the
        // crew's happiness one point back toward the middle.
        enc.put(ThereThere.class, 20);

        return enc;
    }

    /**
     * Seeds the state under the organisation constants; the first three are built with true and
     * Thellurm with false, the only difference between them.
     */
    public Map<String, Object> getInitialState() {
        Map<String, Object> initialState = new HashMap<String, Object>();

        initialState.put(GLOPTIANS, new Organisation(GLOPTIANS, true));
        initialState.put(ZANGROLIANS, new Organisation(ZANGROLIANS, true));
        initialState.put(NEMANS, new Organisation(NEMANS, true));
        initialState.put(THELLURM, new Organisation(THELLURM, false));

        return initialState;
    }

    /**
     * The finds of the ruins (the plasma laser and missile turret were encounters of their own in
     * the random pool, with these weights), the contents of time capsules, and what may befall a
     * Neman colony on arrival. Ruins and TimeCapsule always use their draw, so only the colony's
     * pool holds DoNothing.
     */
    @Override
    public Map<SubEncounterManager.Type<?>, Map<Class<? extends SubEncounter>, Integer>> getSubEncounters() {
        Map<SubEncounterManager.Type<?>, Map<Class<? extends SubEncounter>, Integer>> sub = new HashMap<SubEncounterManager.Type<?>, Map<Class<? extends SubEncounter>, Integer>>();

        // Fuel is weighted 200 and every other find 100, so fuel has twice the weight of any
        // single other find.
        Map<Class<? extends SubEncounter>, Integer> finds = new HashMap<Class<? extends SubEncounter>, Integer>();
        finds.put(PlasmaLaser.class, 100);
        finds.put(MissileTurret.class, 100);
        // Fully qualified to tell the ruins find apart from the imported baseencounterpack
        // LaserTurret used in the random pool.
        finds.put(com.zalnobex.sess.baseencounterpack.ruins.LaserTurret.class, 100);
        finds.put(AlienDevice.class, 100);
        finds.put(DataDiscs.class, 100);
        finds.put(Fuel.class, 200);
        finds.put(SpaceGold.class, 100);
        finds.put(XiriXiriSauce.class, 100);
        sub.put(Ruins.FINDS, finds);

        // All five capsule contents share a weight of 100, so each has the same share of the draw.
        Map<Class<? extends SubEncounter>, Integer> contents = new HashMap<Class<? extends SubEncounter>, Integer>();
        contents.put(VideoDiscs.class, 100);
        contents.put(Empty.class, 100);
        contents.put(Toy.class, 100);
        contents.put(Bomb.class, 100);
        contents.put(VRSim.class, 100);
        sub.put(TimeCapsule.CONTENTS, contents);

        Map<Class<? extends SubEncounter>, Integer> immediate = new HashMap<Class<? extends SubEncounter>, Integer>();
        // Every class the colony lists as an immediate encounter gets the same rare weight; a
        // class listed twice collapses into one key.
        for (Class<? extends SubEncounter> c : NemanColony.IMMEDIATE_ENCOUNTERS) {
            immediate.put(c, RARE_WEIGHT);
        }
        // Put after the loop, so DoNothing ends with NORMAL_WEIGHT even if the colony's list also
        // named it.
        immediate.put(DoNothing.class, NORMAL_WEIGHT);
        sub.put(NemanColony.IMMEDIATE, immediate);

        return sub;
    }

    @Override
    public Map<Spaceship, Encounter> getSpaceshipEncounters(Universe u) {
        Map<Spaceship, Encounter> enc = new HashMap<Spaceship, Encounter>();

        // getZrapta hands back the cached ship, so this key is the very object getSpaceships
        // returns; a new MyEncounter is created on every call.
        enc.put(getZrapta(u), new Zrapta.MyEncounter(u));

        return enc;
    }
    
    /**
     * A fresh list holding the single cached ship each time.
     */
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
     * Builds the ship with the Universe of the first call; later calls ignore their argument and
     * return that same ship.
     */
    private Spaceship getZrapta(Universe u) {
    	if (zrapta == null) {
    		zrapta = new Zrapta(u);
    	}
    	return zrapta;
    }

}
