/*
 * A ShotAnimation with no visual effect: start and tickShot do nothing, and every shot check
 * reports the shot as fresh, hit and done at once.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.visual.Shot;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

public class InvisibleShotAnimation extends ShotAnimation {
  public InvisibleShotAnimation(Shot visual, SpriteEngine se, Interpreter interpreter) {
    super(visual, se, interpreter);
  }

  public void start() {
    // Do nothing; no visual effect.
  }

  @Override
  boolean freshShot() {
    return true;
  }

  @Override
  boolean shotJustHit() {
    return true;
  }

  @Override
  void tickShot() {
    // Do nothing; no visual effect.
  }

  @Override
  boolean shotDone() {
    return true;
  }

}
