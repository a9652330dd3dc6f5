/*
 * Declares a package-private class that has no fields or methods.
 */
package com.zalnobex.sess.addonchooser;

class ListAddonChooserClosure {

}
