package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.visual.MissileLaunch;
import com.zalnobex.sess.gui.combat.spriteengine.Sprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

/**
 * Instant and non-blocking: start plays the sound and adds the sprite, then removeMe answers true.
 */
public class MissileLaunchAnimation extends InterpretedAnimation {
  private final MissileLaunch visual;

  public MissileLaunchAnimation(MissileLaunch visual, SpriteEngine se, Interpreter interpreter) {
    super(se, interpreter);
    this.visual = visual;
    
  }

  @Override
  public String getName() {
    return "Missile launch.";
  }

  public void start() {
    interpreter.getMedia().playSound("fwoosh");
    // Add a sprite for the missile, which is a space object of its own.
    Sprite s = interpreter.addSprite(visual.missile);
    se.changed(s.getBounds());
  }

  public void tick() {
    // Nothing to animate.
  }

  public boolean removeMe() {
    // Instant animation.
    return true;
  }
  
  public boolean isBlocking() {
    // Non-blocking.
    return false;
  }
}
