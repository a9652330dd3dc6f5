/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.zalnobex.sess.combat;

class SimpleAIClosure {
}
