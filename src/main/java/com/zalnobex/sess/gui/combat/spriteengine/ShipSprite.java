/*
 * Draws one combat ship on the battle grid: its spun hull image, engine lights, a shield flash
 * frame, selection or target corner marks, a stacked shields/armour/structure bar on the right
 * edge and, while hovered, effect badges down the left edge. Position, rotation and HP values are
 * copied from the ship by resetAppearanceFromShip and then read by draw, so animations can change
 * these public fields between the two. Clicks and tooltips go through the GUICommander to select
 * the player's own ships or target enemy ones.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.Pair;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.action.FleeAction;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.gui.ShipGraphics;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.SkinUtils;
import com.zalnobex.sess.gui.combat.Coloriser;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.animation.HPChangeAnimation;
import com.zalnobex.sess.gui.combat.animation.Interpreter;
import com.zalnobex.sess.gui.combat.animation.ResizableAnimationFrames;
import com.zalnobex.sess.gui.combat.animation.ShieldFlashAnimation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ShipSprite implements ClickableSprite {

    /**
     * Pixel position of the ship's square footprint, which is shipSize tiles of 16 pixels each
     * way.
     */
    public Point gridTopLeft;
    public double rotation;
    public ShipGraphics graphics;

    public final CombatShip ship;
    public final GUICommander commander;
    public final SpriteEngine se;
    public final Interpreter interpreter;
    public final Skin skin;
    public final MediaProvider media;
    public final int shipSize, drawOffset, engineLightDrawOffset;
    public final ResizableAnimationFrames shieldFrames;
    public final int shieldSize, shieldOffset;
    public final Combat c;

    public boolean engineLights = false;
    public boolean visible = true;
    public boolean selected = false;
    public boolean targeted = false;
    public static final int SHIELD_FLASH_FRAMES = 9;
    /**
     * Index into the shield flash frames; any value below SHIELD_FLASH_FRAMES shows that frame,
     * and the starting value of SHIELD_FLASH_FRAMES shows none.
     */
    public int shieldFlashFrame = SHIELD_FLASH_FRAMES;
    public ShieldFlashAnimation shieldFlashAnimation;

    public static final Color SHIELDS = new Color(91, 91, 216);
    public static final Color SHIELDS_DARK = SHIELDS.darker().darker();
    public static final Color ARMOUR = new Color(191, 127, 91).darker();
    public static final Color ARMOUR_DARK = ARMOUR.darker().darker();
    public static final Color STRUCTURE = new Color(191, 191, 191).darker();
    public static final Color STRUCTURE_DARK = STRUCTURE.darker().darker();
    public static final Color HIGHLIGHT_COLOR = Color.WHITE;

    public static final Color DISABLED_TINT = new Color(100, 100, 100, 150);
    public static final Color HYPER_TINT = new Color(60, 65, 255, 80);
    public static final Color SELECTION_BG = new Color(0x3f, 0xff, 0x3f, 50);
    public static final Color TARGET_BG = new Color(0xff, 0x3f, 0x3f, 50);

    /**
     * Bar values drawn by draw; the max and left values are refreshed by resetAppearanceFromShip,
     * while the highlit values are only ever set from outside.
     */
    public int maxShields, shieldsLeft, shieldsHighlit;
    public int maxArmour, armourLeft, armourHighlit;
    public int maxStructure, structureLeft, structureHighlit;

    public HPChangeAnimation hpChangeAnimation;
    private BufferedImage disabledImg;
    private ShipGraphics hyperspaceGs;
    private boolean isHovering = false;
    private final BufferedImage
            targetTL, targetTR, targetBL, targetBR,
            selTL, selTR, selBL, selBR;

    public ShipSprite(CombatShip ship, ResizableAnimationFrames shieldFrames, SpriteEngine se,
                      Interpreter interpreter, GUICommander commander, Skin skin, MediaProvider media, Combat c) {
        this.ship = ship;
        this.shieldFrames = shieldFrames;
        this.skin = skin;
        this.media = media;
        this.commander = commander;
        this.se = se;
        this.interpreter = interpreter;
        this.c = c;

        graphics = ship.getGraphics();
        shipSize = ship.get(ShipStat.TILE_SIZE);
        // Shield image is 1.5 times the footprint, kept to an even size; for shipSize 2 that is 48
        // pixels on a 32-pixel square.
        shieldSize = (int) (shipSize * 16 * 1.5) / 2 * 2;
        // Offsets centre a larger or smaller image on the footprint and go negative when the image
        // is bigger; the shield offset for shipSize 2 is (32 - 48) / 2 = -8.
        drawOffset = (shipSize * 16 - graphics.spinSize) / 2;
        engineLightDrawOffset = (shipSize * 16 - graphics.engineLightSize) / 2;
        shieldOffset = (shipSize * 16 - shieldSize) / 2;

        gridTopLeft = new Point();

        resetAppearanceFromShip();

        targetTL = media.getImage("target-tl.png");
        targetTR = media.getImage("target-tr.png");
        targetBL = media.getImage("target-bl.png");
        targetBR = media.getImage("target-br.png");
        selTL = media.getImage("selection-tl.png");
        selTR = media.getImage("selection-tr.png");
        selBL = media.getImage("selection-bl.png");
        selBR = media.getImage("selection-br.png");

        // The returned frames are not kept here; draw asks for the same size again whenever a
        // flash is shown.
        shieldFrames.getFrames(shieldSize);

        media.preloadSound("shieldhit", 2);
    }

    public Rectangle getGridBounds() {
        return new Rectangle(gridTopLeft.x, gridTopLeft.y, shipSize * 16, shipSize * 16);
    }

    @Override
    public Rectangle getBounds() {
        final int sizeFromGrid = shipSize * 16;
        int size = Math.max(sizeFromGrid, graphics.spinSize);
        if (engineLights && graphics.engineLights != null)
            size = Math.max(size, graphics.engineLightSize);
        if (shieldFlashFrame < SHIELD_FLASH_FRAMES)
            size = Math.max(size, shieldSize);
        return new Rectangle(gridTopLeft.x + (sizeFromGrid - size) / 2,
                gridTopLeft.y + (sizeFromGrid - size) / 2,
                size, size);
    }

    /**
     * Bar width grows by one pixel per halving of max HP above 32, capped at 16; for 100 HP,
     * 100/32 = 3, then 3/2 = 1 counts once and 1/2 = 0 stops, giving 3, while anything under 64 HP
     * stays at 2.
     */
    int hpIndicatorWidth() {
        int hp = ship.getMaxHP();
        int i = 2;
        hp /= 32;
        while ((hp /= 2) != 0) i++;
        return Math.min(16, i);
    }

    @Override
    public void draw(Graphics2D g) {
        if (!visible) return;
        // Picks up a replacement graphics object from the ship so a changed hull image shows on
        // the next paint.
        if (ship.getGraphics() != this.graphics)
                graphics = ship.getGraphics();
        int iH = shipSize * 16;


        final int hpIndicatorWidth = hpIndicatorWidth();

        // draw the selection and target images
        if (selected) {
            // The corner images are placed 8 pixels in from the far edges, so they are expected to
            // be 8 pixels square.
            g.drawImage(selTL, gridTopLeft.x, gridTopLeft.y, null);
            g.drawImage(selTR, gridTopLeft.x + iH - 8, gridTopLeft.y, null);
            g.drawImage(selBL, gridTopLeft.x, gridTopLeft.y + iH - 8, null);
            g.drawImage(selBR, gridTopLeft.x + iH - 8, gridTopLeft.y + iH - 8, null);
        }
        if (targeted) {
            g.drawImage(targetTL, gridTopLeft.x, gridTopLeft.y, null);
            g.drawImage(targetTR, gridTopLeft.x + iH - 8, gridTopLeft.y, null);
            g.drawImage(targetBL, gridTopLeft.x, gridTopLeft.y + iH - 8, null);
            g.drawImage(targetBR, gridTopLeft.x + iH - 8, gridTopLeft.y + iH - 8, null);
        }

        int iX = gridTopLeft.x + shipSize * 16 - hpIndicatorWidth, iY = gridTopLeft.y;
        int iMaxShieldsH, iMaxArmourH, iMaxStructureH;
        int iShieldsLeftH, iArmourLeftH, iStructureLeftH;
        int iShieldsHLH, iArmourHLH, iStructureHLH;

        // draw the HP bars
        int totalMaxHP = maxShields + maxArmour + maxStructure;
        // Skips the bars when there is no HP to divide by; each segment's height is its share of
        // the footprint, so a 32-pixel ship with 10/20/10 max HP gets 8, 16 and 8 pixel segments,
        // and integer division can leave the stack a little short of the full height.
        if (totalMaxHP > 1) {
            iMaxShieldsH = iH * maxShields / totalMaxHP;
            iMaxArmourH = iH * maxArmour / totalMaxHP;
            iMaxStructureH = iH * maxStructure / totalMaxHP;
            // A pool with zero maximum gets zero height rather than dividing by zero.
            iShieldsLeftH = maxShields == 0 ? 0 : iMaxShieldsH * shieldsLeft / maxShields;
            iArmourLeftH = maxArmour == 0 ? 0 : iMaxArmourH * armourLeft / maxArmour;
            iStructureLeftH = maxStructure == 0 ? 0 : iMaxStructureH * structureLeft / maxStructure;
            iShieldsHLH = maxShields == 0 ? 0 : iMaxShieldsH * shieldsHighlit / maxShields;
            iArmourHLH = maxArmour == 0 ? 0 : iMaxArmourH * armourHighlit / maxArmour;
            iStructureHLH = maxStructure == 0 ? 0 : iMaxStructureH * structureHighlit / maxStructure;

            // shields
            g.setColor(SHIELDS_DARK);
            g.fillRect(iX, iY, hpIndicatorWidth, iMaxShieldsH);
            if (shieldsLeft > 0) {
                g.setColor(SHIELDS);
                // Remaining HP fills from the bottom of its segment; 5 of 10 shields in an 8-pixel
                // segment fills the lower 4 pixels.
                g.fillRect(iX, iY + iMaxShieldsH - iShieldsLeftH, hpIndicatorWidth, iShieldsLeftH);
            }
            if (shieldsHighlit > 0) {
                g.setColor(HIGHLIGHT_COLOR);
                // The highlight starts at the top of the remaining fill and runs downward, so it
                // covers part of the remaining HP.
                g.fillRect(iX, iY + iMaxShieldsH - iShieldsLeftH, hpIndicatorWidth, iShieldsHLH);
            }
            iY += iMaxShieldsH;

            // armour
            g.setColor(ARMOUR_DARK);
            g.fillRect(iX, iY, hpIndicatorWidth, iMaxArmourH);
            if (armourLeft > 0) {
                g.setColor(ARMOUR);
                g.fillRect(iX, iY + iMaxArmourH - iArmourLeftH, hpIndicatorWidth, iArmourLeftH);
            }
            if (armourHighlit > 0) {
                g.setColor(HIGHLIGHT_COLOR);
                g.fillRect(iX, iY + iMaxArmourH - iArmourLeftH, hpIndicatorWidth, iArmourHLH);
            }
            iY += iMaxArmourH;

            // structure
            g.setColor(STRUCTURE_DARK);
            g.fillRect(iX, iY, hpIndicatorWidth, iMaxStructureH);
            if (structureLeft > 0) {
                g.setColor(STRUCTURE);
                g.fillRect(iX, iY + iMaxStructureH - iStructureLeftH, hpIndicatorWidth, iStructureLeftH);
            }
            if (structureHighlit > 0) {
                g.setColor(HIGHLIGHT_COLOR);
                g.fillRect(iX, iY + iMaxStructureH - iStructureLeftH, hpIndicatorWidth, iStructureHLH);
            }
            iY += iMaxStructureH;
        }

        // A ship counts as disabled once structure drops below half its maximum by integer
        // division; with 9 max structure, 3 or less left is disabled.
        boolean disabled = structureLeft < maxStructure / 2;
        if (disabled) {
            // The greyed image is tinted once from the rotation at that moment and reused while
            // disabled; the normal branch clears it so a later disablement re-tints at the new
            // rotation.
            if (disabledImg == null) disabledImg = createDisabledImg();
            g.drawImage(disabledImg, gridTopLeft.x + drawOffset, gridTopLeft.y + drawOffset, null);
        } else if (hyperspacing()) {
            // The hyperspace tinted graphics are built on first use and kept for all later paints.
            if (hyperspaceGs == null) createHyperspaceImgs();
            g.drawImage(hyperspaceGs.getSpinImage(rotation), gridTopLeft.x + drawOffset, gridTopLeft.y + drawOffset, null);
        } else {
            g.drawImage(graphics.getSpinImage(rotation), gridTopLeft.x + drawOffset, gridTopLeft.y + drawOffset, null);
            disabledImg = null;
        }

        if (engineLights && graphics.engineLights != null) {
            g.drawImage(graphics.getEngineLights(rotation), gridTopLeft.x + engineLightDrawOffset, gridTopLeft.y + engineLightDrawOffset, null);
        }

        // flash shields
        if (shieldFlashFrame < SHIELD_FLASH_FRAMES) {
            g.drawImage(shieldFrames.getFrames(shieldSize)[shieldFlashFrame], gridTopLeft.x + shieldOffset, gridTopLeft.y + shieldOffset, null);
        }

        // draw effect symbols if we're looking at them
        if (isHovering) {
            // Badge rectangles are recomputed each paint from the ship's current effects.
            List<Pair<Rectangle, Effect>> fxr = getEffectRects();
            if (fxr.size() > 0) {
                if (fxr.size() > 1) {
                    // With several badges a translucent rounded backdrop spans from the first to
                    // the last badge, grown by one pixel, with corner arcs as wide as a badge.
                    Rectangle fxBGR = new Rectangle(fxr.get(0).a);
                    fxBGR.add(fxr.get(fxr.size() - 1).a);
                    fxBGR = SkinUtils.inflate(fxBGR, 1, true);
                    g.setColor(new Color(0, 0, 0, 100));
                    g.fillRoundRect(fxBGR.x, fxBGR.y, fxBGR.width, fxBGR.height, fxr.get(0).a.width, fxr.get(0).a.width);
                }
                for (Pair<Rectangle, Effect> p : fxr) {
                    skin.badge(g, p.a.getLocation(), p.b);
                }
            }
        }
    }


    private List<Pair<Rectangle, Effect>> getEffectRects() {
        int iX = gridTopLeft.x + 1, iY = gridTopLeft.y + 1, iH = shipSize * 16;
        List<Effect> sourceFx = new ArrayList<>(ship.getEffects());
        List<Pair<Rectangle, Effect>> ps = new ArrayList<>(sourceFx.size());
        if (sourceFx.size() > 0) {
            final int badgeSize = skin.getBadgeHeight();
            // Badges step down by badge height plus 2 pixels, or closer together so the last one
            // still fits; with a 32-pixel square, 8-pixel badges and 4 effects, (32 - 2 - 8) / 3 =
            // 7, placing them at offsets 1, 8, 15 and 22.
            final int yPerBadge = sourceFx.size() == 1 ? 0 : Math.min(badgeSize + 2, (iH - 2 - badgeSize) / (sourceFx.size() - 1));
            for (Effect f : sourceFx) {
                ps.add(new Pair<>(new Rectangle(iX, iY, badgeSize, badgeSize), f));
                iY += yPerBadge;
            }
        }
        return ps;
    }

    public Layer getLayer() {
        return Layer.SHIP;
    }

    @Override
    public boolean isScrolled() {
        return true;
    }


    /**
     * Converts tile coordinates to pixels by multiplying by 16 and refreshes only the max and left
     * HP values, not the highlights.
     */
    public void resetAppearanceFromShip() {
        gridTopLeft.x = ship.get(ShipStat.X_POS) * 16;
        gridTopLeft.y = ship.get(ShipStat.Y_POS) * 16;
        rotation = ship.get(ShipStat.ROTATION);

        maxShields = ship.get(ShipStat.MAX_SHIELDS);
        shieldsLeft = ship.get(ShipStat.SHIELDS_LEFT);
        maxArmour = ship.get(ShipStat.MAX_ARMOUR);
        armourLeft = ship.get(ShipStat.ARMOUR_LEFT);
        maxStructure = ship.get(ShipStat.MAX_STRUCTURE);
        structureLeft = ship.get(ShipStat.STRUCTURE_LEFT);
    }

    private BufferedImage createDisabledImg() {
        return Coloriser.tint(graphics.getSpinImage(rotation), DISABLED_TINT, media);
    }

    private void createHyperspaceImgs() {
        hyperspaceGs = graphics.tint(HYPER_TINT, media);
    }

    /**
     * True while any of the ship's effects is a hyperspace effect from fleeing.
     */
    private boolean hyperspacing() {
        for (Effect e : ship.getEffects())
            if (e instanceof FleeAction.HyperspaceEffect)
                return true;
        return false;
    }


    public String toString() {
        return "Sprite for " + ship;
    }

    @Override
    public String getToolTip(Point p) {
        String text = ship.toString() + (ship.isDisabled() ? " (Disabled)" : "");
        // see if we need to make a tooltip for any of the effects
        for (Pair<Rectangle, Effect> pair : getEffectRects()) {
            if (pair.a.contains(p))
                text += "\n" + pair.b.getDescription();
        }
        // The click hint matches what click will do: the viewing commander's own ships can be
        // selected, every other ship targeted.
        if (c.getCommander(ship) == commander) {
            if (!selected) text += "\n(click to select)";
        } else {
            if (!targeted) text += "\n(click to target)";
        }
        return text;
    }

    @Override
    public boolean click(Point p) {
        // In move mode the click is left unhandled and nothing is selected or targeted.
        if (commander.moveMode) return false;
        if (commander.myShips.contains(ship)) // if it's our ship, select it
            commander.select(this);
        else if (commander.combat.getSide(ship) != commander.mySide) // if it's the enemy, target it
            commander.target(this);
        return true;
    }

    @Override
    public boolean hover(Point p) {
        // Returns true only when the hover state changes, so repeated hover calls over the same
        // sprite report nothing new; noHover works the same way in reverse.
        if (!isHovering) {
            isHovering = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean noHover() {
        if (isHovering) {
            isHovering = false;
            return true;
        }
        return false;
    }
}
