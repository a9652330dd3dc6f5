package com.zalnobex.sess.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Some common utilities for skins, mainly text utilities.
 *
 */
public final class SkinUtils {
  /**
   * Integer division, so this is exactly 2: paragraph spacing is twice the line spacing, e.g. a
   * line spacing of 3 gives 6 between paragraphs.
   */
  public static final int DEFAULT_PARAGRAPH_LINE_SPACING_MULTIPLIER = 8/4;
  
  /**
   * Find the AWT Dimension for the given text were it to be drawn using the given
   * Graphics context, given a line spacing of lineSpacing and the given width.
   * The text will be word wrapped for the given width.
   * If there are multiple lines, the paragraphLineSpacing is used between them.
   */
  public static final Dimension getTextDimensions(
      final Graphics g, final int width, final int lineSpacing, final String text) {
    return getTextDimensions(g, width, lineSpacing, lineSpacing*DEFAULT_PARAGRAPH_LINE_SPACING_MULTIPLIER, text); // TODO: configurable ratio
  }
  
  /**
   * Each newline starts a paragraph, and each paragraph is wrapped on its own. Text without a
   * newline gets the single-paragraph result, whose width may be narrower than the given width.
   * With several paragraphs the width is always the full given width.
   */
  public static final Dimension getTextDimensions(
      final Graphics g, final int width, final int lineSpacing, final int paragraphLineSpacing,
      final String text) {
    int height = 0;
    if (text.indexOf('\n') == -1) {
      return getTextDimensionsForLine(g, width, lineSpacing, text);
    }
    // split drops trailing empty strings, so trailing newlines add no height.
    String[] lines = text.split("\\n");
    for (String l : lines) {
      height += getTextDimensionsForLine(g, width, lineSpacing, l).height + paragraphLineSpacing;
    }
    // Removes the spacing added after the last paragraph. For example, paragraphs 20 and 40 high
    // with spacing 6 give 26 + 46 - 6 = 60.
    return new Dimension(width, height - paragraphLineSpacing);
  }
  
  /**
   * Greedy word wrap on whitespace. A word wider than width is not broken; it gets a line of its
   * own. One line reports its measured width and several lines report the full width. Height is n
   * font heights plus n-1 line spacings, e.g. font height 15, spacing 3, three lines: -3 + 3*18 =
   * 51.
   */
  public static final Dimension getTextDimensionsForLine(
      final Graphics g, final int width, final int lineSpacing, final String text) {
    final FontMetrics fm = g.getFontMetrics();
    final String[] words = text.split("\\s");
    int wordP = 0;
    int height = -lineSpacing; // Before adding anything remove the imaginary line spacing after the first line.
    int lineHeight = fm.getHeight() + lineSpacing;
    // Text made only of whitespace splits to an empty array.
    String line = words.length == 0 ? "" : words[wordP];
    int lines = 0;
    while(++wordP < words.length) {
      // The measured width includes the joining space.
      if (fm.stringWidth(line + " " + words[wordP]) <= width) {
        line += " " + words[wordP];
      } else {
          height += lineHeight;
          line = words[wordP];
          lines++;
      }
    }
    if (line.length() > 0) {
      height += lineHeight;
      lines++;
    }
    if (lines <= 1) {
      // This is a single line of text
      return new Dimension(fm.stringWidth(line), height);
    } else {
      return new Dimension(width, height);
    }
  }
  
  /**
   * Renders text to the screen in the given rectangle using the given Graphics
   * context, with a line spacing of lineSpacing, and text wordwrapped to the
   * width of the rectangle.
   * The vertical alignment within the given rectangle is undefined.
   */
  public static final void text(
      final Graphics g, final Rectangle r, final int lineSpacing, final String text) {
    text(g, r, lineSpacing, lineSpacing*DEFAULT_PARAGRAPH_LINE_SPACING_MULTIPLIER, text);
  }
  
  /**
   * Renders text to the screen in the given rectangle using the given Graphics
   * context, with a line spacing of lineSpacing and paragraph spacing of 
   * paragraphLineSpacing, and text wordwrapped to the width of the rectangle.
   * The vertical alignment within the given rectangle is undefined.
   */
  public static final void text(
      final Graphics g, final Rectangle r,
      final int lineSpacing, final int paragraphLineSpacing, final String text) {
    if (text.indexOf('\n') == -1) {
      line(g, r, lineSpacing, text);
    } else {
      // A copy, so the caller's rectangle is not moved.
      Rectangle paragraphRect = new Rectangle(r);
      String[] lines = text.split("\\n");
      for (String l : lines) {
        line(g, paragraphRect, lineSpacing, l);
        // Measures with the same width and spacing that line() wraps with, so the next paragraph
        // starts just below the lines drawn.
        paragraphRect.translate(
            0,
            getTextDimensionsForLine(
                g, paragraphRect.width, lineSpacing, l).height + paragraphLineSpacing);
      }
    }
  }
  
  /**
   * Lines are not clipped to r.height and may draw past the bottom of r.
   */
  public static final void line(
      final Graphics g, final Rectangle r,
      final int lineSpacing, final String text) {
    final FontMetrics fm = g.getFontMetrics();
    final String[] words = text.split("\\s");
    int wordP = 0;
    int yOffset = fm.getAscent(); // Text is drawn from its baseline.
    int lineHeight = fm.getHeight() + lineSpacing;
    String line = words.length == 0 ? "" : words[wordP];
    while(++wordP < words.length) {
      if (fm.stringWidth(line + " " + words[wordP]) <= r.width) {
        line += " " + words[wordP];
      } else {
          g.drawString(line, r.x, r.y + yOffset);
          yOffset += lineHeight;
          line = words[wordP];
      }
    }
    // An empty final line is not drawn.
    if (line.length() > 0) g.drawString(line, r.x, r.y + yOffset);
  }
  
  public static final Rectangle inflate(
      final Rectangle r, final int margin, final boolean center) {
    // Grows by margin on every side, keeping the centre, e.g. (10,10,100,50) with margin 5 becomes
    // (5,5,110,60).
    if (center) {
      return new Rectangle(r.x - margin, r.y - margin, r.width + 2*margin, r.height + 2*margin);
    } else {
      // Keeps the top-left corner and grows only right and down by twice the margin.
      return new Rectangle(r.x, r.y, r.width + 2*margin, r.height + 2*margin);
    }
  }
}
