/*
 * Draws a ship-information side panel: a window with two top buttons (Quit and Tutorial in
 * tutorial mode, Menu and Manual otherwise), a square minimap, and a two-tab area. The Crew tab
 * shows a crew list; the Ship tab shows speed, fuel, optional damage bars, and equipment and cargo
 * lists. layout() computes every rectangle and builds the three scroll lists once, on the first
 * update or updateMinimap call. update() repaints only while redrawRequired is set; ship-state
 * callbacks, clicks and list ticks set it. Nested renderer listeners turn row buttons into talk,
 * use, equip and unequip actions, and three inner models feed each list from the ship's reports.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.gui.AddonEntry.Type;
import com.zalnobex.sess.gui.Skin.ButtonIcon;
import com.zalnobex.sess.gui.Skin.Style;
import com.zalnobex.sess.gui.combat.spriteengine.ShipInfoSprite;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.widget.ZScrollList;
import com.zalnobex.sess.gui.widget.ZScrollList.Model;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.List;

/**
 * Serves both as the game view that draws and takes input, and as the ship's state-change
 * listener, which only flips flags that the next update or tick acts on.
 */
public class ShipInfo2 implements Spaceship.ShipStateChangeListener, GameView {

    private Spaceship ship;
    private Universe u;
    private final int width;
    private final int height;
    private final MediaProvider media;
    private final Rectangle bounds;
    private final Skin skin;
    private final Minimap minimap;

    // Updated in layout()
    private boolean layouted;
    /**
     * Quit shares its origin with Menu, and Tutorial shares its origin with Manual; only one pair
     * is drawn and hit-tested, depending on u.isTutorial().
     */
    private Rectangle quit;
    private Rectangle tutorial;
    private Rectangle menu;
    private Rectangle help;
    private Rectangle map;
    private Rectangle tabSelector;
    /**
     * The three title rectangles are replaced on every repaint so they fit the current count text;
     * only their stored location carries over from layout.
     */
    private Rectangle crewTitle;
    private Rectangle equipmentTitle;
    private Rectangle cargoTitle;
    private Rectangle speed;
    private Rectangle fuel;
    /**
     * Set together with structureRect and both title rectangles only when the ship was damaged at
     * layout time, otherwise null; shipStateChanged(Spaceship) compares this null state with the
     * ship's current damage to decide whether to re-layout.
     */
    private Rectangle armourRect;
    private Rectangle structureRect;
    private Rectangle armourRectTitle;
    private Rectangle structureRectTitle;
    private boolean crewTabSelected = true;
    /**
     * One-shot request: set by shipStateChanged(Spaceship, true) and cleared by update right after
     * the crew list has scrolled to the changed entry.
     */
    private boolean focusOnCrewChanges = false;
    private ZScrollList<AddonEntry<CrewMember>> crewMemberList;
    private ZScrollList<AddonEntry<Equipment>> equipmentList;
    private ZScrollList<AddonEntry<Cargo>> cargoList;
    /**
     * Null until layout has run, which is why tick checks layouted before iterating it.
     */
    private ZScrollList<?>[] allLists;

    private static final String[] TAB_NAMES = { "Crew", "Ship" };

    /**
     * Starts true so the very first update paints the whole panel.
     */
    private boolean redrawRequired = true;

    public ShipInfo2(Universe u, Spaceship ship, int width, int height,
            Skin skin, MediaProvider media, StarMap2 map) {
        super();
        this.u = u;
        this.ship = ship;
        this.width = width;
        this.height = height;
        this.skin = skin;
        this.media = media;
        bounds = new Rectangle(0, 0, width, height);
        minimap = new Minimap(u, map);
    }

    /**
     * Returns bounds when it painted and null when nothing changed, so callers can limit what they
     * copy to the screen.
     */
    public Rectangle update(Graphics2D g) {
        // Must come first: every rectangle and list used below is null until layout has run once.
        layout(g);
        if (!redrawRequired) {
            return null;
        }
        redrawRequired = false;

        Style s = Style.SHIP_INFO;

        // The window background is painted first so the buttons, minimap and text are drawn on top
        // of it.
        skin.window(g, bounds, s);

        if (u.isTutorial()) {
            skin.button(g, quit, s, "Quit", true);
            skin.button(g, tutorial, s, "Tutorial", true);
        } else {
            skin.button(g, menu, s, "Menu", true, 0);
            skin.button(g, help, s, "Manual", true);
        }
        updateMinimap(g);
        // Tab index 0 is Crew and 1 is Ship, matching TAB_NAMES and the left/right split used in
        // click.
        skin.tabSelector(g, tabSelector, s, TAB_NAMES, crewTabSelected ? 0 : 1);

        Rectangle innerR = skin.getWindowInnerRect(g, bounds, s);

        if (crewTabSelected) {
            String crewTxt = "Crew (" + ship.crew.size() + ")";
            // Remeasures the title for the live count, then right-aligns it: with innerR.x 10,
            // innerR.width 200 and a text width of 60, the title's x becomes 150.
            crewTitle = skin.getTextRect(g, crewTitle.getLocation(), s, innerR.width, crewTxt);
            crewTitle.x = innerR.x + innerR.width - crewTitle.width;
            skin.text(g, crewTitle, s, crewTxt);

            if (focusOnCrewChanges) {
                focusOnCrewChanges(g);
                // Cleared after focusing so the list only jumps to the change once per request,
                // not on every later repaint.
                focusOnCrewChanges = false;
            }
            crewMemberList.draw(g);
        } else {
            // Speed
            String speedTxt = "Speed " + roundToTenths(ship.getSpeed()) + " / "
                    + roundToTenths(ship.getInNebulaSpeed());
            // Both speeds are rounded to one decimal place, so a speed of 3.14159 shows as 3.1.
            skin.text(g, speed, s, speedTxt);
            // Fuel
            skin.text(g, fuel, s, "Fuel " + (int) Math.floor(ship.getFuel()));
            // Bars are drawn only if the ship was damaged when the layout was last computed.
            if (armourRect != null) {
                ShipInfoSprite.drawBar(g, skin, armourRect,
                        ship.getCombatStat(ShipStat.ARMOUR_LEFT).intValue(),
                        ship.getCombatStat(ShipStat.MAX_ARMOUR).intValue(),
                        0, ShipSprite.ARMOUR_DARK, ShipSprite.ARMOUR,
                        armourRectTitle, "Armour");
                ShipInfoSprite.drawBar(g, skin, structureRect,
                        ship.getCombatStat(ShipStat.STRUCTURE_LEFT).intValue(),
                        ship.getCombatStat(ShipStat.MAX_STRUCTURE).intValue(), 0,
                        ShipSprite.STRUCTURE_DARK, ShipSprite.STRUCTURE,
                        structureRectTitle, "Hull Integrity");
            }
            // Equipment
            String eqTxt = "Equipment (" + ship.equipment.size() + ")";
            equipmentTitle = skin.getTextRect(g, equipmentTitle.getLocation(), s, innerR.width, eqTxt);
            equipmentTitle.x = innerR.x + innerR.width - equipmentTitle.width;
            skin.text(g, equipmentTitle, s, eqTxt);
            equipmentList.draw(g);
            // Cargo Bay
            String cTxt = "Cargo (" + ship.cargo.size() + ")";
            cargoTitle = skin.getTextRect(g, cargoTitle.getLocation(), s, innerR.width, cTxt);
            cargoTitle.x = innerR.x + innerR.width - cargoTitle.width;
            skin.text(g, cargoTitle, s, cTxt);
            cargoList.draw(g);
        }

        return bounds;
    }

    /**
     * Scrolls the crew list to the first report entry whose type is not NORMAL; if every entry is
     * NORMAL, nothing moves.
     */
    private void focusOnCrewChanges(Graphics2D g) {
        for (AddonEntry<CrewMember> e : ship.crew.getReport()) {
            if (e.type != Type.NORMAL) {
                crewMemberList.focusOn(g, e);
                return;
            }
        }
    }

    /**
     * Shifts one decimal place left, rounds, and shifts back: 2.46 becomes 24.6, rounds to 25,
     * then 2.5.
     */
    private static double roundToTenths(double d) {
        return Math.round(d * 10) / 10.0;
    }

    /**
     * Runs its body once; shipStateChanged(Spaceship) clears layouted to force a rerun. Each run
     * builds new list objects, so state held by the previous lists is not carried over.
     */
    private void layout(Graphics2D g) {
        if (layouted) {
            return;
        }

        Rectangle innerR = skin.getWindowInnerRect(g, bounds, Style.SHIP_INFO);

        // Top buttons
        int buttonWidth = innerR.width / 2;
        menu = skin.getButtonRect(g, innerR.getLocation(), Style.SHIP_INFO,
                buttonWidth, "Menu");

        help = skin.getButtonRect(g, new Point(menu.x + menu.width
                + skin.getDefaultSpacing(), innerR.y), Style.SHIP_INFO,
                buttonWidth, "Manual");

        quit = skin.getButtonRect(g, innerR.getLocation(),
                Style.SHIP_INFO, buttonWidth, "Quit");

        tutorial = skin.getButtonRect(g, new Point(quit.x + quit.width
                + skin.getDefaultSpacing(), innerR.y), Style.SHIP_INFO,
                buttonWidth, "Tutorial");

        // Minimap
        map = new Rectangle(innerR.x, help.y + help.height
                + skin.getDefaultSpacing(), innerR.width, innerR.width);

        // Tab selector
        int tabHeight = skin.getTabSelectorHeight(g, Style.SHIP_INFO, innerR.width, TAB_NAMES);
        tabSelector = new Rectangle(innerR.x, map.y + map.height + skin.getDefaultSpacing(), innerR.width,
                tabHeight);

        // Crew section
        crewTitle = skin.getTextRect(g, new Point(innerR.x, tabSelector.y + tabSelector.height
                + skin.getDefaultSpacing()), Style.SHIP_INFO, innerR.width, "Crew");
        // The crew list height runs to the inner bottom edge: with innerR.y 10, innerR.height 600
        // and a list top of 300, the height is 610 − 300 = 310.
        Rectangle crewR = new Rectangle(innerR.x, crewTitle.y + crewTitle.height
                + skin.getDefaultSpacing() / 2, innerR.width, innerR.y + innerR.height
                - (crewTitle.y + crewTitle.height + skin.getDefaultSpacing() / 2));
        // One object is passed twice, acting as the list's renderer and as its click listener.
        CrewRendererListener srl = new CrewRendererListener(skin, media, u);
        crewMemberList = new ZScrollList<AddonEntry<CrewMember>>(new CrewMemberModel(), srl, srl, skin,
                Style.SHIP_INFO, crewR);

        // Speed, Fuel
        speed = skin.getTextRect(g, new Point(innerR.x, tabSelector.y + tabSelector.height
                + skin.getDefaultSpacing()), Style.SHIP_INFO, innerR.width, "Speed...");
        // Widened to the full inner width so the speed tooltip triggers anywhere along the row,
        // not only over the measured sample text.
        speed.width = innerR.width;
        fuel = skin.getTextRect(g, new Point(innerR.x, speed.y + speed.height
                + skin.getDefaultSpacing() / 2), Style.SHIP_INFO, innerR.width, "Fuel...");
        fuel.width = innerR.width;

        // Bars
        int vSpaceLeft;
        int y;
        // When damaged, two 16-pixel bars are stacked below fuel, and their titles are nudged 3
        // pixels right and down to sit inside the bars.
        if (ship.isDamaged()) {
            armourRect = new Rectangle(innerR.x, fuel.y + fuel.height + skin.getDefaultSpacing() / 2, innerR.width, 16);
            armourRectTitle = skin.getTextRect(g, armourRect.getLocation(), Style.COMBAT_GUI_BARS, innerR.width,
                    "Armour");
            armourRectTitle.translate(3, 3);
            structureRect = new Rectangle(innerR.x, armourRect.y + armourRect.height + skin.getDefaultSpacing() / 2,
                    innerR.width, 16);
            structureRectTitle = skin.getTextRect(g, structureRect.getLocation(), Style.COMBAT_GUI_BARS, innerR.width,
                    "Hull Integrity");
            structureRectTitle.translate(3, 3);

            // The height left below the bars, shared between the equipment and cargo sections.
            vSpaceLeft = (innerR.y + innerR.height) - structureRect.y - structureRect.height
                    - skin.getDefaultSpacing();
            y = structureRect.y + structureRect.height + skin.getDefaultSpacing();
        } else {
            armourRect = null;
            armourRectTitle = null;
            structureRect = null;
            structureRectTitle = null;

            // Here no spacing is subtracted, unlike the damaged branch, so the lists start
            // directly under the fuel line.
            vSpaceLeft = (innerR.y + innerR.height) - fuel.y - fuel.height;
            y = fuel.y + fuel.height;
        }

        // Equipment
        equipmentTitle = skin.getTextRect(g, new Point(innerR.x, y), Style.SHIP_INFO, innerR.width,
                "Equipment");
        // Each list gets half of vSpaceLeft minus its title and a spacing: with vSpaceLeft 400, a
        // title height of 20 and spacing 10, the height is 200 − 20 − 10 = 170.
        Rectangle eqR = new Rectangle(innerR.x, equipmentTitle.y + equipmentTitle.height
                + skin.getDefaultSpacing() / 2, innerR.width, vSpaceLeft / 2 - equipmentTitle.height
                - skin.getDefaultSpacing());
        EquipmentRendererListener erl = new EquipmentRendererListener(u, skin, media, ship);
        equipmentList = new ZScrollList<AddonEntry<Equipment>>(new EquipmentModel(), erl, erl, skin,
                Style.SHIP_INFO, eqR);

        // Cargo Bay
        cargoTitle = skin.getTextRect(g, new Point(innerR.x, eqR.y + eqR.height
                + skin.getDefaultSpacing()), Style.SHIP_INFO, innerR.width,
                "Cargo");
        Rectangle cR = new Rectangle(innerR.x, cargoTitle.y + cargoTitle.height
                + skin.getDefaultSpacing() / 2, innerR.width, (vSpaceLeft / 2) - cargoTitle.height
                        - skin.getDefaultSpacing());
        CargoRendererListener crl = new CargoRendererListener(skin, media, u, ship);
        cargoList = new ZScrollList<AddonEntry<Cargo>>(new CargoModel(), crl, crl, skin, Style.SHIP_INFO, cR);

        // The order here is the order in which tick advances the lists.
        allLists = new ZScrollList<?>[] { crewMemberList, equipmentList, cargoList };

        // Set last, so a layout that fails partway is attempted again on the next call.
        layouted = true;
    }

    public void forceUpdate() {
        redrawRequired = true;
    }

    public boolean isUpdateNeeded() {
        return redrawRequired;
    }

    /**
     * Showing crew info forces the Crew tab and asks the next update to scroll to the changed crew
     * entry.
     */
    public synchronized void shipStateChanged(Spaceship s, boolean showCrewInfo) {
        if (showCrewInfo) {
            crewTabSelected = true;
            focusOnCrewChanges = true;
        }
        redrawRequired = true;
    }

    /**
     * Chooses the tab from which collection has stacked changes: crew changes win, equipment or
     * cargo changes select the Ship tab, and with no changes the tab stays as it is.
     */
    public synchronized void shipStateChanged(Spaceship s) {
        if (ship.crew.getChangesStacked().size() > 0) {
            crewTabSelected = true;
        } else if (ship.cargo.getChangesStacked().size() > 0
                || ship.equipment.getChangesStacked().size() > 0) {
            crewTabSelected = false;
        }

        // Damage state changed: re-layout and show the ship tab
        if (s.isDamaged() == (armourRect == null)) {
            layouted = false;
            // Switches to the Ship tab, where the bars that just appeared or disappeared are
            // shown.
            crewTabSelected = false;
        }

        redrawRequired = true;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Nothing to do
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Nothing to do
    }

    /**
     * Shifts the origin so the minimap draws in its own 0-based coordinates, then shifts back so
     * later drawing is unaffected.
     */
    public Rectangle updateMinimap(Graphics2D g) {
        layout(g);
        if (minimap != null) {
            g.translate(map.x, map.y);
            minimap.updateMinimap(g, map.width, map.height);
            g.translate(-map.x, -map.y);
            return map;
        }
        return null;
    }

    @Override
    public boolean tick(Graphics2D g) {
        if (!layouted) {
            return redrawRequired;
        }
        // Every list is ticked, including those on the hidden tab. OR-ing keeps any redraw that
        // was already pending.
        for (ZScrollList<?> l : allLists) {
            redrawRequired |= l.tick(g);
        }
        return redrawRequired;
    }

    @Override
    public final void click(Graphics2D g, Point p) {
        if (!layouted) {
            return;
        }
        // Any click after layout marks the panel for repaint, even if it hits nothing.
        redrawRequired = true;

        // Hit-test order is minimap, top buttons, tab selector, then the lists of the visible tab.
        if (map.contains(p)) {
            if (minimap != null) {
                minimap.click(new Point(p.x - map.x, p.y - map.y), map.width, map.height);
            }
            return;
        } else if (u.isTutorial()) {
            // In tutorial mode the Tutorial button only replays the last tutorial encounter when
            // no encounter is running and one exists; otherwise the click falls through to the tab
            // and list checks.
            if (quit.contains(p)) {
                u.quitGame(false);
                return;
            } else if (tutorial.contains(p) && !u.getEncountersAreRunning()
                    && u.getLastTutorialEncounter() != null) {
                u.getEStack().enqueueEncounter(u.getLastTutorialEncounter());
                return;
            }
        } else if (help.contains(p)) {
            u.help();
            return;
        } else if (menu.contains(p)) {
            u.getGame().setShowGameMenu(true);
            return;
        }

        if (tabSelector.contains(p)) {
            // The left half of the selector picks Crew and the right half picks Ship.
            crewTabSelected = p.x < tabSelector.x + tabSelector.width / 2;
            return;
        }

        if (crewTabSelected) {
            crewMemberList.click(g, p);
        } else {
            // Both Ship-tab lists receive the point; cargo goes first.
            cargoList.click(g, p);
            equipmentList.click(g, p);
        }
    }

    /**
     * Equipment moves are blocked while the player's own ship (u.myShip(), not necessarily this
     * panel's ship) is fleeing or while encounters are running.
     */
    private static boolean canEquipOrUnequip(Universe u) {
        return !u.myShip().getController().isFleeing()
                && !u.getEncountersAreRunning();
    }

    @Override
    public final void mouseReleased() {
        if (!layouted) {
            return;
        }
        // Releases go to all three lists regardless of the tab, so a drag started in any list is
        // ended.
        crewMemberList.mouseReleased();
        equipmentList.mouseReleased();
        cargoList.mouseReleased();
    }

    @Override
    public Object drag(Graphics2D g, Point p, Object dragOwner) {
        if (!layouted) {
            return dragOwner;
        }
        if (dragOwner == minimap) {
            minimap.click(new Point(p.x - map.x, p.y - map.y), map.width, map.height);
            return minimap;
        } else if (dragOwner == null && map.contains(p)) {
            minimap.click(new Point(p.x - map.x, p.y - map.y), map.width, map.height);
            return minimap;
        } else if (crewTabSelected) {
            Object childDragOwner = crewMemberList.drag(g, p, dragOwner);
            // An existing owner is kept; only an unowned drag adopts what the list reports.
            dragOwner = dragOwner == null ? childDragOwner : dragOwner;
        } else {
            Object childDragOwner = equipmentList.drag(g, p, dragOwner);
            dragOwner = dragOwner == null ? childDragOwner : dragOwner;

            // Cargo sees the owner the equipment list may have just claimed, so the equipment list
            // takes precedence.
            childDragOwner = cargoList.drag(g, p, dragOwner);
            dragOwner = dragOwner == null ? childDragOwner : dragOwner;
        }
        return dragOwner;
    }

    @Override
    public void mouseMoved(Graphics2D g, Point p) {
        // Nothing to do
    }

    @Override
    public String getTooltipText(Graphics2D g, Point p) {
        if (!layouted) {
            return null;
        }
        // The point is converted to minimap-local coordinates, just as for clicks and drags.
        if (map.contains(p) && minimap != null) {
            return minimap.getTooltipText(g, new Point(p.x - map.x, p.y - map.y), map.width, map.height);
        }
        if (crewTabSelected) {
            if (crewMemberList.getBounds().contains(p)) {
                return crewMemberList.getTooltipText(g, p);
            }
        } else {
            if (speed.contains(p)) {
                return (roundToTenths(ship.getSpeed()) + " in normal space, "
                        + roundToTenths(ship.getInNebulaSpeed()) + " inside nebulas");
            } else if (armourRect != null && (armourRect.contains(p) || structureRect.contains(p))) {
                return "Your ship is damaged. Return to Fleet HQ or a friendly shipyard to repair it.";
            } else if (cargoList.getBounds().contains(p)) {
                return cargoList.getTooltipText(g, p);
            } else if (equipmentList.getBounds().contains(p)) {
                return equipmentList.getTooltipText(g, p);
            }
        }

        return null;
    }

    /**
     * Crew rows show a Talk button only for members with an encounter; clicking the row elsewhere
     * selects the member for display.
     */
    private static final class CrewRendererListener extends AddonRendererListener<CrewMember> {

        private final Universe u;

        private CrewRendererListener(Skin s, MediaProvider media, Universe u) {
            super(s, media);
            this.u = u;
        }

        private static final ButtonIcon[] NONE = new ButtonIcon[0];
        private static final ButtonIcon[] TALK = new ButtonIcon[] { ButtonIcon.TALK };

        private static final String[] NONE_TT = new String[0];
        private static final String[] TALK_TT = new String[] { "Talk" };

        @Override
        public ButtonIcon[] getButtons(CrewMember item) {
            // Shared static arrays are returned, so callers must not modify them.
            return (item.getEncounter() == null) ? NONE : TALK;
        }

        @Override
        public String[] getButtonTooltips(CrewMember item, int elementNumber) {
            return (item.getEncounter() == null) ? NONE_TT : TALK_TT;
        }

        @Override
        public void clickButton(CrewMember item, int elementNumber, int buttonNumber) {
            // Checks the same condition as getButtons, so a click never enqueues a member without
            // an encounter.
            if (item.getEncounter() != null) {
                u.getEStack().enqueueAddonEncounter(item);
            }
        }

        @Override
        public void clickNotOnButton(CrewMember item, int elementNumber) {
            // A click on the row opens the crew member's info over the map.
            u.setCurrentInfoCrewMember(item);
        }

        @Override
        public int getNumberOfButtons() {
            return 1;
        }

    }

    /**
     * Unequipping needs canEquipOrUnequip and an engineer on the ship; it takes the item by name
     * from equipment and gives it to the cargo bay.
     */
    private static final class EquipmentRendererListener extends AddonRendererListener<Equipment> {

        private final Spaceship ship;
        private final Universe u;

        private EquipmentRendererListener(Universe u, Skin s, MediaProvider media, Spaceship ship) {
            super(s, media);
            this.u = u;
            this.ship = ship;
        }

        private static final ButtonIcon[] UNEQUIP = new ButtonIcon[] { ButtonIcon.UNEQUIP };

        private static final String[] UNEQUIP_TT = new String[] { "Unequip" };

        @Override
        public ButtonIcon[] getButtons(Equipment item) {
            return UNEQUIP;
        }

        @Override
        public String[] getButtonTooltips(Equipment item, int elementNumber) {
            return UNEQUIP_TT;
        }

        @Override
        public void clickButton(Equipment item, int elementNumber, int buttonNumber) {
            // When blocked, the click is ignored silently, with no message.
            if (!canEquipOrUnequip(u)) {
                return;
            } else if (ship.hasSkill(Skill.ENGINEER)) {
                u.play("drill");
                Equipment eq = ship.equipment.takeAndCommit(item.getName());
                ship.cargo.giveAndCommit(eq);
            } else {
                u.pushMessage("You need an engineer to uninstall equipment.", Style.ERROR);
            }
        }

        @Override
        public int getNumberOfButtons() {
            return 1;
        }

    }

    /**
     * The cargo button is picked in order: Equipment gets Equip; otherwise an item with an
     * encounter gets Talk if it is a person, or Use if not; otherwise there is no button. The
     * tooltips follow the same order.
     */
    private static final class CargoRendererListener extends AddonRendererListener<Cargo> {

        private final Universe u;
        private final Spaceship ship;

        private CargoRendererListener(Skin s, MediaProvider media, Universe u, Spaceship ship) {
            super(s, media);
            this.u = u;
            this.ship = ship;
        }

        private static final ButtonIcon[] EQUIP = new ButtonIcon[] { ButtonIcon.EQUIP };
        private static final ButtonIcon[] USE = new ButtonIcon[] { ButtonIcon.USE };
        private static final ButtonIcon[] TALK = new ButtonIcon[] { ButtonIcon.TALK };
        private static final ButtonIcon[] NONE = new ButtonIcon[0];

        private static final String[] EQUIP_TT = new String[] { "Equip" };
        private static final String[] USE_TT = new String[] { "Use" };
        private static final String[] TALK_TT = new String[] { "Talk" };
        private static final String[] NONE_TT = new String[0];

        @Override
        public ButtonIcon[] getButtons(Cargo item) {
            if (item instanceof Equipment) {
                return EQUIP;
            } else if (item.getEncounter() != null) {
                return item.getIsPerson() ? TALK : USE;
            } else {
                return NONE;
            }
        }

        @Override
        public String[] getButtonTooltips(Cargo item, int elementNumber) {
            if (item instanceof Equipment) {
                return EQUIP_TT;
            } else if (item.getEncounter() != null) {
                return item.getIsPerson() ? TALK_TT : USE_TT;
            } else {
                return NONE_TT;
            }
        }

        @Override
        public void clickButton(Cargo item, int elementNumber, int buttonNumber) {
            // When the item is Equipment but changes are blocked, the else branch still runs and
            // starts the item's encounter if it has one.
            if (item instanceof Equipment && canEquipOrUnequip(u)) {
                // Only CAN_EQUIP moves the item; the two failure cases push an error message, and
                // any other result does nothing.
                switch (ship.canEquip((Equipment) item)) {
                case CAN_EQUIP:
                    u.play("drill");
                    Cargo c = ship.cargo.takeAndCommit(item.getName());
                    ship.equipment.giveAndCommit((Equipment) c);
                    break;
                case NO_ENGINEER:
                    u.pushMessage("You need an engineer to install equipment.", Style.ERROR);
                    break;
                case NO_FREE_WEAPON_SLOTS:
                    // The message includes the ship's current weapon slot count, for example "only
                    // use 2 weapons".
                    u.pushMessage("Your ship can only use " + ship.getWeaponSlots() + " weapons at a time.", Style.ERROR);
                    break;
                default:
                    break;
                }
            } else if (item.getEncounter() != null) {
                u.getEStack().enqueueAddonEncounter(item);
            }
        }

        @Override
        public int getNumberOfButtons() {
            return 1;
        }

    }

    /**
     * Inner, not static, so each getList call reads the panel's ship field and the list shows the
     * report at draw time.
     */
    private class CrewMemberModel implements Model<AddonEntry<CrewMember>> {

        @Override
        public List<AddonEntry<CrewMember>> getList() {
            return ship.crew.getReport();
        }

    }

    private class EquipmentModel implements Model<AddonEntry<Equipment>> {

        @Override
        public List<AddonEntry<Equipment>> getList() {
            return ship.equipment.getReport();
        }

    }

    private class CargoModel implements Model<AddonEntry<Cargo>> {

        @Override
        public List<AddonEntry<Cargo>> getList() {
            return ship.cargo.getReport();
        }

    }

}
