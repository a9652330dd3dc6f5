/*
 * Converts between combat grid tiles and pixel positions in the combat window, and lays out the
 * text, buttons and bars around ships and in the sidebar. Grid tile (0,0) has its top-left corner
 * at the window centre, and each tile is a TILE_SIZE square, so most methods compute position *
 * TILE_SIZE + window size / 2 and then centre an image, text or list on that tile. Ship-based
 * methods look the ship up with Combat.getPosition and return null (or a fallback value) when it
 * is not on the grid. Shot and beam methods take an animation cycle number and move one pixel
 * along the shooter–target line per cycle, capped at the full distance. Sidebar rectangles chain:
 * the name rect positions the image rect, the image rect positions the effects, bar and specialist
 * rects, and the specialist rects position their buttons.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Specialist;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatRules.ShotSpeed;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.ActionResult;
import com.zalnobex.sess.combat.action.BeamWeaponAction;
import com.zalnobex.sess.combat.action.Visual;
import com.zalnobex.sess.gui.Skin.ButtonIcon;
import com.zalnobex.sess.gui.Skin.Style;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

public class CombatLocations {
    
    /**
     * Side of one grid tile in pixels; every grid-to-pixel conversion multiplies by it, and shot
     * speeds, move speeds and action-list margins are derived from it.
     */
    public static final int TILE_SIZE = 60;
    public static final int GRID_X_START = -5;
    public static final int GRID_X_END = 5;
    public static final int GRID_Y_START = -5;
    public static final int GRID_Y_END = 5;
    
    /**
     * Pixel offsets picked by shotNo modulo the array length (15 entries each), so successive
     * shots land at slightly different points; beam and projectile shots multiply them by 10 on a
     * miss, e.g. shotNo 16 picks index 1, giving (-4,6) on a hit and (-40,60) on a miss.
     */
    public static final int[] SHOT_JITTER_X = new int[] { 2, -4, -3,  5, 4, -1, 4, -2, 0,  4, 6,  2, -1, -5,  2};
    public static final int[] SHOT_JITTER_Y = new int[] {-1,  6,  5, -3, 2,  0, 6, -4, 7, -1, 0,  2, -5,  2, -6};
    
    /**
     * Square sizes in pixels of effect images; the explosion and hyperspace locators subtract half
     * of these from the tile centre so the image is centred on the ship's tile.
     */
    public static final int SMALL_EXPLOSION_SIZE = 30;
    public static final int LARGE_EXPLOSION_SIZE = 150;
    public static final int HYPERSPACE_SIZE = 240;
    
    
    /**
     * Height in pixels of one row in the action list beside a target, so a list of n actions spans
     * n*20 pixels.
     */
    public final static int ACTION_SPACING = 20;
    public final static int MINOR_ACTION_SPACING = 6;
    private final static int SCROLL_SPACING = 3;
    
    /**
     * Labels for the ship status bars; STRUCTURE is also measured in infoShipBarRect to set how
     * far every bar is indented past its title.
     */
    public static final String SHIELDS = "Shields";
    public static final String ARMOR = "Armor";
    public static final String STRUCTURE = "Hull Strength";
    public static final String ENERGY = "Energy";
    public static final String MOVES = "Moves";
    
    /**
     * Margins used by actionOnLeft: 50 pixels from the left window edge and 150 from the right,
     * since the list is wider when drawn on the right.
     */
    public static final int ACTION_BORDER_DISTANCE_LEFT = CombatLocations.TILE_SIZE-10;
    public static final int ACTION_BORDER_DISTANCE_RIGHT = CombatLocations.TILE_SIZE+90;
    
    
    
    
    // <editor-fold defaultstate="collapsed" desc="Displaying things in graphical space.">
    // -------------------------------------------------------------------- //
    // ------- Displaying things in graphical space. Return coords. ------- //
    // -------------------------------------------------------------------- //
    
    public static final Point tileTopLeft(Point loc, int windowWidth, int windowHeight) {
        // A null tile gives null so callers can pass a position that is not on the grid.
        if (loc == null) {
            return null;
        }
        // Example in an 800x600 window: tile (-2,1) gives (-120+400, 60+300) = (280,360).
        return new Point((loc.x * TILE_SIZE)+(windowWidth/2),
                         (loc.y * TILE_SIZE)+(windowHeight/2));
    }
    
    /**
     * Top-left for drawing the ship's spin image, centred in its tile; with spinSize 40 the image
     * is inset by (60-40)/2 = 10 pixels on each axis.
     */
    public static final Point shipLocation(CombatShip ship, Combat combat,
            int windowWidth, int windowHeight) {
        Point location = combat.getPosition(ship);
        if (location == null) {
            return null;
        }
        
        int spinSize = ship.getGraphics().spinSize;
        
        return new Point((location.x * TILE_SIZE)+(windowWidth/2) + (TILE_SIZE-spinSize)/2,
                         (location.y * TILE_SIZE)+(windowHeight/2) + (TILE_SIZE-spinSize)/2);
    }

    /**
     * Debris is drawn from the uncentred tile top-left, unlike shipLocation.
     */
    public static final Point debrisLocation(CombatShip ship, Combat combat,
            int windowWidth, int windowHeight) {
        Point location = combat.getPosition(ship);
        if (location == null) {
            return null;
        }
        
        return new Point((location.x * TILE_SIZE)+(windowWidth/2),
                         (location.y * TILE_SIZE)+(windowHeight/2));
    }
    
    public static final Point movingShipLocation(CombatShip ship,
            Point startLocation, Point endLocation,
            int moveProgress, int windowWidth, int windowHeight) {
        int spinSize = ship.getGraphics().spinSize;
        
        // moveProgress is the number of pixels already travelled from start toward end; dividing
        // the tile delta in pixels by moveDistance gives a unit direction, so start (0,0) to end
        // (1,1) at progress 30 gives 60/84.85*30, about 21 pixels on each axis.
        double tileDistance = startLocation.distance(endLocation);
        double moveDistance = tileDistance * TILE_SIZE;
        // If start and end are the same tile the division is 0/0.0, a NaN that the int cast turns
        // into 0, so the ship stays at its start position.
        int x = (int) ((endLocation.x - startLocation.x)*TILE_SIZE/moveDistance*moveProgress);
        int y = (int) ((endLocation.y - startLocation.y)*TILE_SIZE/moveDistance*moveProgress);
        
        return new Point( (startLocation.x*TILE_SIZE)+(windowWidth/2) + (TILE_SIZE-spinSize)/2 + x,
                          (startLocation.y*TILE_SIZE)+(windowHeight/2) + (TILE_SIZE-spinSize)/2 + y );
    }

    public static final Rectangle shipNameLocation(Graphics2D g, Skin skin,
            CombatShip ship, Combat combat, int windowWidth, int windowHeight) {
        
        Point location = combat.getPosition(ship);
        if (location == null) {
            return null;
        }
        
        int x = (location.x * TILE_SIZE)+(windowWidth/2);
        int y = (location.y * TILE_SIZE)+(windowHeight/2);
        Point topLeft = new Point(x,y);
        
        // The name is measured at the tile's top-left with a 200-pixel width limit, then moved so
        // its bottom edge sits on the tile's bottom edge and it is centred horizontally over the
        // tile.
        Rectangle textRect = skin.getTextRect(g, topLeft, Style.COMBAT_SHIP, 200, ship.getName());
        
        textRect.y = y + TILE_SIZE - textRect.height;
        textRect.x += (TILE_SIZE-textRect.width)/2;
        
        // Clamps the label into the window horizontally; the right-edge clamp runs second, so text
        // wider than the window ends up with a negative x.
        if (textRect.x < 0) {
            textRect.x = 0;
        }
        if (textRect.x + textRect.width > windowWidth) {
            textRect.x = windowWidth - textRect.width;
        }
        
        return textRect;
    }
    
    /**
     * @param offset  Next entry in a list of effects on the same ship should be displayed higher or lower.
     */
    public static final Rectangle shipEffectsLocation(Graphics2D g, Skin skin,
            CombatShip ship, Combat combat, String descr, int offset, int windowWidth, int windowHeight) {
        
        // null if not placed on grid.
        Point location = combat.getPosition(ship);
        if (location == null) {
            return null;
        }
        
        int x = (location.x * TILE_SIZE)+(windowWidth/2);
        int y = (location.y * TILE_SIZE)+(windowHeight/2);
        Point topLeft = new Point(x,y);
        
        // True when the ship's drawn top is at or above the middle of the window; such ships get
        // their effect labels below the tile, ships in the lower half get them above.
        boolean onBottom = !(shipLocation(ship, combat, windowWidth, windowHeight).y > windowHeight/2);
        
        Rectangle textRect = skin.getTextRect(g, topLeft, Style.SHIP_EFFECTS, 1000, descr);
        
        // Centres the label horizontally over the tile before the window clamp.
        textRect.x += TILE_SIZE/2 - textRect.width/2;
        // If near bottom, put above ship.
        if (onBottom) {
            textRect.y += TILE_SIZE + 2;
        } else {
            textRect.y -= textRect.height - 2;
        }
        
        if (textRect.x < 0) {
            textRect.x = 0;
        }
        if (textRect.x + textRect.width > windowWidth) {
            textRect.x = windowWidth - textRect.width;
        }
        
        // Stacking is applied after clamping and moves each further entry SHIP_EFFECT_HEIGHT
        // pixels away from the ship, e.g. offset 2 below the ship adds 40 pixels.
        if (onBottom) {
            textRect.y += offset * SHIP_EFFECT_HEIGHT;
        } else {
            textRect.y -= offset * SHIP_EFFECT_HEIGHT;
        }
        
        return textRect;
    }
    
    /**
     * Vertical step in pixels between stacked effect labels on one ship.
     */
    private static final int SHIP_EFFECT_HEIGHT = 20;
    
    public static final Rectangle disabledNoticeLocation(Graphics2D g,
            Skin skin, CombatShip ship, Combat combat, int windowWidth, int windowHeight) {
        // null if not placed on grid.
        Point location = combat.getPosition(ship);
        if (location == null) {
            return null;
        }
        
        int x = (location.x * TILE_SIZE)+(windowWidth/2);
        int y = (location.y * TILE_SIZE)+(windowHeight/2);
        Point topLeft = new Point(x,y);
        
        // The notice is measured with the tile width as its limit, then centred in the tile and
        // pushed 5 pixels below the tile's top edge.
        Rectangle textRect = skin.getTextRect(g,topLeft, Style.COMBAT_SHIP, TILE_SIZE, "DISABLED");
        
        textRect.x += (TILE_SIZE-textRect.width)/2;
        textRect.y += 5;
        
        return textRect;
    }
    
    // A light particle will move at 1 pixel/(animation cycle).
    public static final int shotProgress(ShotSpeed shotSpeed) {
        // Returns pixels per animation cycle: 1 for the three instant or light-speed kinds, and
        // 60, 30, 20 and 10 for FAST through VERY_SLOW; any other value falls through to 30, and a
        // null speed throws from the switch.
        switch(shotSpeed) {
            case INSTANT: return 1;
            case FTL: return 1;
            case LIGHT_SPEED: return 1;
            case FAST: return (TILE_SIZE); // every 1 animation cycle.
            case MEDIUM: return (TILE_SIZE/2); // every 2 cycles.
            case SLOW: return (TILE_SIZE/3); // every 3.
            case VERY_SLOW: return (TILE_SIZE/6);
        }
        return TILE_SIZE/2;
    }
    
    /** Distance of tail from shooter. */
    public static final int shotDistance(CombatShip shooter, CombatShip target, Combat combat) {
        // Pixel distance between the two tiles minus half a tile, e.g. tiles 3 apart give 180-30 =
        // 150; 10 when either ship is off the grid.
        Point shooterLocation = combat.getPosition(shooter);
        Point targetLocation = combat.getPosition(target);
        if (shooterLocation != null && targetLocation != null) {
            return (int) (shooterLocation.distance(targetLocation)*TILE_SIZE - (TILE_SIZE/2));
        }
        return 10;
    }
    
    /** Tail and head coordinates. */
    public static final Point[] beamPoints(CombatShip shooter, CombatShip target,
            BeamWeaponAction action, ActionResult result,
            int animationCycleNo, int shotNo, Combat combat, int windowWidth, int windowHeight) {
        // out[0] is the beam tail and out[1] its head, both in window pixels.
        Point[] out = new Point[2];
        
        double tileDistance;
        double pixelDistance;
        Point shooterLocation = combat.getPosition(shooter);
        Point targetLocation = combat.getPosition(target);
        if (shooterLocation == null || targetLocation == null) { return null; }

        Visual visual = result.visual;
        // The cast requires the result's visual to be a Visual.Beam, otherwise it throws
        // ClassCastException.
        Visual.Beam vBeam = (Visual.Beam) visual;
        boolean hit = vBeam.hitLocation.hit;
        
        // In pixels.
        int srcX = shooterLocation.x*TILE_SIZE;
        int srcY = shooterLocation.y*TILE_SIZE;
        // The aim point is the target tile origin plus jitter, scaled by 10 on a miss, so a missed
        // beam can end up to 60 pixels off horizontally and 70 vertically.
        int dstX = targetLocation.x*TILE_SIZE + (SHOT_JITTER_X[shotNo%SHOT_JITTER_X.length] * (hit?1:10) );
        int dstY = targetLocation.y*TILE_SIZE + (SHOT_JITTER_Y[shotNo%SHOT_JITTER_Y.length] * (hit?1:10) );
        
        ShotSpeed shotSpeed = action.getWeapon().getShotSpeed();
        // Instant and light-speed beams are drawn whole at once, from the shooter's tile centre to
        // the jittered target point shifted by half a tile.
        if (shotSpeed == ShotSpeed.FTL || shotSpeed == ShotSpeed.LIGHT_SPEED || shotSpeed == ShotSpeed.INSTANT) {
            out[0] = new Point(srcX + (windowWidth/2) + TILE_SIZE/2, srcY + (windowHeight/2) + TILE_SIZE/2);
            out[1] = new Point(dstX + (windowWidth/2) + TILE_SIZE/2, dstY + (windowHeight/2) + TILE_SIZE/2);
        } else {
            // Head.
            tileDistance = shooterLocation.distance(targetLocation);
            pixelDistance = tileDistance*TILE_SIZE;
            // The head advances one pixel per animation cycle until it reaches pixelDistance; at
            // that point the ratio is 1 and the head sits exactly on the jittered aim point.
            // Example: shooter (0,0), target (2,0), hit, shotNo 0 gives dst (122,-1),
            // pixelDistance 120, and cycle 60 gives a head offset of (61,0).
            int headDistance = Math.min((int) pixelDistance, animationCycleNo);
            int headX = (int) ((dstX - srcX)/pixelDistance*headDistance);
            int headY = (int) ((dstY - srcY)/pixelDistance*headDistance);
            out[1] = new Point( srcX + (windowWidth/2) + TILE_SIZE/2 + headX,
                                srcY + (windowHeight/2) + TILE_SIZE/2 + headY );
            
            // Tail.
            int tailDistance = Math.min((int) pixelDistance, Math.max(0, animationCycleNo - ((WeaponGraphics.BeamWeaponGraphics)action.getWeapon().getGraphics()).beamLength));
            // The tail starts moving only after beamLength cycles and is held at 0 before that, so
            // a beam with beamLength 40 at cycle 60 has its tail 20 pixels out; the cast requires
            // the weapon's graphics to be BeamWeaponGraphics.
            int tailX = (int) ((dstX - srcX)/pixelDistance*tailDistance);
            int tailY = (int) ((dstY - srcY)/pixelDistance*tailDistance);
            out[0] = new Point( srcX + (windowWidth/2) + TILE_SIZE/2 + tailX,
                                srcY + (windowHeight/2) + TILE_SIZE/2 + tailY );
        }
        
        return out;
    }
    
    public static final Point shotLocation(CombatShip shooter, CombatShip target,
            BeamWeaponAction action, ActionResult result,
            int animationCycleNo, int shotNo, Combat combat, int windowWidth, int windowHeight) {
        
        Point shooterLocation = combat.getPosition(shooter);
        Point targetLocation = combat.getPosition(target);
        if (shooterLocation == null || targetLocation == null) {
            return null;
        }

        Visual visual = result.visual;
        Visual.Beam vBeam = (Visual.Beam) visual;
        boolean hit = vBeam.hitLocation.hit;
        
        // In pixels.
        int srcX = shooterLocation.x*TILE_SIZE;
        int srcY = shooterLocation.y*TILE_SIZE;
        int dstX = targetLocation.x*TILE_SIZE + (SHOT_JITTER_X[shotNo%SHOT_JITTER_X.length] * (hit?1:10) );
        int dstY = targetLocation.y*TILE_SIZE + (SHOT_JITTER_Y[shotNo%SHOT_JITTER_Y.length] * (hit?1:10) );
        
        WeaponGraphics graphics = action.getWeapon().getGraphics();
        // The cast requires ImageWeaponGraphics; spinSize is used to centre the projectile image
        // in the tile, as shipLocation does for ships.
        int spinSize = ((WeaponGraphics.ImageWeaponGraphics)graphics).spinSize;
        
        Point src = new Point(srcX,srcY);
        Point dst = new Point(dstX,dstY);
        // Unlike beamPoints, the distance here is measured to the jittered point, so the
        // projectile stops exactly on it.
        double pixelDistance = src.distance(dst);
        // The cycle number is the pixel count travelled, capped at the full distance so the shot
        // stays on the target once it arrives.
        int distance = Math.min((int) pixelDistance, animationCycleNo);
        int x = (int) ((dstX - srcX)/pixelDistance*distance);
        int y = (int) ((dstY - srcY)/pixelDistance*distance);
        return new Point( srcX + windowWidth/2 +  (TILE_SIZE-spinSize)/2 + x,
                          srcY + windowHeight/2 + (TILE_SIZE-spinSize)/2 + y );
    }
    
    // Angle in radians. Pointing at target. Or 0 if can't find target.
    public static final double shotDirection(CombatShip shooter, CombatShip target,
            Combat combat, ActionResult result) {
        Point shooterLocation = combat.getPosition(shooter);
        Point targetLocation = combat.getPosition(target);
        
        if (shooterLocation == null || targetLocation == null) {
            return 0D;
        }
        // The angle is taken between grid positions, so it ignores the jitter applied to the aim
        // point.
        return CombatUtils.getDirection(shooterLocation, targetLocation);
        
    }
    
    /** Top-left coordinates. */
    public static final Point hitExplosionLocation(CombatShip target, Combat combat, int shotNo,
            int windowWidth, int windowHeight) {
        Point location = combat.getPosition(target);
        if (location == null) {
            return null;
        }
        
        // Jitter is added unscaled, so hit explosions always sit within a few pixels of the tile
        // centre. Example: tile (1,0), shotNo 3, 800x600 window gives (60+5+30-15+400,
        // 0-3+30-15+300) = (480,312).
        int x = location.x*TILE_SIZE + SHOT_JITTER_X[shotNo%SHOT_JITTER_X.length] + (TILE_SIZE/2) - (SMALL_EXPLOSION_SIZE/2) + (windowWidth/2);
        int y = location.y*TILE_SIZE + SHOT_JITTER_Y[shotNo%SHOT_JITTER_Y.length] + (TILE_SIZE/2) - (SMALL_EXPLOSION_SIZE/2) + (windowHeight/2);
        
        return new Point(x,y);
    }
    
    public static final Point shipExplosionLocation(CombatShip target, Combat combat, int windowWidth, int windowHeight) {
        Point location = combat.getPosition(target);
        if (location == null) { return null; }
        
        // The top-left is the tile centre minus 75, so the 150-pixel explosion overlaps
        // neighbouring tiles by 45 pixels on each side.
        return new Point((location.x*TILE_SIZE) + (TILE_SIZE/2) - (LARGE_EXPLOSION_SIZE/2) + (windowWidth/2),
                         (location.y*TILE_SIZE) + (TILE_SIZE/2) - (LARGE_EXPLOSION_SIZE/2) + (windowHeight/2));
    }
    
    public static final Point hyperspaceLocation(CombatShip ship, Combat combat, int windowWidth, int windowHeight) {
        Point location = combat.getPosition(ship);
        if (location == null) { return null; }
        
        // The 240-pixel effect is centred on the tile and reaches 90 pixels past each tile edge.
        return new Point((location.x*TILE_SIZE) + (TILE_SIZE/2) - (HYPERSPACE_SIZE/2) + (windowWidth/2),
                         (location.y*TILE_SIZE) + (TILE_SIZE/2) - (HYPERSPACE_SIZE/2) + (windowHeight/2));
    }
    
    // </editor-fold>
    



    // <editor-fold defaultstate="collapsed" desc="Handling mouse input.">
    // --------------------------------------------------------------------------- //
    // ------------------- Handling mouse input. Return indexes. ------------------ //
    // --------------------------------------------------------------------------- //
        
    public static final Point getClickedTile(Point clickLoc, int windowWidth, int windowHeight) {
        if (clickLoc == null) {
            return null;
        }
        // Inverse of tileTopLeft. Math.floor is used so that clicks left of or above the window
        // centre map to negative tiles; with plain integer division x=370 in an 800-wide window
        // would give 0 instead of -1. The result is not checked against the grid bounds.
        int x = (int) Math.floor( ((double)(clickLoc.x-(windowWidth/2))) / TILE_SIZE );
        int y = (int) Math.floor( ((double)(clickLoc.y-(windowHeight/2))) / TILE_SIZE );
        return new Point(x,y);
    }
    
    /**
     * Decides whether the action list goes left of the tile. It goes left when there is no source
     * ship or the tile lies left of it, unless the tile's left edge is within 50 pixels of the
     * window edge; otherwise it goes right, unless the tile's right edge is within 150 pixels of
     * the right border. tile must not be null.
     */
    public static final boolean actionOnLeft(Point tile, Point sourceShipTile, int windowWidth) {

        if (sourceShipTile == null || tile.x < sourceShipTile.x) {
            // A window height of 0 is passed because only the x coordinate is used.
            Point shipLocation = tileTopLeft(tile, windowWidth, 0);
            return shipLocation.x > ACTION_BORDER_DISTANCE_LEFT;
            
        } else {
            Point shipLocation = tileTopLeft(tile, windowWidth, 0);
            return (shipLocation.x + TILE_SIZE > windowWidth - ACTION_BORDER_DISTANCE_RIGHT); 
            
        }
    }
    
    
    // </editor-fold>







    // <editor-fold defaultstate="collapsed" desc="Displaying bounding boxes for actions around ships (for mouse input).">
    // ----------------------------------------------------------------------------------- //
    // ------------------- Displaying bounding boxes for actions around ships. ----------- //
    // ----------------------------------------------------------------------------------- //
    
    public final static Rectangle actionButtonRect(Graphics2D g, Skin skin, Combat combat,
            Action action, int numActions, int index, CombatShip ship,
            CombatShip target, int windowWidth, int windowHeight) {
        
        if (target == null || ship == null) {
            return null;
        }
        
        // The list is placed around the target's tile, while the acting ship's position only
        // decides which side it goes on.
        Point shipLocation = combat.getPosition(target);
        if (shipLocation == null) { return null; }
        
        // shipLocation might be null!
        boolean onLeft = actionOnLeft(shipLocation, ship == null ? null : combat.getPosition(ship),
                windowWidth);
        
        // The list is centred vertically on the target tile's centre, e.g. 4 actions for a target
        // at row 0 in a 600-high window give top = 30+300-40 = 290, and index 2 sits at 330.
        int top = shipLocation.y*TILE_SIZE + TILE_SIZE/2 + windowHeight/2 - (numActions * ACTION_SPACING/2);
        if (top < 0) { top = 0; }
        // The bottom clamp runs after the top clamp, so a list taller than the window ends up with
        // a negative top.
        if (top + (numActions*ACTION_SPACING) > windowHeight) { top = windowHeight - (numActions*ACTION_SPACING); }
        
        // The button's reference x is 6 pixels outside the tile edge; on the left side it marks
        // the button's right edge, which is why the width is subtracted below.
        Point buttonTopLeft = new Point(
                shipLocation.x*TILE_SIZE  + (onLeft ? -6 : TILE_SIZE+6) + windowWidth/2,
                top     + index * ACTION_SPACING );
        
        Rectangle buttonRect = skin.getIconButtonRect(g, buttonTopLeft, ButtonIcon.USE);
        
        if (onLeft) {
            buttonRect.x -= buttonRect.width;
        }
        // Centres the button vertically within its 20-pixel row.
        buttonRect.y += (ACTION_SPACING - buttonRect.height) / 2;
        
        return buttonRect;
    }

    public final static Rectangle actionTextRect(Graphics2D g, Skin skin, Combat combat,
            Action action, int numActions, int index, CombatShip ship,
            CombatShip target, int windowWidth, int windowHeight, boolean prependDescr) {

        if (target == null || ship == null) {
            return null;
        }
        
        Point shipLocation = combat.getPosition(target);
        if (shipLocation == null) { return null; }
        
        // shipLocation might be null!
        boolean onLeft = actionOnLeft(shipLocation, ship == null ? null : combat.getPosition(ship),
                windowWidth);

        int top = shipLocation.y*TILE_SIZE + TILE_SIZE/2 + windowHeight/2 - (numActions * ACTION_SPACING/2);
        if (top < 0) { top = 0; }
        if (top + (numActions*ACTION_SPACING) > windowHeight) { top = windowHeight - (numActions*ACTION_SPACING); }

        // Allow room for button.
        Point textTopLeft = new Point(
                shipLocation.x*TILE_SIZE + (onLeft ? -6-6-skin.getIconButtonWidth() : TILE_SIZE+12+skin.getIconButtonWidth()) + windowWidth/2,
                top + index*ACTION_SPACING );
        
        String excerpt = action.getDescription();
        // Produces "name - description" only when prependDescr is set and the description is
        // non-null, and just the name otherwise.
        String textToDraw = action.getName() + ((prependDescr && excerpt != null) ? (" - " + excerpt) : "");

        Rectangle textRect = skin.getTextRect(g, textTopLeft, Style.COMBAT_ACTIONS, 1000, textToDraw);
        
        if (onLeft) {
            textRect.x -= textRect.width;
        }
        // Centres the text in its row, plus one pixel.
        textRect.y += (ACTION_SPACING - textRect.height) / 2 + 1;
        
        return textRect;
    }

    // </editor-fold>

    


    // <editor-fold defaultstate="collapsed" desc="Rotation / movement speed.">
    // -------------------------------------------------------- //
    // ------------------- Rotation / movement speed. --------- //
    // -------------------------------------------------------- //
    
    /** In radians. (PI = 180 degrees.) */
    public static final double getRotationSpeed(CombatShip ship) {
        // (speed+1)*π/64 radians per cycle, e.g. speed 3 gives π/16; the π/6 cap takes over once
        // speed+1 exceeds 64/6.
        return Math.min(Math.PI/6, (ship.getSpeed()+1)*Math.PI/64);
    }

    /**
     * @return  Distance traveled (in pixels) per animation cycle.
     */
    public static final double getMoveSpeed(CombatShip ship) {
        // (speed+1)*60/25 pixels per cycle, e.g. speed 4 gives 12; the cap is a third of a tile
        // (20 pixels).
        return Math.min(CombatLocations.TILE_SIZE/3, (ship.getSpeed()+1)*CombatLocations.TILE_SIZE/25);
    }
    
    // </editor-fold>
    




    // <editor-fold defaultstate="collapsed" desc="Button textRects">
    // --------------------------------------------------------------------------------------- //
    // ------------------------------------ Button textRects ---------------------------------- //
    // --------------------------------------------------------------------------------------- //

    public static final Rectangle endOfTurnButtonRect(Graphics2D g, Skin skin, Rectangle sideBounds) {
        // The button is measured at the origin only for its size, then anchored to the bottom of
        // the sidebar and centred horizontally.
        Rectangle rect = skin.getButtonRect(g, new Point(0,0), Style.COMBAT_GUI, sideBounds.width, "End Turn");

        rect.y = sideBounds.y + sideBounds.height - rect.height;
        rect.x = sideBounds.x + (sideBounds.width - rect.width)/2;
        return rect;
        
    }
    

    

    // Ship name.
    public static final Rectangle infoShipNameRect(Graphics2D g, Skin skin, String name, Rectangle sideBounds) {
        // The name sits at the top of the sidebar, wrapped to its width and centred horizontally.
        Rectangle rect = skin.getTextRect(g, sideBounds.getLocation(), Style.COMBAT_GUI_SHIP_NAME, sideBounds.width, name);
        rect.x = sideBounds.x + (sideBounds.width - rect.width)/2;
        return rect;
    }
    
    // Ship Image.
    public static final Rectangle infoShipImageRect(Graphics2D g, Skin skin, Rectangle nameRect, Rectangle sideBounds) {
        // Fixed 176x109 image box, centred in the sidebar, one default spacing below the name.
        Rectangle rect = new Rectangle( sideBounds.x + (sideBounds.width-176)/2, nameRect.y + nameRect.height + skin.getDefaultSpacing(), 176, 109 );
        return rect;
    }
    
    // Ship icon effects.
    public static final Rectangle infoShipEffectsRect(Graphics2D g, Skin skin, Rectangle imageRect, Rectangle sideBounds, String desc) {
        // Effects text starts below the image, after the default spacing plus SCROLL_SPACING.
        Rectangle rect = skin.getTextRect(
                g, new Point(sideBounds.x, imageRect.y + imageRect.height + skin.getDefaultSpacing() + SCROLL_SPACING), Style.SIDEBAR_SHIP_EFFECTS, sideBounds.width, desc);
        return rect;
    }
    
        
    // Ship integrity and readiness.
    public static final Rectangle infoShipBarRect(Graphics2D g, Skin skin, Rectangle sideBounds, int windowWidth, int barIndex) {
        // Bars are laid out to the right of the sidebar and reach to the window's right edge less
        // the spacing on both sides; rows are 20 pixels apart and 16 tall, starting 2 pixels down,
        // so barIndex 2 starts 42 pixels below the sidebar top.
        int x = sideBounds.x + sideBounds.width + skin.getDefaultSpacing();
        int y = sideBounds.y;
        y += 20 * barIndex + 2;
        Rectangle rect = new Rectangle( x, y, windowWidth - sideBounds.width - sideBounds.x - 2*skin.getDefaultSpacing(), 16);
        return rect;
    }
    
    public static final Rectangle infoShipBarTitleRect(Graphics2D g, Skin skin, Rectangle imageRect, Rectangle sideBounds, int barIndex, String text) {
        Rectangle rect = skin.getTextRect(
                g, new Point(sideBounds.x, imageRect.y + imageRect.height + skin.getDefaultSpacing()), Style.COMBAT_GUI, sideBounds.width, text);
        // Same 20-pixel row pitch as the bars; the title is centred about 11 pixels into its row,
        // close to the middle of the 16-pixel bar that starts 2 pixels in.
        rect.y += 20 * barIndex + 11 - rect.height/2;
        return rect;
    }
    
    public static final Rectangle infoShipBarRect(Graphics2D g, Skin skin, Rectangle imageRect, Rectangle sideBounds, int barIndex, String text) {
        Rectangle rect = skin.getTextRect(
                g, new Point(sideBounds.x, imageRect.y + imageRect.height + skin.getDefaultSpacing()), Style.COMBAT_GUI, sideBounds.width, text);
        rect.y += 20 * barIndex + 2;
        rect.height = 16;
        
        // The indent equals the width of the STRUCTURE label plus spacing, so the bars in every
        // row start at the same x beside their titles.
        Rectangle hullStrRect = skin.getTextRect(g, new Point(0,0), Style.COMBAT_GUI, 100, STRUCTURE);
        int indent = hullStrRect.width + skin.getDefaultSpacing();
        rect.x += indent;
        rect.width = sideBounds.width - indent;
        
        return rect;
    }
    
    
    
    // Specialists.
    public static final Rectangle specialistsTitleRect(Graphics2D g, Skin skin, Rectangle imageRect, Rectangle sideBounds) {
        // Title placed one default spacing below the ship image, at the sidebar's left edge.
        Rectangle rect = skin.getTextRect(g, new Point(sideBounds.x,imageRect.y + imageRect.height + skin.getDefaultSpacing()), Style.COMBAT_GUI, sideBounds.width, "Specialists");
        return rect;
    }
    
    public static final Rectangle specialistsScrollRect(Graphics2D g, Skin skin, Rectangle imageRect, Rectangle sideBounds) {
        Rectangle sideRect = endOfTurnButtonRect(g, skin, sideBounds);
        // The scroll area runs from 2 pixels below the image down to one default spacing above the
        // End Turn button.
        Rectangle rect = new Rectangle( sideBounds.x, imageRect.y + imageRect.height + 2, sideBounds.width, sideRect.y - imageRect.y - imageRect.height - skin.getDefaultSpacing() - 2 );
        return rect;
    }
    
    public static final Rectangle[] specialistRects(Graphics2D g, Skin skin, Rectangle scrollRect, ArrayList<Specialist> specialists, int offset) {
        int buttonHeight = skin.getIconButtonHeight();
        Rectangle[] specialistRects = new Rectangle[specialists.size()];
        
        // Names start right of a button column (button width plus 3) and offset pixels above the
        // scroll top, so a larger offset scrolls the list up.
        Point nextPoint = new Point(scrollRect.x + skin.getIconButtonWidth() + 3,scrollRect.y-offset);
        int width = scrollRect.width - skin.getIconButtonWidth() - 3;
        for (int i=0; i<specialistRects.length; i++) {
            specialistRects[i] = skin.getTextRect(g, nextPoint, Style.COMBAT_GUI, width, specialists.get(i).getName());
            // Each row is at least one button tall, so short names still leave room for their
            // button, and rows are separated by 3 pixels; an empty list yields an empty array.
            if (specialistRects[i].height < buttonHeight) {
                specialistRects[i].height = buttonHeight;
            }
            nextPoint.y += specialistRects[i].height + 3;
        }
        
        return specialistRects;
    }

    public static final Rectangle[] buttonRects(Graphics2D g, Skin skin, Rectangle[] specialistRects) {
        Rectangle[] buttonRects = new Rectangle[specialistRects.length];
        int buttonWidth = skin.getIconButtonWidth();
        int buttonHeight = skin.getIconButtonHeight();
        
        for (int i=0; i<buttonRects.length; i++) {
            // Each button sits 3 pixels left of its name row; the y shift is (buttonHeight - row
            // height)/2, which is 0 when the row has the minimum height set in specialistRects.
            buttonRects[i] = new Rectangle(
                    specialistRects[i].x - 3 - buttonWidth,
                    specialistRects[i].y + (buttonHeight - specialistRects[i].height)/2,
                    buttonWidth, buttonHeight
                );
            
        }
        
        return buttonRects;
    }

    // </editor-fold>




    
    
    
    
    
    public final static Rectangle getActionTextRect(Graphics2D g,
            Skin skin, int windowWidth,int windowHeight, String text) {

        Point topLeft = new Point(0,0);

        // Text wraps to the window width less 20, is centred horizontally and sits 5 pixels above
        // the bottom edge.
        Rectangle textRect = skin.getTextRect(g, topLeft, Style.COMBAT_ACTIONS, windowWidth - 20, text);
        textRect.x = (windowWidth - textRect.width) / 2;
        textRect.y = windowHeight - textRect.height - 5;

        return textRect;
    }

    
    
    
    public final static Rectangle reminderRectangle(Graphics2D g,
            Skin skin, Reminder reminder, int reminderMaxY, int reminderWidth) {

        // Text starts after a column holding the close button and two spacings, and its bottom
        // edge is aligned to reminderMaxY.
        Point topLeft = new Point(skin.getDefaultSpacing()*2 + skin.getIconButtonWidth(),0);
        Rectangle textRect = skin.getTextRect(g, topLeft, Style.REMINDER, reminderWidth - skin.getDefaultSpacing()*3 - skin.getIconButtonWidth(), reminder.text);
        textRect.y = reminderMaxY - textRect.height;
        return textRect;
    }

    /** 'Close' button for a reminder. */
    public final static Rectangle reminderCloseRectangle(Rectangle reminderRect, Skin skin) {
        // The close button sits one spacing from the left edge, 3 pixels above the top of the
        // reminder text.
        Rectangle closeRect = new Rectangle(skin.getDefaultSpacing(), reminderRect.y - 3, skin.getIconButtonWidth(), skin.getIconButtonHeight());
        return closeRect;
    }
    
}
