/*
 * Maps an addon to the text a chooser displays for it.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.ShipAddon;

public interface AddonDescriptor {
  String getDescription(ShipAddon a);
}
