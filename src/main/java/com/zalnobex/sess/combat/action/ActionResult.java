package com.zalnobex.sess.combat.action;

/**
 * Holds information about the result of an action.
 */
public class ActionResult {
  /** A text description of the action only. */
  public final String text;
  /** A visual description of the action. */
  public final Visual visual;
  
  /**
   * visual may be null; flee and missile launches return no visual.
   */
  public ActionResult(String text, Visual visual) {
    this.text = text;
    this.visual = visual;
  }
}
