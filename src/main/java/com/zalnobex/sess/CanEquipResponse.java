package com.zalnobex.sess;

/**
 * What Spaceship.canEquip says about fitting a piece of equipment: it fits, there is no engineer
 * on board to install it, or it needs more weapon slots than are free.
 */
public enum CanEquipResponse {
    /**
     * The only value that permits fitting. The other two give the reason it is refused.
     */
    CAN_EQUIP,
    NO_ENGINEER,
    NO_FREE_WEAPON_SLOTS
}
