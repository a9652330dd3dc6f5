/*
 * Scripts an abduction and the pursuit that follows it. The first run takes half the non-captain
 * crew off the player's ship and spawns a hostile ship that wanders between random stars. It
 * attaches a follow-up encounter to that ship and posts HQ fuel, plus a railgun pickup at home if
 * the player's ship is unarmed. The follow-up encounter runs when the player reaches the ship,
 * fights it and resolves to one of several outcomes. Only victory returns the abducted crew and
 * queues a home encounter that removes the three prisoners handed over. The victims list is shared
 * with these later runs by capture in the anonymous classes.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.InertShipController;
import com.zalnobex.sess.Scores;
import com.zalnobex.sess.ShipBuilder;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.addonchooser.AddonChooser;
import com.zalnobex.sess.addonchooser.NotTheCaptain;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.strategyai.AISettings;
import com.zalnobex.util.Addons;

import java.util.List;

public class Quarthosians extends Encounter {

    public Quarthosians(Universe u) {
        super(u,"Quarthosians",-300);
    }

    @Override
    public void r() throws InterruptedException {
        changeCrewViolence(7);
        play("Suction");

        addUnfinishedBusiness("rescue your crew from the Quarthosians");
        goodness(-400);

        // Integer halving of the candidates means 5 candidates yield 2 victims, while 1 or 0
        // candidates yield none, and the message below then reports zero captured.
        List<CrewMember> candidates = AddonChooser.filter(myShip().crew.getCurrent(), new NotTheCaptain());
        List<CrewMember> victims = Addons.rnd(candidates,candidates.size()/2,getRandom());
        // Victims are removed by name, but their CrewMember objects stay referenced in victims,
        // which the follow-up encounter later hands back with give().
        for (CrewMember v : victims)
            myShip().take(v.getName());
        changeCrewHappiness(-15,"the Quarthosians' abduction of half the ship's crew");

        Spaceship qship=new ShipBuilder(getUniverse(),"Quarthosian Ship",myStar(),4.9).combat(5).build();
        // Each navigate call made while orbiting draws one random star. If it is the ship's own
        // star, the player's current or target star, or home, nothing happens and a later call
        // draws again, so it never sets course for any of those stars as they stand at the time of
        // the draw.
        qship.setController(new InertShipController(getUniverse()) {
            @Override
            public void navigate() {
                Spaceship s=getShip();
                // Wander to a random star away from the player and home.
                if (s.getState()==Spaceship.ORBIT) {
                    Star destination = stars().get(getUntrackedRandom().nextInt(stars().size()));
                    if (destination!=s.getStar() &&
                            destination!=myShip().getStar() &&
                            destination!=myShip().getTo() &&
                            destination!=home())
                        s.engage(destination);
                }
            }
        });
        Star destination=myStar();
        // The initial value is overwritten on the first pass. The loop redraws until the star is
        // neither the current one nor home, so it needs at least one other star to end.
        do {
            destination = stars().get(getRandom().nextInt(stars().size()));
        } while (destination==myStar() || destination==home());
        qship.engage(destination);

        // Starts the ship partway along its leg, at the smaller of three quarters of the player's
        // total scan range and a third of the leg. With scan range 400 and a leg of 600, that is
        // min(300, 200) = 200.
        qship.setDistanceTravelled(Math.min(myShip().getTotalScanRange()*3/4,qship.getFrom().distanceTo(qship.getTo())/3));
        addShip(qship);

        // Every early return before concludeUnfinishedBusiness keeps the rescue task open: an
        // unarmed player ship, the player fleeing, or the jammership escaping.
        setShipEncounter(qship,new Encounter(getUniverse(),"Found Quarthosians",0) {
            @Override
            public void r() throws InterruptedException {
                // Without weapons no combat runs, and the abducted crew stay aboard qship.
                if (!myShip().isArmed()) {
                    message("Finally, you have managed to track down your attackers. With their cloak pierced by the tracking device, it would be easy to take them down and recapture your lost crew - if your ship was armed.\n" +
                    "As it is, you are careful to keep your distance.");
                    return;
                }
                message("Finally, you have managed to track down your attackers. With their cloak pierced by the tracking device, it should be easy to take them down and recapture your lost crew.");
                CombatShip jship = Armoury.getQuarthosianJammership(getUniverse());


                AISettings ais = new AISettings();
                ais.dmgToEnemyPreference = AISettings.SCARED;
                ais.disable = true;
                ais.flee = true;

                ais.damageBudget = AISettings.CIRCUMNAVIGATE_ASTEROIDS;
                runCombat("Quarthosians", ais, true, null, jship);


                // Player absence is checked first, so a player escape ends the encounter before
                // the jammership's state is read, and the player's controller is flagged as
                // fleeing.
                if (!myShip().getDirtyCombatShip().get(ShipStat.IS_PRESENT)) {
                    message("You escape away into hyperspace.");
                    myShip().getController().setFleeing(true);
                    return;
                }
                if (!jship.get(ShipStat.IS_PRESENT)) {
                    message("The jammership manages to escape into hyperspace once more!");
                    Star to;
                    // The jammership jumps to any star other than its current one. Unlike the
                    // first choice, home and the player's star are allowed here.
                    do {
                        to = stars().get(getRandom().nextInt(stars().size()));
                    } while (to == qship.getStar());
                    qship.engage(to);
                    return;
                }
                // Every outcome from here on closes the rescue task: ship destroyed, ship
                // disabled, jammership destroyed, or victory.
                concludeUnfinishedBusiness("rescue your crew from the Quarthosians");
                // Destruction is tested before disablement, so the tear-to-shreds ending wins when
                // both checks would hold.
                if (!myShip().getDirtyCombatShip().isAlive()) {
                    message("The Jammership tears the " + shipName() + " to shreds.");
                    changeScore("Lost ship", Scores.SHIP_LOSS_PENALTY);
                    quitGame();
                    return;
                }
                if (myShip().getDirtyCombatShip().isDisabled()) {
                    message("The victorious Quarthosians leave the " + shipName() + " to drift in space " +
                            "for days. On your last breath of air, you hear their ship docking. The " +
                            "Quarthosians are coming for your organs...");
                    changeScore("Lost ship", Scores.SHIP_LOSS_PENALTY);
                    quitGame();
                    return;
                }
                // If the jammership is destroyed, victims are never given back, and qship is
                // removed with a goodness penalty instead of a bonus.
                if (!jship.isAlive()) {
                    message("You watch in horror as the fragile Quarthosian ship is torn apart, " +
                            "killing the captured crew members along with the aliens!");
                    changeScore("Other", -30);
                    fleet().changeRespect(-20,"failed to retrieve crew members abducted by Quarthosians, instead killing them");
                    removeShip(qship);
                    goodness(-200);
                    return;
                }
                goodness(450);
                removeShip(qship);
                // Three prisoner cargo items share one name, and the home encounter below takes
                // exactly three by that name.
                myShip().give(new Cargo("Quarthosian Prisoner",true,0,null));
                myShip().give(new Cargo("Quarthosian Prisoner",true,0,null));
                myShip().give(new Cargo("Quarthosian Prisoner",true,0,null));
                for (CrewMember v : victims) {
                    // Each returned crew member's last shore leave is set 8000000 units of
                    // getCurrentDate() in the past before they are given back.
                    v.setLastShoreLeave(getUniverse().getCurrentDate()-8000000L);
                    myShip().give(v);
                }
                changeCrewRespect(12,"the rescue of the ship's crew from the Quarthosians");
                changeCrewHappiness(8,"the rescue of the ship's crew from the Quarthosians");
                changeScore("Other",30);
                fleet().changeRespect(5,"rescued several crew members abducted by Quarthosian pirates");
                changeScore("Alien relations",-5);
                message("The Quarthosian ship is no match for yours, and you manage to retrieve your " +
                        "crew with their organs still intact, and take the Quarthosians into custody, " +
                        "to be tried once you get back.");
                // Queued at home only on victory. Its three take() calls match the three give()
                // calls above.
                home().addEncounter(new Encounter(getUniverse(),"Turn in Quarthosians",0) {
                    @Override
                    public void r() throws InterruptedException {
                        myShip().take("Quarthosian Prisoner");
                        myShip().take("Quarthosian Prisoner");
                        myShip().take("Quarthosian Prisoner");
                        message("You turn in the Quarthosians to Sol police HQ. They will no doubt be " +
                                "extradited by the Quarthosian government in a short while, but there's " +
                                "nothing you can do about that. At least it will cause some embarassment " +
                                "to the Quarthosian government.");
                        leave();
                    }
                });
            }
        });

        message("A Quarthosian jammership decloaks right next to your ship, and before you can react, "+
                "they have captured "+number(victims.size())+" crew members. You manage to break out of " +
                "paralysis just before their ship jumps out of the system, and tag them with " +
                "a tracking device to see through the cloak. Now to apprehend them, if you can!", "Jammership decloaking");

        // The grant grows with the trip: 300 plus 120 for each 200 of home-to-destination plus
        // here-to-home distance. For example, distances 500 and 300 sum to 800, and 800/200*120 =
        // 480, giving 780.
        int extraFuel = 300+(home().distanceTo(destination)+myStar().distanceTo(home()))/200*120;
        hqMessage(
                "You report the incident to Fleet HQ and soon receive a message from Admiral Stajano, " +
                "who pledges an extra "+extraFuel+" litres of fuel "+(myShip().isArmed()?"":"and a new railgun ") +
                "to help you track down the " +
                "Quarthosians and rescue your crew."
        ,extraFuel);

        if (!myShip().isArmed()) {
            // Queued at home for unarmed ships only. It calls leave() before giving the railgun
            // from Cargos and showing the installation message.
            home().addEncounter(new Encounter(getUniverse(), "New Gun", -10000) {
                @Override
                public void r() throws InterruptedException {
                    leave();
                    myShip().give(Cargos.getRailgun());
                    message("When you return to the " + shipName() + ", your crew is busy installing " +
                            "the new railgun.");


                }
            });
        }

        // The pursuit continues through the encounter attached to qship and the encounters added
        // at home.
        kill();
    }


}
