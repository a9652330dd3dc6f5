package com.zalnobex.sess;

/**
 * A Spaceship controller for exerting very minimal control over
 * the ship, for voyages where the player must both plot the course
 * and drive the ship.
 */
public class PlayerShipController implements ShipController, Spaceship.ShipStateChangeListener {

    /**
     * Stays null until setShip runs, and dealWithArrival, dealWithUnsafeEngage and the listener
     * callbacks all read it.
     */
    private Spaceship s;
    private Universe u;
    private boolean hasHadFuelWarning;
    private double lastRecordedFuel;
    private double lastRecordedSpeed;

    /**
     * Returns whether the player has yet had an off-star fuel warning,
     * informing the player that their fuel reserves are insufficient
     * to get home.
     */
    public boolean hasHadFuelWarning() {
        return hasHadFuelWarning;
    }
    
    public void setHasHadFuelWarning(boolean hasHadFuelWarning) {
        this.hasHadFuelWarning = hasHadFuelWarning;
    }
    /**
     * Whether the ship is in flee mode
     */
    private boolean fleeing = false;

    public PlayerShipController(Universe u) {
        this.u = u;
    }

    public void setShip(Spaceship s) {
        this.s = s;
        // Registering here means shipStateChanged fires for this ship; the fuel and speed read
        // next become the baseline for later changes.
        s.addStateChangeListener(this);
        lastRecordedFuel = s.getFuel();
        lastRecordedSpeed = s.getSpeed();
    }

    public void setPleaseStay(boolean pleaseStay) {
    }

    public void dealWithArrival() {
        u.stop();
        s.broadcastStateChanged();
    }

    /**
     * Once the warning flag is set, the engage goes ahead without asking; otherwise the navigator
     * encounter is queued and the player's answer decides.
     */
    public void dealWithUnsafeEngage(final Star to) {
        if (hasHadFuelWarning) {
            s.engageOverride();
        } else {
            u.getEStack().enqueueEncounter(new Encounter(u, "Fuel warning", 0) {
                public void r() throws InterruptedException {
                    // *********************************************************************    TXT
                    CrewMember nav = s.findCrewMemberWithSkill(Skill.NAVIGATOR, true);
                    // The reply is matched by its "Engage prefix below, so a reworded second
                    // option must keep that opening; any other answer leaves the flag false and
                    // the question comes back on the next unsafe engage.
                    String answer = interact("The duty navigator, " + nav.getFormalName() + ", approaches you, and says:\n"
                            + "\"Sir, if we fly to " + s.getTo().getName() + " we will not have enough fuel "
                            + "left to fly back home. Unless you have some sort of plan to get more fuel or find "
                            + "some other means of getting us back home, we will have to send a distress call!\"\n"
                            + "What do you answer?", new String[] {
                                "\"No, don't fly to " + s.getTo().getName() + ".\"",
                                "\"Engage the hyperdrive - I know how to get us home again.\"",
                            });
                    // *********************************************************************    /TXT

                    if (answer.startsWith("\"Engage")) {
                        hasHadFuelWarning = true;
                        s.engageOverride();
                    }
                }
            });
        }
    }

    public void dealWithEngage(Star to) {
        // Play hyperdrive noise
        u.play("hyperspace");
        u.play();
    }

    public void tick() {
    }

    public void setFleeing(boolean fleeing) {
        this.fleeing = fleeing;
    }

    public boolean isFleeing() {
        return fleeing;
    }

    public void shipStateChanged(Spaceship s) {
        // While travelling the range home is measured from the destination rather than the current star;
        // with no star at all the check is skipped.
        Star star = s.getState() == Spaceship.TRAVELLING ? s.getTo() : s.getStar();

        if (star == null) {
            return;
        }
        
        // Only a rise in fuel or speed re-evaluates the flag; a fall leaves it as it was.
        if (s.getFuel() > lastRecordedFuel || s.getSpeed() > lastRecordedSpeed) {
            // Work out if we've got enough fuel
            // to get home
            double minPathFuel = u.getNavigation().getMinPathHomeAdjustedDistance(star) / s.getSpeed() *  s.getFuelUse();
            // Example: distance 100, speed 2, fuel use 0.5 needs 25 fuel, so with 20 on board the
            // flag becomes true and with 30 it becomes false; a speed of zero with a nonzero
            // distance gives an infinite need and sets it.
            hasHadFuelWarning = minPathFuel > s.getFuel();
        }
        lastRecordedFuel = s.getFuel();
    }

    /**
     * The crew-or-ship display hint plays no part in the fuel check.
     */
    public void shipStateChanged(Spaceship s, boolean showCrewNotShip) {
        shipStateChanged(s);
    }

    public boolean mayEngage(Star to) {
        return true;
    }

}
