/*
 * Measures and draws word-wrapped text using the metrics of whatever font is currently set on the
 * Graphics. Text is split into paragraphs at newlines and each paragraph into words at single
 * whitespace characters. Words are joined greedily onto a line while the joined string still fits
 * the wrap width. Measuring and drawing follow the same wrapping rules, so a size computed first
 * matches what is drawn later only if the font and width are the same at both calls.
 */
package com.zalnobex.sess.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class SkinUtils {

    /**
     * The gap between paragraphs is twice the line spacing.
     */
    public static final int DEFAULT_PARAGRAPH_LINE_SPACING_MULTIPLIER = 2;

    public static final Dimension getTextDimensions(Graphics g, int wrapLength, int lineSpacing, String text) {
        return getTextDimensions(g, wrapLength, lineSpacing, DEFAULT_PARAGRAPH_LINE_SPACING_MULTIPLIER * lineSpacing,
                text);
    }

    public static final Dimension getTextDimensions(Graphics g, int wrapLength, int lineSpacing, int paragraphSpacing,
            String text) {
        if (text.indexOf('\n') == -1) {
            return getTextDimensionsForLine(g, wrapLength, lineSpacing, text);
        } else {
            String[] lines = text.split("\\n");
            int height = 0;
            for (String line : lines) {
                // Each paragraph adds its own wrapped height plus the paragraph gap.
                height += (getTextDimensionsForLine(g, wrapLength, lineSpacing, line).height + paragraphSpacing);
            }
            // For example, with two one-line paragraphs, a font height of 15 and lineSpacing 2,
            // each adds 15 + 4, giving 38 - 6 = 32. Width is always the full wrap width here.
            return new Dimension(wrapLength, height - 3 * lineSpacing);
        }
    }

    public static final Dimension getTextDimensionsForLine(Graphics g, int wrapLength, int lineSpacing, String text) {
        FontMetrics fm = g.getFontMetrics();

        // Splitting on each single whitespace character makes two adjacent spaces produce an empty
        // word.
        String[] fields = text.split("\\s");
        // Accumulates the height. Starting at minus lineSpacing makes n lines total n * font
        // height + (n - 1) * lineSpacing, with no gap after the last line.
        int lineWidth = -lineSpacing;
        int lineCount = 0;
        int lineHeight = fm.getHeight() + lineSpacing;

        String line = fields[0];
        for (int i = 1; i < fields.length; ++i) {
            // A word joins the current line only while the joined string still fits. A single word
            // wider than wrapLength still gets a line of its own.
            if (fm.stringWidth(line + " " + fields[i]) <= wrapLength) {
                line += " " + fields[i];
            } else {
                lineWidth += lineHeight;
                line = fields[i];
                lineCount++;
            }
        }
        // The final line is counted only if it is non-empty.
        if (line.length() > 0) {
            lineWidth += lineHeight;
            lineCount++;
        }
        // One line reports its real string width; more lines report the full wrapLength, even if
        // every line is shorter.
        if (lineCount <= 1) {
            return new Dimension(fm.stringWidth(line), lineWidth);
        } else {
            return new Dimension(wrapLength, lineWidth);
        }
    }

    public static final void text(Graphics g, Rectangle rect, int lineSpacing, String text) {
        text(g, rect, lineSpacing, DEFAULT_PARAGRAPH_LINE_SPACING_MULTIPLIER * lineSpacing, text);
    }

    public static final void text(Graphics g, Rectangle rect, int lineSpacing, int paragraphSpacing, String text) {
        if (text.indexOf('\n') == -1) {
            line(g, rect, lineSpacing, text);
        } else {
            // Works on a copy, so the caller's rectangle is not moved.
            Rectangle tempRect = new Rectangle(rect);
            String[] lines = text.split("\\n");
            for (int i = 0; i < lines.length; ++i) {
                line(g, tempRect, lineSpacing, lines[i]);
                // Advances by the paragraph's measured height plus the paragraph gap, measured at
                // the same width that line() wraps at.
                tempRect.translate(0, getTextDimensionsForLine(g, tempRect.width, lineSpacing, lines[i]).height
                        + paragraphSpacing);
            }
        }
    }

    public static final void line(Graphics g, Rectangle rect, int lineSpacing, String text) {
        FontMetrics fm = g.getFontMetrics();

        // Uses the same splitting and greedy fit as getTextDimensionsForLine, so the drawn lines
        // match the measured ones.
        String[] fields = text.split("\\s");
        int lineTop = 0;
        int lineHeight = fm.getHeight() + lineSpacing;

        String line = fields[0];
        for (int i = 1; i < fields.length; ++i) {
            if (fm.stringWidth(line + " " + fields[i]) <= rect.width) {
                line += " " + fields[i];
            } else {
                // drawString takes the baseline, so the ascent is added to place the top of the
                // text at rect.y + lineTop.
                g.drawString(line, rect.x, rect.y + lineTop + fm.getAscent());
                lineTop += lineHeight;
                line = fields[i];
            }
        }
        if (line.length() > 0) {
            g.drawString(line, rect.x, rect.y + lineTop + fm.getAscent());
        }
    }

    /**
     * With center true, the rectangle grows by amount on every side, and a negative amount shrinks
     * it around its centre: (10,10,50,20) with -3 gives (13,13,44,14). With center false, the
     * top-left corner stays put and only the width and height grow by 2 * amount.
     */
    public static final Rectangle inflate(Rectangle r, int amount, boolean center) {
        if (center) {
            return new Rectangle(r.x - amount, r.y - amount, r.width + 2 * amount, r.height + 2 * amount);
        } else {
            return new Rectangle(r.x, r.y, r.width + 2 * amount, r.height + 2 * amount);
        }
    }
}
