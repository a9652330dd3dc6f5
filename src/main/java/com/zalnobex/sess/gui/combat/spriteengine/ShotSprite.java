/*
 * Draws a beam shot as a line between two points set by setFromTo, with an optional wider
 * background stroke under the main stroke and both widths scaled by the current intensity. The
 * stroke is restored after drawing, and the bounds are padded enough to cover the widest stroke.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.gui.SkinUtils;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.WeaponGraphics;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

public class ShotSprite implements Sprite {
    private final WeaponGraphics.BeamWeaponGraphics beamGraphics;
    private Point from, to;
    private final int inflateBy;
    private float intensity = 1;

    public ShotSprite(WeaponGraphics.BeamWeaponGraphics beamGraphics) {
        this.beamGraphics = beamGraphics;
        // Padding is twice the wider stroke, scaled up by the flicker factor, plus 2; width 2,
        // bgWidth 4 and flicker 0.5 give 2 * 4 * 1.5 + 2 = 14 pixels.
        this.inflateBy = (int) (2 * Math.max(beamGraphics.width, beamGraphics.bgWidth) * (1 + beamGraphics.flicker) + 2);
    }

    public void setFromTo(Point from, Point to) {
        this.from = from;
        this.to = to;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public Rectangle getBounds() {
        // Needs setFromTo to have been called with both points, unlike draw, which skips drawing
        // when either is null.
        Rectangle r = new Rectangle(from);
        r.add(to);
        return SkinUtils.inflate(r, inflateBy, true);
    }

    @Override
    public void draw(Graphics2D g) {
        if (from == null || to == null) return;
        Stroke s = g.getStroke();
        if (beamGraphics.bgWidth > 0) {
            g.setStroke(new BasicStroke(beamGraphics.bgWidth * intensity, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.setColor(beamGraphics.bgColor);
            g.drawLine(from.x, from.y, to.x, to.y);
        }
        g.setStroke(new BasicStroke(beamGraphics.width * intensity, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(beamGraphics.color);
        g.drawLine(from.x, from.y, to.x, to.y);
        // Puts back the caller's stroke so sprites drawn later are not affected; the colour is
        // left as the beam colour.
        g.setStroke(s);
    }

    @Override
    public Layer getLayer() {
        return Layer.SHOT;
    }

    @Override
    public boolean isScrolled() {
        return true;
    }

    @Override
    public String getToolTip(Point p) {
        return null;
    }
}
