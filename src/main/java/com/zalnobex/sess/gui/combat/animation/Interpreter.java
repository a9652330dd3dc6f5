/*
 * Turns combat model data into sprites and animations. initialise creates a sprite for each space
 * object plus the HUD sprites. interpret converts timed directions into delayed animation chains,
 * and getChangeAnimations folds hit-point changes into at most one animation per ship. The
 * spaceObjectToSprite map is the shared lookup that animations, button layout and planet tinting
 * use to find the sprite for a ship or planet. Action buttons and the available-moves overlay are
 * rebuilt from the commander's selected and targeted ships, and each rebuild first removes the
 * previous sprites from the engine. After a state change, the affected bounds are passed to the
 * engine's changed or changedUnScrolled method.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.ThreadUtils;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.Planet;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.SpaceObject;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.ActionProvider;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.direction.TimedDirection;
import com.zalnobex.sess.combat.visual.AsteroidHit;
import com.zalnobex.sess.combat.visual.AutoEvade;
import com.zalnobex.sess.combat.visual.FlyTo;
import com.zalnobex.sess.combat.visual.HPChange;
import com.zalnobex.sess.combat.visual.Hyperspace;
import com.zalnobex.sess.combat.visual.MissileLaunch;
import com.zalnobex.sess.combat.visual.ShipExplosion;
import com.zalnobex.sess.combat.visual.Shot;
import com.zalnobex.sess.combat.visual.StartOfTurn;
import com.zalnobex.sess.combat.visual.Visual;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.CombatGUI;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.spriteengine.ActionButtonSprite;
import com.zalnobex.sess.gui.combat.spriteengine.AvailableMovesSprite;
import com.zalnobex.sess.gui.combat.spriteengine.ConsultButtonSprite;
import com.zalnobex.sess.gui.combat.spriteengine.FastCombatResolutionButtonSprite;
import com.zalnobex.sess.gui.combat.spriteengine.InlineEndTurnButtonSprite;
import com.zalnobex.sess.gui.combat.spriteengine.MinimapSprite;
import com.zalnobex.sess.gui.combat.spriteengine.MoveModeSprite;
import com.zalnobex.sess.gui.combat.spriteengine.PlanetSprite;
import com.zalnobex.sess.gui.combat.spriteengine.ShipButtonSprite;
import com.zalnobex.sess.gui.combat.spriteengine.ShipInfoSprite;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.Sprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;
import com.zalnobex.sess.gui.combat.spriteengine.WarningSprite;

import java.awt.Point;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Interpreter {
  private final SpriteEngine se;
  private final Combat c;
  private final GUICommander commander;
  private final MediaProvider media;
  private final Skin skin;
  private final CombatGUI gui;
  
  /**
   * Filled by addSprite. removeShipSprite drops a ship from it, after which getShipSprite returns
   * null and getChangeAnimations skips that ship's HP changes.
   */
  private final HashMap<SpaceObject, Sprite> spaceObjectToSprite =
      new HashMap<SpaceObject, Sprite>();
  /**
   * Frame sets are cached by path behind soft references, so the garbage collector may reclaim
   * them under memory pressure; getResizableFrames then rebuilds them on demand.
   */
  private final HashMap<String, SoftReference<ResizableAnimationFrames>> resizableFrames =
      new HashMap<String, SoftReference<ResizableAnimationFrames>>();

  /**
   * Buttons currently shown for the selected ship, kept here so destroyActionButtons and
   * flashButtons can reach each one.
   */
  private final ArrayList<ShipButtonSprite> actionButtons =
      new ArrayList<ShipButtonSprite>();
  private final MinimapSprite minimapSprite;
  private final ShipInfoSprite shipInfo;
  private final WarningSprite warning;
  private final FastCombatResolutionButtonSprite fastCombatButton;
  /**
   * Null whenever no available-moves overlay is registered; at most one exists at a time.
   */
  private AvailableMovesSprite availableMovesSprite;
  /**
   * Volatile so another thread reading isInited sees true, and it is set only after initialise has
   * added every initial sprite.
   */
  private volatile boolean inited = false;

  /**
   * Builds the HUD sprites but adds nothing to the engine; initialise must run afterwards to
   * register them.
   */
  public Interpreter(SpriteEngine se, Combat c, GUICommander commander, MediaProvider media, Skin skin, CombatGUI gui) {
    super();
    this.se = se;
    this.c = c;
    this.commander = commander;
    this.media = media;
    this.skin = skin;
    this.gui = gui;
    
    minimapSprite = new MinimapSprite(c, commander, se);
    
    shipInfo = new ShipInfoSprite(skin);
    
    warning = new WarningSprite(se.getBounds(), skin);
    
    fastCombatButton = new FastCombatResolutionButtonSprite(se.getBounds(), skin, this, se);
  }

  /**
   * The flag is held by the GUI; interpret reads it when wrapping each animation.
   */
  public boolean fastCombatResolution() {
    return gui.fastCombatResolution();
  }

  public void setFastCombatResolution(boolean fastCombatResolution) {
    gui.setFastCombatResolution(fastCombatResolution);
  }

  /**
   * Must run before animations or tinting, since getShipSprite and setPlanetTints depend on the
   * map entries it creates.
   */
  public void initialise() {
    for (SpaceObject so: c.getSpaceObjects()) {
      addSprite(so);
    }
    
    se.add(minimapSprite);
    
    se.add(shipInfo);
    
    se.add(warning);
    
    se.add(new ButtonFlashAnimation(this));
    
    se.add(fastCombatButton);
    
    inited = true;
  }

  public boolean isInited() {
    return inited;
  }

  /**
   * The ship info sprite is drawn in unscrolled coordinates, hence changedUnScrolled rather than
   * changed.
   */
  public void setEnergyAndMovesNeeded(int energyUse, int movesUse) {
    shipInfo.setEnergyAndMovesNeeded(energyUse, movesUse);
    
    se.changedUnScrolled(shipInfo.getBounds());
  }

  public void setSelectedShip(ShipSprite selectedShip) {
    shipInfo.setShipSprite(selectedShip);
    
    se.changedUnScrolled(shipInfo.getBounds());
  }

  public void reLayoutShipInfo() {
    shipInfo.requestReLayout();
    se.changedUnScrolled(shipInfo.getBounds());
  }

  public void updateShipInfo() {
    // The ship info HUD is repainted in unscrolled coordinates.
    se.changedUnScrolled(shipInfo.getBounds());
  }

  public void setWarning(String text, Skin.Style style) {
    warning.setText(text, style);
    
    se.changedUnScrolled(warning.getBounds());
  }

  /**
   * Calling this twice for one object replaces the map entry, but this code does not remove the
   * first sprite from the engine.
   */
  public Sprite addSprite(SpaceObject so) {
    Sprite sprite = getSprite(so);
    spaceObjectToSprite.put(so, sprite);
    
    se.add(sprite);
    
    return sprite;
  }

  private Sprite getSprite(SpaceObject so) {
    if (so instanceof CombatShip) {
      // Ships share one cached Shield Flash frame set through getResizableFrames instead of
      // loading it per ship.
      return new ShipSprite(((CombatShip) so), getResizableFrames("Shield Flash", ShipSprite.SHIELD_FLASH_FRAMES), se, this, commander, skin, media, c);
    } else if (so instanceof Planet) {
      Planet p = (Planet) so;
      // The planet's shape bounds are scaled by 16 to get the sprite position, e.g. bounds at (3,
      // 5) place the sprite at (48, 80).
      Point pos = new Point(p.getShape().getBounds().x * 16,
                            p.getShape().getBounds().y * 16);
      return new PlanetSprite(pos, p.img, media, skin);
    }
    // Any other SpaceObject subtype is rejected, so initialise throws if the combat holds one.
    throw new IllegalArgumentException("Unknown space object: " + so);
  }

  public void enqueueDirections(Directions d) {
    gui.enqueueDirections(d);
  }

  /**
   * Each timed direction becomes a DelayedAnimation delayed by its tick offset. The
   * fast-resolution flag is read once per direction at this point, so toggling it later does not
   * change animations already built.
   */
  public List<Animation> interpret(Directions d) {
    ArrayList<Animation> as = new ArrayList<Animation>();

    for (TimedDirection td: d.directions) {
      as.add(new DelayedAnimation(
          td.ticksOffset, getAnimation(td.direction), fastCombatResolution()));
    }

    return as;
  }

  /**
   * Collapses shield, armour and structure changes into at most one HPChangeAnimation per ship,
   * with deltas at index 0 for shields, 1 for armour and 2 for structure. A later change to the
   * same stat overwrites an earlier one rather than adding to it.
   */
  public List<Animation> getChangeAnimations(List<Change> changes) {
    boolean updateFX = false;
    HashMap<ShipSprite,int[]> hpChanges =
        new HashMap<ShipSprite, int[]>();
    for (Change change: changes) {
      if (change instanceof Changes.AddEffect ||
          change instanceof Changes.NewTurn) {
        // Effects or a new turn may change what the ship info shows.
        updateFX = true;
      }
      
      if (change instanceof Changes.DeltaInt) {
        Changes.DeltaInt di = (Changes.DeltaInt) change;
        if (di.stat == ShipStat.SHIELDS_LEFT ||
            di.stat == ShipStat.ARMOUR_LEFT ||
            di.stat == ShipStat.STRUCTURE_LEFT) {
          ShipSprite ss = getShipSprite(di.ship);
          
          // If we don't have a sprite for the ship, ignore this change.
          if (ss == null)
            continue;
          
          // A fresh zeroed array means stats untouched in this batch animate no change.
          if (!hpChanges.containsKey(ss))
            hpChanges.put(ss, new int[3]);
          
          int[] deltas = hpChanges.get(ss);
          if (di.stat == ShipStat.SHIELDS_LEFT)
            deltas[0] = di.delta;
          if (di.stat == ShipStat.ARMOUR_LEFT)
            deltas[1] = di.delta;
          if (di.stat == ShipStat.STRUCTURE_LEFT)
            deltas[2] = di.delta;
        }
      }
      
      if (change instanceof Changes.SetStat) {
        Changes.SetStat ss = (Changes.SetStat) change;
        if (ss.stat == ShipStat.SHIELDS_LEFT ||
            ss.stat == ShipStat.ARMOUR_LEFT ||
            ss.stat == ShipStat.STRUCTURE_LEFT) {
          ShipSprite sprite = getShipSprite(ss.ship);
          // If we don't have a sprite for the ship, ignore this change.
          if (sprite == null)
            continue;
          
          if (!hpChanges.containsKey(sprite))
            hpChanges.put(sprite, new int[3]);
          
          int[] deltas = hpChanges.get(sprite);
          if (ss.stat == ShipStat.SHIELDS_LEFT)
            deltas[0] = (Integer) ss.newV - sprite.shieldsLeft;
          if (ss.stat == ShipStat.ARMOUR_LEFT)
            deltas[1] = (Integer) ss.newV - sprite.armourLeft;
          if (ss.stat == ShipStat.STRUCTURE_LEFT)
            deltas[2] = (Integer) ss.newV - sprite.structureLeft;
        }
      }
    }
    
    List<Animation> changeAnimations = new ArrayList<Animation>();
    // HashMap iteration order applies, so the order of HP animations across ships is unspecified.
    for (Map.Entry<ShipSprite,int[]> e: hpChanges.entrySet()) {
      changeAnimations.add(new HPChangeAnimation(e.getKey(),
          e.getValue()[0], e.getValue()[1], e.getValue()[2], se, this));
    }
    // Only one relayout is queued per batch, however many effect or new-turn changes it held.
    if (updateFX)
      changeAnimations.add(new ShipInfoSprite.ReLayout(se, this));
    return changeAnimations;
  }

  public ShipSprite getShipSprite(CombatShip ship) {
    return (ShipSprite)spaceObjectToSprite.get(ship);
  }

  /**
   * Only the lookup entry is dropped; the sprite itself is not removed from the engine here.
   */
  public void removeShipSprite(CombatShip ship) {
    spaceObjectToSprite.remove(ship);
  }

  /**
   * Builds a chain recursively. Each direction's visual becomes an animation that carries its
   * changes and links to the animation for nextDirection, so a chain of n directions yields n
   * linked animations.
   */
  private Animation getAnimation(Direction direction) {
    InterpretedAnimation animation = getAnimation(direction.visual);
    animation.setChanges(direction.changes);
    if (direction.nextDirection != null)
      animation.setNextAnimation(getAnimation(direction.nextDirection));
    return animation;
  }

  /**
   * Dispatches on the visual's runtime type. Anything unmatched falls through to a NoAnimation,
   * including an AutoEvade for another side or one arriving when the commander has nothing to do.
   */
  private InterpretedAnimation getAnimation(Visual visual) {
    if (visual instanceof FlyTo) {
      return new MoveShipAnimation(((FlyTo) visual), se, this);
    } else if (visual instanceof Hyperspace) {
      return new HyperspaceAnimation(((Hyperspace) visual), se, this);
    } else if (visual instanceof ShipExplosion) {
      return new ShipExplodeAnimation(((ShipExplosion) visual), se, this, commander);
    } else if (visual instanceof Shot) {
      return ShotAnimation.get(((Shot) visual), se, this);
    } else if (visual instanceof AutoEvade &&
               ((AutoEvade) visual).side == commander.mySide && commander.anythingToDo()) {
      return new ShowNotice("Using remaining moves for evasive manoeuvres", 90, se, this);
    } else if (visual instanceof AsteroidHit) {
      return new AsteroidHitAnimation(((AsteroidHit) visual), se, this);
    } else if (visual instanceof MissileLaunch) {
      return new MissileLaunchAnimation(((MissileLaunch)visual), se, this);
    } else if (visual instanceof StartOfTurn) {
      StartOfTurn v = (StartOfTurn) visual;
      // Forms the possessive: a name ending in lowercase s gets an apostrophe, otherwise 's. For
      // example, Pirates gives Pirates' Turn and Empire gives Empire's Turn. A side named me, in
      // any letter case, is shown as Your Turn.
      String sn = v.startingSide.getName() + (v.startingSide.getName().endsWith("s") ? "'" : "'s");
      if (v.startingSide.getName().equalsIgnoreCase("me")) {
        sn = "Your";
      }
      return new ShowNotice(sn + " Turn", 35, se, this);      
    } else if (visual instanceof HPChange) {
      // Do nothing.
      return new NoAnimation(se, this);
    }
    
    return new NoAnimation(se, this);
  }

  public MediaProvider getMedia() {
    return media;
  }
  
  public Skin getSkin() {
    return skin;
  }

  /**
   * ThreadUtils.requireRenderThread checks first that the caller is on the render thread.
   */
  public void updateMinimap() {
    ThreadUtils.requireRenderThread();
    
    se.changedUnScrolled(minimapSprite.getBounds());
  }
  
  /**
   * Returns the cached frames for path while they are still softly reachable; otherwise it loads
   * and caches them again. numFrames is used only when loading, so a cached entry keeps the count
   * it was first built with.
   */
  public ResizableAnimationFrames getResizableFrames(String path, int numFrames) {
    SoftReference<ResizableAnimationFrames> sr = resizableFrames.get(path);
    
    if (sr != null) {
      ResizableAnimationFrames rf = sr.get();
      if (rf != null)
        return rf;
    }
    
    ResizableAnimationFrames rf =
        new ResizableAnimationFrames(path, numFrames, media);
    resizableFrames.put(path, new SoftReference<ResizableAnimationFrames>(rf));
    
    return rf;    
  }

  /**
   * Takes the first character of the lowercased name that is not yet used, and reserves it. For
   * example, with c, t and m taken, Torpedo yields o. Returns null for an empty name or when every
   * character is taken.
   */
  private String findUnusedShortcut(String text, HashSet<String> usedShortcuts) {
    text = text.toLowerCase();
    for (int i=0; i<text.length(); i++) {
      String sc = text.substring(i, i+1);
      if (!usedShortcuts.contains(sc)) {
        usedShortcuts.add(sc);
        return sc;
      }
    }
    return null;
  }
  
  /**
   * Rebuilds all buttons from scratch for the commander's current selection. Targeted actions are
   * created before untargeted ones, so they claim shared shortcut letters first.
   */
  public void createActionButtons() {
    destroyActionButtons();
    
    HashSet<String> usedShortcuts = new HashSet<String>();
    // These are hard-coded non-action shortcuts
    usedShortcuts.add("c");
    usedShortcuts.add("t");
    usedShortcuts.add("m");
    // Rough guess at which side each ship's buttons will be placed on, so
    // that the buttons of nearby selected and targeted ships don't overlap.
    boolean selButtonsOnLeft = false;
    boolean targetButtonsOnLeft = false;
    if (commander.getSelectedShip() != null && commander.getTargetedShip() != null) {
      ShipSprite selS = commander.getSelectedShip();
      ShipSprite targetS = commander.getTargetedShip();
      
      // The selected ship's buttons go left when it is at or left of the target and its right edge
      // plus 300 passes the target's x. For example, selected at x 100 with width 50 and target at
      // x 400 gives 100+50+300=450 > 400, so left.
      if (selS.getBounds().x <= targetS.getBounds().x
          && (selS.getBounds().x + selS.getBounds().width + 300 > targetS.getBounds().x))
        selButtonsOnLeft = true;
      
      // Mirror test for a target strictly left of the selected ship, so at most one of the two
      // flags is ever set.
      if (targetS.getBounds().x < selS.getBounds().x
          && (targetS.getBounds().x + targetS.getBounds().width + 300 > selS.getBounds().x))
        targetButtonsOnLeft = true;
    }
    // Move mode returns early, so no action, consult or end-turn buttons appear; the sprite is
    // placed as button 0 of 1.
    if (commander.moveMode && commander.getSelectedShip() != null) {
      MoveModeSprite mms = new MoveModeSprite(commander, false,
          commander.getSelectedShip(), se, this, skin, media, 1, 0, selButtonsOnLeft);
      actionButtons.add(mms);
      se.changed(mms.getBounds());
      se.add(mms);
      return;
    }
    
    if (commander.getSelectedShip() != null && commander.getTargetedShip() != null) {
      List<Action> actions = ActionProvider.getAvailableTargetedActions(
          c, commander.getSelectedShip().ship, commander.getTargetedShip().ship);
      int i = 0;
      for (Action a: actions) {
        ActionButtonSprite abs = new ActionButtonSprite(
            commander, a, commander.getTargetedShip(),
            se, this, skin, media, actions.size(), i++, targetButtonsOnLeft,
            findUnusedShortcut(a.getName(), usedShortcuts));
        actionButtons.add(abs);
        se.changed(abs.getBounds());
        se.add(abs);
      }
    }
    
    if (commander.getSelectedShip() != null) {
      List<Action> actions = ActionProvider.getAvailableUntargetedActions(
          c, commander.getSelectedShip().ship);
      boolean consultable = commander.getSelectedShip().ship.getConsultables().size() > 0;
      
      // End turn always takes a slot, and consult takes one more when the ship has consultables.
      // Consult sits at slot 0, actions start at slot 0 or 1, move mode takes the second-to-last
      // slot and end turn the last. For example, 3 actions, consultable and moves left give 6
      // slots: consult 0, actions 1 to 3, move 4, end turn 5.
      int numberOfButtons = actions.size() + (consultable ? 2 : 1);
      
      // The count is increased before any later sprite is built, because the consult, end-turn and
      // action sprites all take the final total.
      if (commander.getSelectedShip().ship.get(ShipStat.MOVES_LEFT) > 0 && !commander.getSelectedShip().ship.isDisabled()) {
        numberOfButtons += 1;
        MoveModeSprite mms = new MoveModeSprite(commander, true,
            commander.getSelectedShip(), se, this, skin, media, numberOfButtons, numberOfButtons - 2, selButtonsOnLeft);
        actionButtons.add(mms);
        se.add(mms);
        se.changed(mms.getBounds());
      }
      
      if (consultable) {
        ConsultButtonSprite cbs = new ConsultButtonSprite(commander, 
            commander.getSelectedShip(), se, this, skin, media, numberOfButtons, 0, selButtonsOnLeft);
        actionButtons.add(cbs);
        se.add(cbs);
        se.changed(cbs.getBounds());
      }
      
      InlineEndTurnButtonSprite ietbs = new InlineEndTurnButtonSprite(commander,
          commander.getSelectedShip(), se, this, skin, media, numberOfButtons, numberOfButtons - 1, selButtonsOnLeft);
      actionButtons.add(ietbs);
      se.add(ietbs);
      se.changed(ietbs.getBounds());
      
      int i = consultable ? 1 : 0;
      for (Action a: actions) {
        ActionButtonSprite abs = new ActionButtonSprite(
            commander, a, commander.getSelectedShip(),
            se, this, skin, media, numberOfButtons, i++, selButtonsOnLeft,
            findUnusedShortcut(a.getName(), usedShortcuts));
        actionButtons.add(abs);
        se.add(abs);
        se.changed(abs.getBounds());
      }
    }
  }
  
  /**
   * Removes each sprite from the engine, marks its area changed and empties the list through the
   * iterator, so the list ends empty.
   */
  public void destroyActionButtons() {
    Iterator<ShipButtonSprite> it = actionButtons.iterator();
    while (it.hasNext()) {
      ShipButtonSprite abs = it.next();
      se.remove(abs);
      se.changed(abs.getBounds());
      it.remove();
    }
  }
  
  /**
   * Returns a copy, so callers cannot alter the list this class rebuilds.
   */
  public List<ShipButtonSprite> getActionButtons() {
    return new ArrayList<ShipButtonSprite>(actionButtons);
  }
  
  void flashButtons(boolean flashing) {
    for (ShipButtonSprite sbs: actionButtons) {
      sbs.setFlashing(flashing);
      se.changed(sbs.getBounds());
    }
  }
  
  /**
   * Replaces any existing overlay, so only one is registered at a time.
   */
  public void addAvailableMovesSprite(ShipSprite shipSprite) {
    removeAvailableMovesSprite();
    availableMovesSprite = new AvailableMovesSprite(
        shipSprite, c, media, se, commander, this);
    se.add(availableMovesSprite);
    se.changed(availableMovesSprite.getBounds());
  }

  public void removeAvailableMovesSprite() {
    if (availableMovesSprite != null) {
      se.remove(availableMovesSprite);
      se.changed(availableMovesSprite.getBounds());
      availableMovesSprite = null;
    }
  }

  /**
   * Marks planets between the selected and targeted ship as obstructing, and clears every tint
   * when either ship is missing.
   */
  public void setPlanetTints() {
    List<Planet> on = commander.getSelectedShip() != null && commander.getTargetedShip() != null ?
        c.getObstructingPlanets(
            commander.getSelectedShip().ship, commander.getTargetedShip().ship) :
        Collections.<Planet>emptyList();
    
    setPlanetTints(on);
  }

  /**
   * Previews a move without performing it. The selected ship's centre is shifted by the move's dx
   * and dy before the obstruction test, e.g. centre (10, 10) with dx 2 and dy -1 tests from (12,
   * 9).
   */
  public void setPlanetTints(MoveAction ma) {
    List<Planet> on;
    
    if (commander.getSelectedShip() != null && commander.getTargetedShip() != null) {
      Point myP = CombatUtils.getCenter(commander.getSelectedShip().ship.getShape().getBounds());
      myP.translate(ma.dx, ma.dy);
      Point theirP = CombatUtils.getCenter(commander.getTargetedShip().ship.getShape().getBounds());
      on = c.getObstructingPlanets(myP, theirP);
    } else {
      on = Collections.emptyList();
    }
    
    setPlanetTints(on);
  }

  /**
   * Each planet not in on is switched off. Only sprites whose flag actually flips are marked
   * changed, so repeated calls with the same list mark nothing. Each planet needs a sprite in the
   * map, since the looked-up entry is used without a null check.
   */
  public void setPlanetTints(List<Planet> on) {
    ArrayList<Planet> off = new ArrayList<Planet>();
    for (SpaceObject so: c.getSpaceObjects())
      if (so instanceof Planet)
        off.add((Planet)so);
    // removeAll compares with equals, so a planet in both lists ends up only in on.
    off.removeAll(on);
    
    for (Planet p: on) {
      PlanetSprite ps = (PlanetSprite)spaceObjectToSprite.get(p);
      if (!ps.getObstructing()) {
        ps.setObstructing(true);
        se.changed(ps.getBounds());
      }
    }
    
    for (Planet p: off) {
      PlanetSprite ps = (PlanetSprite)spaceObjectToSprite.get(p);
      if (ps.getObstructing()) {
        ps.setObstructing(false);
        se.changed(ps.getBounds());
      }
    }
  }
}
