/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.zalnobex.sess;

class CrewChooser$1 {
}
