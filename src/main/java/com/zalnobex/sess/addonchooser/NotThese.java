/*
 * Filter that rejects any crew member that is the same object as one of those given and accepts
 * all others; with none given, it accepts everything.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.CrewMember;

public class NotThese implements AddonFilter<CrewMember> {
  private final CrewMember[] notThese;

  public NotThese(CrewMember... notThese) { this.notThese = notThese; }

  @Override public boolean eval(CrewMember addon) {
    for (CrewMember sa : notThese) {
      if (sa == addon) {
        return false;
      }
    }
    return true;
  }
}
