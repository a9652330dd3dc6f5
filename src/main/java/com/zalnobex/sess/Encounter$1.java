/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.zalnobex.sess;

class Encounter$1 {
}
