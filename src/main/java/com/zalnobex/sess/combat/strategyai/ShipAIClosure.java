/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zalnobex.sess.combat.strategyai;

class ShipAIClosure {
}
