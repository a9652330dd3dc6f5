/*
 * Draws a ship status panel and handles its clicks. The panel has a square minimap at the top,
 * then a row of time-speed, help and menu buttons, a days-left line, fuel, speed and crew text,
 * and three scrollable lists of specialists, equipment and cargo. Every position comes from a
 * chain of get...Rect helpers, each placing its rectangle below or beside the one before it, so
 * update and mousePressed compute the same layout from the same state. update does a full redraw
 * only while redrawRequired is set and otherwise refreshes just the minimap and the time line.
 * mousePressed, mouseReleased and shipStateChanged set that flag, and held scroll buttons feed
 * per-list deltas that update applies on each frame.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Specialist;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.gui.Skin.ButtonIcon;
import com.zalnobex.sess.gui.Skin.Style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ShipInfo2 implements Spaceship.ShipStateChangeListener {

  private Spaceship ship;
  private Universe universe;
  private final int width, height;
  private final Skin skin;
  private int defaultSpacing;
  private Minimap minimap;
  /**
   * Pixel offset of each list's content, kept by scroll() within 0 and the list's overflow height;
   * the matching delta is -8, 0 or 8, set by mousePressed and zeroed by mouseReleased.
   */
  private int specialistScroll = 0;
  private int specialistScrollDelta = 0;
  private int equipmentScroll = 0;
  private int equipmentScrollDelta = 0;
  private int cargoScroll = 0;
  private int cargoScrollDelta = 0;
  
  /**
   * When false, update only repaints the minimap and the time-left line over the previous frame.
   */
  private boolean redrawRequired = true;

  protected MapReminderSystem2 reminderSystem;
  /**
   * Snapshot of crew, fuel and onboard items taken once in the constructor; shipStateChanged
   * compares every later state against it, so a loss keeps triggering reminders on each change,
   * not only the first time.
   */
  private int initialBaseCrew;
  private double initialFuel;
  /**
   * Membership here is decided by the addons' equals and hashCode, so an item counts as new only
   * if no equal item was aboard at construction.
   */
  private HashSet<ShipAddon> initialShipContents = new HashSet<ShipAddon>();
  
  /**
   * Pixel gaps in the layout: SECTION_TO_SECTION separates blocks such as map, button row and
   * lists, and ELEMENT_TO_ELEMENT separates lines and rows inside a block.
   */
  private static final int SECTION_TO_SECTION = 10;
  private static final int ELEMENT_TO_ELEMENT = 3;

  public ShipInfo2(Universe universe, Spaceship ship, int width, int height, Skin skin, MapReminderSystem2 reminderSystem) {
    this.universe = universe;
    this.ship = ship;
    this.width = width;
    this.height = height;
    this.skin = skin;
    this.reminderSystem = reminderSystem;
    this.defaultSpacing = skin.getDefaultSpacing();
    this.initialBaseCrew = ship.getBaseCrew();
    this.initialFuel = ship.getFuel();
    initialShipContents.addAll(ship.getCargo());
    initialShipContents.addAll(ship.getEquipment());
    initialShipContents.addAll(ship.getSpecialists());
    minimap = new Minimap(universe);
  }
  
  public void redrawRequired() {
    redrawRequired = true;
  }

  @Override
  public void shipStateChanged(Spaceship ship) {
    redrawRequired = true;
    if (ship.getBaseCrew() < initialBaseCrew) {
      reminderSystem.showReminder(MapReminderSystem2.LOST_CREW);
      universe.getGame().addHideReminder(reminderSystem, MapReminderSystem2.LOST_CREW, 11000);
    }
    // Strict comparison: fuel that has gone back up to or above the starting amount raises no
    // reminder.
    if (ship.getFuel() < initialFuel) {
      reminderSystem.showReminder(MapReminderSystem2.LOST_FUEL);
      universe.getGame().addHideReminder(reminderSystem, MapReminderSystem2.LOST_FUEL, 11000);
    }
    for (Cargo cargo : ship.getCargo()) {
      // Hidden items are skipped here, just as they are skipped when the lists are drawn.
      if (cargo.getVisible() && !initialShipContents.contains(cargo)) {
        if (cargo.getEncounter() != null) {
          reminderSystem.showReminder(MapReminderSystem2.USABLE_CARGO);
          reminderSystem.hideReminder(MapReminderSystem2.CARGO);
          universe.getGame().addHideReminder(reminderSystem, MapReminderSystem2.USABLE_CARGO, 11000);
        } else {
          reminderSystem.showReminder(MapReminderSystem2.CARGO);
          universe.getGame().addHideReminder(reminderSystem, MapReminderSystem2.CARGO, 11000);
        }
      }
    }
    for (Equipment equipment : ship.getEquipment()) {
      if (equipment.getVisible() && !initialShipContents.contains(equipment)) {
        // Only equipment with a positive speed value gets the speed-specific reminder; zero or
        // negative speed falls through to the generic one.
        if (equipment.getSpeed() > 0) {
          reminderSystem.showReminder(MapReminderSystem2.SPEED_INCREASING_EQUIPMENT);
          reminderSystem.hideReminder(MapReminderSystem2.EQUIPMENT);
          universe.getGame().addHideReminder(reminderSystem, MapReminderSystem2.SPEED_INCREASING_EQUIPMENT, 11000);
        } else {
          reminderSystem.showReminder(MapReminderSystem2.EQUIPMENT);
          universe.getGame().addHideReminder(reminderSystem, MapReminderSystem2.EQUIPMENT, 11000);
        }
      }
    }
    for (Specialist specialist : ship.getSpecialists()) {
      if (specialist.getVisible() && !initialShipContents.contains(specialist)) {
        if (specialist.getEncounter() != null) {
          reminderSystem.showReminder(MapReminderSystem2.TALKATIVE_SPECIALIST);
          reminderSystem.hideReminder(MapReminderSystem2.SPECIALIST);
          universe.getGame().addHideReminder(reminderSystem, MapReminderSystem2.TALKATIVE_SPECIALIST, 11000);
        } else {
          reminderSystem.showReminder(MapReminderSystem2.SPECIALIST);
          universe.getGame().addHideReminder(reminderSystem, MapReminderSystem2.SPECIALIST, 11000);
        }
      }
    }
  }

  /**
   * Scroll offsets are advanced before anything is drawn, so both the partial and the full path
   * paint with the same offsets for this frame.
   */
  public void update(Graphics2D g) {
    Rectangle innerRect = getWindowInnerRect(g);

    scroll(g, innerRect);
    
    if (!redrawRequired) {
      
      // Partial update
      
      if (minimap != null) {
        Rectangle mapRect = getMapRect(g, innerRect);
        g.translate(mapRect.x, mapRect.y);
        minimap.updateMinimap(g, mapRect.width, mapRect.height);
        g.translate(-mapRect.x, -mapRect.y);
      }
      
      renderTimeLeft(g, innerRect);
      
      return;
    }
    
    // While any list is still scrolling, the flag stays set so every frame repaints the lists at
    // the new offset; once all deltas are zero, this frame is the last full redraw.
    if (specialistScrollDelta == 0 && cargoScrollDelta == 0 && equipmentScrollDelta == 0) {
        redrawRequired = false;
    }

    // Background and frame
    g.setColor(Color.BLACK);
    // Clears the whole panel first, because the lists and text are drawn without backgrounds of
    // their own.
    g.fillRect(0, 0, width, height);
    skin.window(g, new Rectangle(0, 0, width, height), Skin.Style.SHIP_INFO);

    // Navigation map
    if (minimap != null) {
      Rectangle mapRect = getMapRect(g, innerRect);
      g.translate(mapRect.x, mapRect.y);
      minimap.updateMinimap(g, mapRect.width, mapRect.height);
      g.translate(-mapRect.x, -mapRect.y);
    }
    
    // Flight control buttons
    skin.iconButton(g, getStopRect(g, innerRect), ButtonIcon.SPEED_STOP, universe.timeSpeed() == 0);
    skin.iconButton(g, getSlowRect(g, innerRect), ButtonIcon.SPEED_SLOW, universe.timeSpeed() == 0.3);
    skin.iconButton(g, getNormalRect(g, innerRect), ButtonIcon.SPEED_NORMAL, universe.timeSpeed() == 1.0);
    skin.iconButton(g, getFastRect(g, innerRect), ButtonIcon.SPEED_FAST, universe.timeSpeed() == 3.0);

    // Help and in-game menu buttons
    skin.iconButton(g, getHelpRect(g, innerRect), ButtonIcon.HELP, false);

    skin.iconButton(g, getMenuRect(g, innerRect), ButtonIcon.MENU, false);
    
    // Time left display
    renderTimeLeft(g, innerRect);

    // Text info - fuel, speed, crew count
    skin.text(g, getFuelRect(g, innerRect), Skin.Style.SHIP_INFO, "Fuel " + (int) Math.floor(ship.getFuel()));
    // Rounds the speed to one decimal: 2.46 gives round(24.6) = 25, then 25 / 10.0 = 2.5.
    skin.text(g, getSpeedRect(g, innerRect), Skin.Style.SHIP_INFO, "Speed " + Math.round(ship.getSpeed()*10)/10.0);
    skin.text(g, getCrewRect(g, innerRect), Skin.Style.SHIP_INFO, "Crew " + ship.getTotalCrew());
    
    // Specialists, equipment, and cargo lists
    Shape clip = g.getClip();

    ArrayList<ShipAddon> specialistList = new ArrayList<ShipAddon>(ship.getSpecialists());
    skin.text(g, getSectionTitleRect(g, innerRect, "Specialists", 0), Skin.Style.SHIP_INFO, "Specialists");
    int drawSpecialistListHeight = getShipAddonYOffset(g, getSectionScrollListInnerRect(g, innerRect, "Specialists", 0).width,
        specialistList, specialistList.size(), null);
    // Scroll range is the content height minus the visible height; a value of zero or less means
    // every row fits and no scrolling is possible.
    int scrollSpecialistListHeight = drawSpecialistListHeight - getSectionScrollListInnerRect(g, innerRect, "Specialists", 0).height;
    skin.scrollList(g, getSectionScrollListRect(g, innerRect, "Specialists", 0), Skin.Style.SHIP_INFO, scrollSpecialistListHeight, specialistScroll);
    g.setClip(getSectionScrollListInnerRect(g, innerRect, "Specialists", 0)); 
    for (int i = 0; i < specialistList.size(); i++) {
      // Hidden rows are skipped, which matches getShipAddonYOffset, where they take up no height.
      if (!specialistList.get(i).getVisible()) continue;
      if (specialistList.get(i).getEncounter() != null) {
        skin.iconButton(g,
            getShipAddonButtonRect(g, innerRect, "Specialists", 0, specialistList, i, null, specialistScroll, ButtonIcon.TALK),
            ButtonIcon.TALK, false);
      }
      Rectangle shipAddonTextRect = getShipAddonTextRect(g, innerRect, "Specialists", 0, specialistList, i, null, specialistScroll);
      // Centers short text on the button row: a 10-pixel text next to a 16-pixel button moves down
      // by 8 - 5 = 3 pixels.
      if (shipAddonTextRect.height < skin.getIconButtonHeight()) {
        shipAddonTextRect.translate(0, skin.getIconButtonHeight()/2 - shipAddonTextRect.height/2);
      }
      skin.text(g, shipAddonTextRect, Skin.Style.SHIP_INFO, specialistList.get(i).getName());
    }
    g.setClip(clip);

    // One row per key of the stacked map, so identical items show once with a count; mousePressed
    // builds the list the same way and matches clicks to rows by index.
    ArrayList<ShipAddon> equipmentList = new ArrayList<ShipAddon>(ship.getStackedEquipment().keySet());
    skin.text(g, getSectionTitleRect(g, innerRect, "Equipment", 1), Skin.Style.SHIP_INFO, "Equipment");
    int drawEquipmentListHeight = getShipAddonYOffset(g, getSectionScrollListInnerRect(g, innerRect, "Equipment", 1).width,
        equipmentList, equipmentList.size(), ship.getStackedEquipment());
    int scrollEquipmentListHeight = drawEquipmentListHeight - getSectionScrollListInnerRect(g, innerRect, "Equipment", 1).height;
    skin.scrollList(g, getSectionScrollListRect(g, innerRect, "Equipment", 1), Skin.Style.SHIP_INFO, scrollEquipmentListHeight, equipmentScroll);
    g.setClip(getSectionScrollListInnerRect(g, innerRect, "Equipment", 1));
    for (int i = 0; i < equipmentList.size(); i++) {
      if (equipmentList.get(i).getVisible()) {
      skin.iconButton(g,
          getShipAddonButtonRect(g, innerRect, "Equipment", 1, equipmentList, i, ship.getStackedEquipment(), equipmentScroll, ButtonIcon.UNEQUIP),
          ButtonIcon.UNEQUIP, false);
      Rectangle shipAddonTextRect = getShipAddonTextRect(g, innerRect, "Equipment", 1, equipmentList, i, ship.getStackedEquipment(), equipmentScroll);
      if (shipAddonTextRect.height < skin.getIconButtonHeight()) {
        shipAddonTextRect.translate(0, skin.getIconButtonHeight()/2 - shipAddonTextRect.height/2);
      }
      skin.text(g, shipAddonTextRect, Skin.Style.SHIP_INFO, getAddonName(equipmentList.get(i), ship.getStackedEquipment()));
      }
    }
    g.setClip(clip);

    ArrayList<ShipAddon> cargoList = new ArrayList<ShipAddon>(ship.getStackedCargo().keySet());
    skin.text(g, getSectionTitleRect(g, innerRect, "Cargo", 2), Skin.Style.SHIP_INFO, "Cargo");
    int drawCargoListHeight = getShipAddonYOffset(g, getSectionScrollListInnerRect(g, innerRect, "Cargo", 2).width,
        cargoList, cargoList.size(), ship.getStackedCargo());
    int scrollCargoListHeight = drawCargoListHeight - getSectionScrollListInnerRect(g, innerRect, "Cargo", 2).height;
    skin.scrollList(g, getSectionScrollListRect(g, innerRect, "Cargo", 2), Skin.Style.SHIP_INFO, scrollCargoListHeight, cargoScroll);
    g.setClip(getSectionScrollListInnerRect(g, innerRect, "Cargo", 2));
    for (int i = 0; i < cargoList.size(); i++) {
      if (cargoList.get(i).getVisible()) {
      // Cargo shows EQUIP when it is equipment the ship can fit, otherwise USE when it has an
      // encounter, and otherwise no button; its text is still indented by the button column.
      if (cargoList.get(i) instanceof Equipment && ship.canEquip((Equipment) cargoList.get(i))) {
        skin.iconButton(g,
            getShipAddonButtonRect(g, innerRect, "Cargo", 2, cargoList, i, ship.getStackedCargo(), cargoScroll, ButtonIcon.EQUIP),
            ButtonIcon.EQUIP, false);
      } else if (cargoList.get(i).getEncounter() != null) {
        skin.iconButton(g,
            getShipAddonButtonRect(g, innerRect, "Cargo", 2, cargoList, i, ship.getStackedCargo(), cargoScroll, ButtonIcon.USE),
            ButtonIcon.USE, false);
      }
      Rectangle shipAddonTextRect = getShipAddonTextRect(g, innerRect, "Cargo", 2, cargoList, i, ship.getStackedCargo(), cargoScroll);
      if (shipAddonTextRect.height < skin.getIconButtonHeight()) {
        shipAddonTextRect.translate(0, skin.getIconButtonHeight()/2 - shipAddonTextRect.height/2);
      }
      skin.text(g, shipAddonTextRect, Skin.Style.SHIP_INFO, getAddonName(cargoList.get(i), ship.getStackedCargo()));
      }
    }
    g.setClip(clip);
  }

  /**
   * Divides the remaining time by 4 to get days, rounds to tenths, then truncates to an int: 11
   * gives 110 / 4.0 = 27.5, which rounds to 28, giving 2.8 and then 2. A negative value is shown
   * as a positive count of overdue days.
   */
  private final String getTimeLeftText() {
    if (universe.getTimeLeft() < 0) {
      return "Days overdue " + (int) (Math.round(-universe.getTimeLeft()*10/4.0)/10.0);
    } else {
      return "Days left " + (int) (Math.round(universe.getTimeLeft()*10/4.0)/10.0);
    }
  }
  
  /**
   * Paints a black strip across the full inner width before drawing the text, because the partial
   * update draws over the last frame, and a shorter string would otherwise leave old characters
   * behind.
   */
  private final void renderTimeLeft(Graphics2D g, Rectangle innerRect) {
    Rectangle timeRect = getTimeLeftRect(g, innerRect);
    g.setColor(Color.BLACK);
    g.fillRect(innerRect.x, timeRect.y, innerRect.width, timeRect.height);
    skin.text(g, timeRect,
        universe.getTimeLeft() < 0 ? Skin.Style.SHIP_INFO_IMPORTANT : Skin.Style.SHIP_INFO,
            getTimeLeftText());
  }

  /**
   * Moving up is allowed even when the content fits, so an offset left over after a list shrinks
   * can still return to 0. The upper clamp applies only when the content overflows; for example,
   * content 120 in a view of 80 caps the offset at 40, so 36 + 8 becomes 40.
   */
  private final void scroll(Graphics2D g, Rectangle innerRect) {
    // TODO: this could be cached from the rendering step
    ArrayList<ShipAddon> specialistList = new ArrayList<ShipAddon>(ship.getSpecialists());
    int drawSpecialistListHeight = getShipAddonYOffset(g, getSectionScrollListInnerRect(g, innerRect, "Specialists", 0).width,
        specialistList, specialistList.size(), null);
    int scrollSpecialistListHeight = drawSpecialistListHeight - getSectionScrollListInnerRect(g, innerRect, "Specialists", 0).height;
    if (specialistScrollDelta < 0 || scrollSpecialistListHeight > 0) {
      specialistScroll += specialistScrollDelta;
      specialistScroll = specialistScroll < 0 ? 0 : specialistScroll;
    }
    if (scrollSpecialistListHeight > 0) {
      specialistScroll = specialistScroll > scrollSpecialistListHeight ? scrollSpecialistListHeight : specialistScroll;
    }
    ArrayList<ShipAddon> equipmentList = new ArrayList<ShipAddon>(ship.getStackedEquipment().keySet());
    int drawEquipmentListHeight = getShipAddonYOffset(g, getSectionScrollListInnerRect(g, innerRect, "Equipment", 1).width,
        equipmentList, equipmentList.size(), ship.getStackedEquipment());
    int scrollEquipmentListHeight = drawEquipmentListHeight - getSectionScrollListInnerRect(g, innerRect, "Equipment", 1).height;
    if (equipmentScrollDelta < 0 || scrollEquipmentListHeight > 0) {
      equipmentScroll += equipmentScrollDelta;
      equipmentScroll = equipmentScroll < 0 ? 0 : equipmentScroll;
    }
    if (scrollEquipmentListHeight > 0) {
      equipmentScroll = equipmentScroll > scrollEquipmentListHeight ? scrollEquipmentListHeight : equipmentScroll;
    }
    ArrayList<ShipAddon> cargoList = new ArrayList<ShipAddon>(ship.getStackedCargo().keySet());
    int drawCargoListHeight = getShipAddonYOffset(g, getSectionScrollListInnerRect(g, innerRect, "Cargo", 2).width,
        cargoList, cargoList.size(), ship.getStackedCargo());
    int scrollCargoListHeight = drawCargoListHeight - getSectionScrollListInnerRect(g, innerRect, "Cargo", 2).height;
    if (cargoScrollDelta < 0 || scrollCargoListHeight > 0) {
      cargoScroll += cargoScrollDelta;
      cargoScroll = cargoScroll < 0 ? 0 : cargoScroll;
    }
    if (scrollCargoListHeight > 0) {
      cargoScroll = cargoScroll > scrollCargoListHeight ? scrollCargoListHeight : cargoScroll;
    }
  }

  /**
   * Checks are made in a fixed order: speed buttons, but only when no interaction is running, then
   * help, then menu, then the list buttons, then the scroll buttons. The speed, help, menu,
   * unequip and equip hits return at once; encounter hits do not, so the scroll-button checks
   * still run after them.
   */
  public final void mousePressed(MouseEvent e, Graphics2D g) {
    redrawRequired = true;
    Rectangle innerRect = getWindowInnerRect(g);
    Point p = e.getPoint();

    if (universe.getCurrentInteraction() == null) {
      if (getStopRect(g, innerRect).contains(p)) {
        universe.setSpeed(0);
        return;
      }
      if (getSlowRect(g, innerRect).contains(p)) {
        universe.setSpeed(0.3);
        return;
      }
      if (getNormalRect(g, innerRect).contains(p)) {
        universe.setSpeed(1.0);
        return;
      }
      if (getFastRect(g, innerRect).contains(p)) {
        universe.setSpeed(3.0);
        return;
      }
    }
    
    if (getHelpRect(g, innerRect).contains(p)) {
      universe.help();
      return;
    }
    
    // In-game menu button
    if (getMenuRect(g, innerRect).contains(p)) {
      universe.getGame().setShowGameMenu(true);
      return;
    }
    
    // Rebuilds the lists the same way update does, so index i here names the same row that was
    // drawn at that position, provided the ship has not changed since the last draw.
    ArrayList<ShipAddon> specialistList = new ArrayList<ShipAddon>(ship.getSpecialists());
    if (getSectionScrollListInnerRect(g, innerRect, "Specialists", 0).contains(p)) {
      for (int i = 0; i < specialistList.size(); i++) {
        if (!specialistList.get(i).getVisible()) continue;
        // The row's button rectangle uses the same scroll offset as drawing. An encounter is
        // queued only when nothing is running and nothing is already pending, so a second click
        // cannot replace a queued encounter.
        if (getShipAddonButtonRect(g, innerRect, "Specialists", 0, specialistList, i, null, specialistScroll, ButtonIcon.USE).contains(p)) {
          if (universe.getCurrentInteraction() == null && universe.getEncounterToRun() == null) {
            universe.setEncounterToRun(specialistList.get(i).getEncounter());
          }
        }
      }
    }
    ArrayList<ShipAddon> equipmentList = new ArrayList<ShipAddon>(ship.getStackedEquipment().keySet());
    if (getSectionScrollListInnerRect(g, innerRect, "Equipment", 1).contains(p)) {
      for (int i = 0; i < equipmentList.size(); i++) {
        if (!equipmentList.get(i).getVisible()) continue;
        if (getShipAddonButtonRect(g, innerRect, "Equipment", 1, equipmentList, i, ship.getStackedEquipment(), equipmentScroll, ButtonIcon.UNEQUIP).contains(p)) {
          // Moves the named item from equipment into cargo, then returns at once because both
          // lists have changed and the indices no longer match.
          universe.getCurrentSpaceship().giveAsCargo(
              universe.getCurrentSpaceship().takeEquipment(equipmentList.get(i).getName()));
          return;
        }
      }
    }
    ArrayList<ShipAddon> cargoList = new ArrayList<ShipAddon>(ship.getStackedCargo().keySet());
    if (getSectionScrollListInnerRect(g, innerRect, "Cargo", 2).contains(p)) {
      for (int i = 0; i < cargoList.size(); i++) {
        if (!cargoList.get(i).getVisible()) continue;
        if (cargoList.get(i) instanceof Equipment
            && ship.canEquip((Equipment) cargoList.get(i))) {
          if (getShipAddonButtonRect(g, innerRect, "Cargo", 2, cargoList, i, ship.getStackedCargo(), cargoScroll, ButtonIcon.EQUIP).contains(p)) {
            // Removes the named item with take and passes it to give; returns at once because the
            // cargo and equipment lists change.
            universe.getCurrentSpaceship().give(
                universe.getCurrentSpaceship().take(cargoList.get(i).getName()));
            return;
          }
        } else {
          if (getShipAddonButtonRect(g, innerRect, "Cargo", 2, cargoList, i, ship.getStackedCargo(), cargoScroll, ButtonIcon.USE).contains(p)) {
            if (universe.getCurrentInteraction() == null && universe.getEncounterToRun() == null) {
              universe.setEncounterToRun(cargoList.get(i).getEncounter());
            }
          }
        }
      }
    }

    // For each list, the button with false sets an upward delta and the button with true sets a
    // downward delta; update then moves the list 8 pixels per frame until mouseReleased.
    Rectangle specialistScrollListRect = getSectionScrollListRect(g, innerRect, "Specialists", 0);
    if (skin.getScrollButtonRect(g, specialistScrollListRect, Style.SHIP_INFO, false).contains(p)) {
      specialistScrollDelta = -8;
    }
    if (skin.getScrollButtonRect(g, specialistScrollListRect, Style.SHIP_INFO, true).contains(p)) {
      specialistScrollDelta = 8;
    }
    
    Rectangle equipmentScrollListRect = getSectionScrollListRect(g, innerRect, "Equipment", 1);
    if (skin.getScrollButtonRect(g, equipmentScrollListRect, Style.SHIP_INFO, false).contains(p)) {
      equipmentScrollDelta = -8;
    }
    if (skin.getScrollButtonRect(g, equipmentScrollListRect, Style.SHIP_INFO, true).contains(p)) {
      equipmentScrollDelta = 8;
    }

    Rectangle cargoScrollListRect = getSectionScrollListRect(g, innerRect, "Cargo", 2);
    if (skin.getScrollButtonRect(g, cargoScrollListRect, Style.SHIP_INFO, false).contains(p)) {
      cargoScrollDelta = -8;
    }
    if (skin.getScrollButtonRect(g, cargoScrollListRect, Style.SHIP_INFO, true).contains(p)) {
      cargoScrollDelta = 8;
    }

  }
  
  /**
   * Stops all scrolling and forces one more full redraw, which also clears the scrolling state of
   * the buttons.
   */
  public final void mouseReleased() {
    redrawRequired = true;
    specialistScrollDelta = 0;
    equipmentScrollDelta = 0;
    cargoScrollDelta = 0;
  }

  /**
   * Inner area of the window frame in panel coordinates; every other rectangle is derived from it.
   */
  private final Rectangle getWindowInnerRect(Graphics2D g) {
    return skin.getWindowInnerRect(g, new Rectangle(0, 0, width, height), Skin.Style.SHIP_INFO);
  }
  
  private final Rectangle getMapRect(Graphics2D g, Rectangle innerRect) {
    return new Rectangle(innerRect.x, innerRect.y, innerRect.width, innerRect.width); // make width and height the same
  }

  /**
   * A row as wide as the map and as tall as the stop button; the name and time-left lines are
   * placed below it.
   */
  private final Rectangle getSpeedControlsRect(Graphics2D g, Rectangle innerRect) {
    Rectangle mapRect = getMapRect(g, innerRect);
    Point p = new Point(innerRect.x, mapRect.y + mapRect.height + SECTION_TO_SECTION);
    Rectangle rect = skin.getIconButtonRect(g, p, ButtonIcon.SPEED_STOP); // approximate
    return new Rectangle(p.x, p.y, mapRect.width, rect.height);
  }
  /**
   * The stop button sits one section gap below the map; each following button is chained off the
   * previous one, so resizing any button shifts every button to its right.
   */
  private final Rectangle getStopRect(Graphics2D g, Rectangle innerRect) {
    Rectangle mapRect = getMapRect(g, innerRect);
    Point p = new Point(innerRect.x, mapRect.y + mapRect.height + SECTION_TO_SECTION);
    return skin.getIconButtonRect(g, p, ButtonIcon.SPEED_STOP);
  }
  private final Rectangle getSlowRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getStopRect(g, innerRect);
    Point p = new Point(rect.x + rect.width + skin.getDefaultSpacing(), rect.y);
    return skin.getIconButtonRect(g, p, ButtonIcon.SPEED_SLOW);
  }
  private final Rectangle getNormalRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getSlowRect(g, innerRect);
    Point p = new Point(rect.x + rect.width + skin.getDefaultSpacing(), rect.y);
    return skin.getIconButtonRect(g, p, ButtonIcon.SPEED_NORMAL);
  }
  private final Rectangle getFastRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getNormalRect(g, innerRect);
    Point p = new Point(rect.x + rect.width + skin.getDefaultSpacing(), rect.y);
    return skin.getIconButtonRect(g, p, ButtonIcon.SPEED_FAST);
  }
  private final Rectangle getHelpRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getFastRect(g, innerRect);
    // Double spacing visually separates help and menu from the four speed buttons.
    Point p = new Point(rect.x + rect.width + skin.getDefaultSpacing()*2, rect.y);
    return skin.getIconButtonRect(g, p, ButtonIcon.HELP);
  }
  private final Rectangle getMenuRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getHelpRect(g, innerRect);
    Point p = new Point(rect.x + rect.width + skin.getDefaultSpacing(), rect.y);
    return skin.getIconButtonRect(g, p, ButtonIcon.MENU);
  }
  /**
   * Starts at the same point as getTimeLeftRect; the fuel line is placed below the height measured
   * here for the ship's name.
   */
  private final Rectangle getNameRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getSpeedControlsRect(g, innerRect);
    Point p = new Point(innerRect.x, rect.y + rect.height + SECTION_TO_SECTION);
    Rectangle textRect = skin.getTextRect(g, p, Skin.Style.SHIP_INFO, innerRect.width, ship.getName());
    return textRect;
  }
  private final Rectangle getTimeLeftRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getSpeedControlsRect(g, innerRect);
    Point p = new Point(innerRect.x, rect.y + rect.height + SECTION_TO_SECTION);
    // Uses the same style choice as renderTimeLeft, so the measured size matches the drawn text.
    Rectangle textRect = skin.getTextRect(g, p,
        universe.getTimeLeft() < 0 ? Skin.Style.SHIP_INFO_IMPORTANT : Skin.Style.SHIP_INFO,
            innerRect.width, getTimeLeftText());
    return textRect;
  }
  private final Rectangle getFuelRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getNameRect(g, innerRect);
    Point p = new Point(innerRect.x, rect.y + rect.height + ELEMENT_TO_ELEMENT);
    Rectangle textRect = skin.getTextRect(g, p, Skin.Style.SHIP_INFO, innerRect.width,
        "Fuel " + (int) Math.floor(ship.getFuel()));
    return textRect;
  }
  private final Rectangle getSpeedRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getFuelRect(g, innerRect);
    Point p = new Point(innerRect.x, rect.y + rect.height + ELEMENT_TO_ELEMENT);
    Rectangle textRect = skin.getTextRect(g, p, Skin.Style.SHIP_INFO, innerRect.width,
        "Speed " + Math.round(ship.getSpeed()*10)/10.0);
    return textRect;
  }
  private final Rectangle getCrewRect(Graphics2D g, Rectangle innerRect) {
    Rectangle rect = getSpeedRect(g, innerRect);
    Point p = new Point(innerRect.x, rect.y + rect.height + ELEMENT_TO_ELEMENT);
    Rectangle textRect = skin.getTextRect(g, p, Skin.Style.SHIP_INFO, innerRect.width,
        "Crew " + ship.getTotalCrew());
    return textRect;
  }
  /**
   * Example: with an inner height of 600 and the crew line ending at 300, 300 pixels remain, so
   * each section is 300 / 3 - 10 = 90 pixels high.
   */
  private final int getSectionHeight(Graphics2D g, Rectangle innerRect) {
    // The space below the crew count is split evenly between the three lists
    Rectangle rect = getCrewRect(g, innerRect);
    int height = innerRect.height - rect.y - rect.height;
    return (height / 3) - SECTION_TO_SECTION;
  }
  private final Rectangle getSectionTitleRect(Graphics2D g, Rectangle innerRect, String title, int sectionIndex) {
    Rectangle rect = getCrewRect(g, innerRect);
    // Section i starts at crew bottom + i * (section height + 10) + 10; with a section height of
    // 90, the cargo title (index 2) starts 210 pixels below the crew line.
    Point p = new Point(innerRect.x, rect.y + rect.height + sectionIndex * (getSectionHeight(g, innerRect) + SECTION_TO_SECTION) + SECTION_TO_SECTION);
    Rectangle textRect = skin.getTextRect(g, p, Skin.Style.SHIP_INFO, innerRect.width, title);
    return textRect;
  }
  private final Rectangle getSectionScrollListRect(Graphics2D g, Rectangle innerRect, String title, int sectionIndex) {
    Rectangle rect = getSectionTitleRect(g, innerRect, title, sectionIndex);
    // The list fills the rest of its section below the title and a 3-pixel gap.
    Rectangle scrollListRect = new Rectangle(
        innerRect.x, rect.y + rect.height + ELEMENT_TO_ELEMENT, innerRect.width,
        getSectionHeight(g, innerRect) - rect.height - ELEMENT_TO_ELEMENT); 
    return scrollListRect;
  }
  private final Rectangle getSectionScrollListInnerRect(Graphics2D g, Rectangle innerRect, String title, int sectionIndex) {
    Rectangle scrollListRect = getSectionScrollListRect(g, innerRect, title, sectionIndex); 
    Rectangle scrollListInnerRect = skin.getScrollListInnerRect(g, scrollListRect, Style.SHIP_INFO);
    return scrollListInnerRect;
  }
  
  /**
   * Adds a count prefix only for stacks larger than one: a count of 3 gives "3x " plus the name,
   * while a null map, a missing entry or a count of 1 gives the plain name.
   */
  private final String getAddonName(ShipAddon addon, Map<? extends ShipAddon, Integer> stacked) {
    return (stacked == null || stacked.get(addon) == null || stacked.get(addon) <= 1
        ? addon.getName() : stacked.get(addon).intValue() + "x " + addon.getName());
  }
  
  /**
   * Sums the heights of the visible rows before numAddons, so passing the list size gives the
   * total content height and passing an index gives that row's top. Each row takes the larger of
   * its text height plus 3 and the button height, with text wrapped to the width left after the
   * button column. For example, text heights 12 and 30 with 16-pixel buttons give 16 + 33 = 49
   * pixels before row 2.
   */
  private final int getShipAddonYOffset(Graphics2D g, int width, List<ShipAddon> shipAddonList, int numAddons,
      Map<? extends ShipAddon, Integer> stacked) {
    int y = 0;
    for (int i = 0; i < numAddons; i++) {
      if (!shipAddonList.get(i).getVisible()) continue;
      y += Math.max(skin.getTextRect(g, new Point(0, 0), Style.SHIP_INFO,
          width - (skin.getIconButtonWidth() + ELEMENT_TO_ELEMENT),
          getAddonName(shipAddonList.get(i), stacked)).height + ELEMENT_TO_ELEMENT,
              skin.getIconButtonHeight());
    }
    return y;
  }
  
  /**
   * The text starts to the right of the button column and moves up by the scroll offset, so it
   * stays level with the button drawn for the same row.
   */
  private final Rectangle getShipAddonTextRect(Graphics2D g, Rectangle innerRect, String title, int sectionIndex,
      List<ShipAddon> shipAddonList, int index, Map<? extends ShipAddon, Integer> stacked, int scroll) {
    Rectangle scrollListInnerRect = getSectionScrollListInnerRect(g, innerRect, title, sectionIndex);
    int y = getShipAddonYOffset(g, scrollListInnerRect.width, shipAddonList, index, stacked);
    scrollListInnerRect.x += skin.getIconButtonWidth() + ELEMENT_TO_ELEMENT;
    scrollListInnerRect.width -= skin.getIconButtonWidth() + ELEMENT_TO_ELEMENT;
    return skin.getTextRect(g, new Point(scrollListInnerRect.x, scrollListInnerRect.y + y - scroll), 
        Skin.Style.SHIP_INFO, scrollListInnerRect.width, getAddonName(shipAddonList.get(index), stacked));
  }
  
  /**
   * The button sits at the list's left edge, at the same row top and scroll offset as the text
   * rectangle; drawing and hit-testing both use this rectangle.
   */
  private final Rectangle getShipAddonButtonRect(Graphics2D g, Rectangle innerRect, String title, int sectionIndex,
      List<ShipAddon> shipAddonList, int index, Map<? extends ShipAddon, Integer> stacked, int scroll, ButtonIcon icon) {
    Rectangle scrollListInnerRect = getSectionScrollListInnerRect(g, innerRect, title, sectionIndex);
    int y = getShipAddonYOffset(g, scrollListInnerRect.width, shipAddonList, index, stacked);
    scrollListInnerRect.width -= skin.getIconButtonWidth() + ELEMENT_TO_ELEMENT;
    return skin.getIconButtonRect(g, new Point(scrollListInnerRect.x, scrollListInnerRect.y + y - scroll), icon);
  }
  
}
