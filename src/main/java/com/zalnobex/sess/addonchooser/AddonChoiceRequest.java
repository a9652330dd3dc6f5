/*
 * Holds one selection prompt: the text, the candidate addons, the inclusive min and max number to
 * select, whether cancelling is allowed, and how each addon is described.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.ShipAddon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AddonChoiceRequest {
  public final String text;
  public final List<ShipAddon> addons;
  public final int min;
  public final int max;
  public boolean canCancel;
  public final AddonDescriptor descriptor;

  public AddonChoiceRequest(
      String text, Collection<ShipAddon> addons, int min, int max,
      boolean canCancel, AddonDescriptor descriptor) {
    this.text = text;
    // The caller's collection is copied into a new list and wrapped read-only, so later changes to
    // that collection leave the choices and their index positions unchanged.
    this.addons = Collections.unmodifiableList(new ArrayList<ShipAddon>(addons));
    this.min = min;
    this.max = max;
    this.canCancel = canCancel;
    this.descriptor = descriptor;
  }
}
