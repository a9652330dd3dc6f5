/*
 * Narrows addons through filters, wraps the survivors in an AddonChoiceRequest and passes it to
 * the Universe, returning whatever list it answers with. The filter step can also be used on its
 * own.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.Universe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AddonChooser {
  private AddonChooser() {}

  private static final AddonDescriptor DEFAULT_DESC = new AddonDescriptor() {
    @Override public String getDescription(ShipAddon a) { return a.getName(); }
  };

  /**
   * The default descriptor shows each addon by its name. The raw-list casts let the typed list
   * travel as ShipAddon and come back as T.
   */
  public static <T extends ShipAddon> List<T> choose(
      Universe u, String text, Collection<T> choices, int min, int max, boolean canCancel,
      AddonFilter<T>... filters)
      throws InterruptedException {
    List<ShipAddon> addons = (List) filter(choices, filters);
    return (List<T>) (List) u.choose(new AddonChoiceRequest(
        text, addons, min, max, canCancel, DEFAULT_DESC));
  }

  public static <T extends ShipAddon> List<T> choose(
      Universe u, String text, Collection<T> choices, int min, int max,
      boolean canCancel, AddonDescriptor descriptor, AddonFilter<T>... filters)
      throws InterruptedException {
    List<ShipAddon> addons = (List) filter(choices, filters);
    return (List<T>) (List) u.choose(new AddonChoiceRequest(
        text, addons, min, max, canCancel, descriptor));
  }

  /**
   * Each filter removes the elements it rejects from a copy, so an element survives only if every
   * filter accepts it. The input collection is not modified. With no filters, the copy holds every
   * input element in iteration order.
   */
  public static <T extends ShipAddon> List<T> filter(
      Collection<T> addons, AddonFilter<T>... filters) {
    ArrayList<T> l = new ArrayList<T>(addons);
    for (AddonFilter f : filters) {
      Iterator<T> it = l.iterator();
      while (it.hasNext()) {
        if (!f.eval(it.next())) {
          it.remove();
        }
      }
    }
    return l;
  }
}
