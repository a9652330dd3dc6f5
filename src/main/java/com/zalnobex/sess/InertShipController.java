package com.zalnobex.sess;

/**
 * A controller that does nothing by itself. Subclasses steer the ship by overriding navigate(),
 * which runs on every tick.
 */
public class InertShipController implements ShipController {
	protected final Universe u;
	private Spaceship ship;
	private boolean pleaseStay;
	private boolean fleeing;

	public InertShipController(Universe u) {
		this.u = u;
	}

	public Spaceship getShip() {
		return ship;
	}

	public void setShip(Spaceship s) {
		this.ship = s;
	}

	/**
	 * Called on every tick of the ship. Does nothing here.
	 */
	public void navigate() {
	}

	public void tick() {
		// While pleaseStay is set, navigate is skipped on every tick.
		if (!pleaseStay) {
			navigate();
		}
	}

	public void dealWithArrival() {
	}

	public void setPleaseStay(boolean pleaseStay) {
		this.pleaseStay = pleaseStay;
	}

	public void dealWithUnsafeEngage(Star to) {
		// This controller goes ahead with an unsafe flight.
		ship.engageOverride();
	}

	public void dealWithEngage(Star to) {
	}

	public void setFleeing(boolean fleeing) {
		this.fleeing = fleeing;
	}

	public boolean isFleeing() {
		return fleeing;
	}

	public boolean mayEngage(Star to) {
		// Every destination is allowed.
		return true;
	}
}
