/*
 * Draws one interaction: an optional image with a white frame at the top and, under it, a skinned
 * window holding the interaction text and numbered option buttons. Layout is lazy, and both
 * setInteraction and setBounds clear layouted so the next draw rebuilds it. When the laid-out
 * content is taller than the window's inner area, the content is rebuilt at the scroll area's
 * content width and shown inside a ZScrollArea; otherwise it is drawn directly, shifted to the
 * inner rectangle. Clicks go through clickForResult, which returns the text of the chosen option
 * or null.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Interaction;
import com.zalnobex.sess.gui.Skin.Style;
import com.zalnobex.sess.gui.widget.ShapeUtils;
import com.zalnobex.sess.gui.widget.ZScrollArea;
import com.zalnobex.sess.gui.widget.ZWidget;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/*
 * This class is a bit complicated.
 * It switches between 2 rendering modes depending on whether or not there is text long enough
 * to necessitate a scroll bar.
 */
public class InteractionRenderer implements ZWidget {
  
  private static final Color IMAGE_BOUNDARY_COLOR = Color.WHITE;

  private Skin skin;
  private Style style;
  private Interaction interaction;
  private Rectangle imageRect;
  private ZScrollArea<InnerInteractionRenderer> scrollArea;
  private Rectangle innerRect;
  private Rectangle windowRect;
  private Rectangle bounds;
  private boolean layouted = false;
  private InnerInteractionRenderer innerInteractionRenderer;

  public InteractionRenderer(Skin skin, Style style) {
    this.skin = skin;
    this.style = style;
  }
  
  public void setInteraction(Interaction interaction) {
    // Reference comparison, so passing the same object again keeps the current layout.
    if (this.interaction != interaction) {
      this.interaction = interaction;
      layouted = false;
    }
  }
  
  @Override
  public Rectangle getBounds() {
    return new Rectangle(bounds);
  }

  @Override
  public void setBounds(Rectangle bounds) {
    this.bounds = new Rectangle(bounds);
    layouted = false;
  }

  @Override
  public void draw(Graphics2D g) {
    if (!layouted) layout(g);
    // layout leaves layouted false while bounds or interaction is null, so nothing is drawn.
    if (!layouted) return;
    
    if (interaction.getImage() != null) {
      BufferedImage img = interaction.getImage();
      g.setColor(IMAGE_BOUNDARY_COLOR);
      // The frame is sized from the actual image, one pixel outside it on each side, not from
      // imageRect's 550 by 200.
      g.drawRect(imageRect.x, imageRect.y, img.getWidth() + 1, img.getHeight() + 1);
      g.drawImage(img, imageRect.x + 1, imageRect.y + 1, null);
    }
    
    if (scrollArea != null) {
      scrollArea.draw(g);
    } else {
      skin.window(g, windowRect, style);
      // The inner renderer lays out from the origin, so the graphics are shifted to the inner
      // rectangle and shifted back afterwards.
      g.translate(innerRect.x, innerRect.y);
      innerInteractionRenderer.draw(g);
      g.translate(-innerRect.x, -innerRect.y);
    }
  }
  
  private void layout(Graphics2D g) {
    if (bounds == null || interaction == null) return;
    
    // With no image, a zero-height rectangle two spacings above bounds.y puts the window exactly
    // at bounds.y. With bounds y=100, height 600 and spacing 8, an image puts the window at y 316
    // with height 384; without one it sits at y 100 with height 600.
    imageRect = interaction.getImage() == null ? new Rectangle(0, bounds.y - skin.getDefaultSpacing() * 2, 0, 0) : new Rectangle(bounds.x + (bounds.width - 550) / 2, bounds.y, 550, 200);
    windowRect = new Rectangle(bounds.x, imageRect.y + imageRect.height + skin.getDefaultSpacing() * 2, bounds.width, bounds.y + bounds.height - imageRect.y - imageRect.height - skin.getDefaultSpacing() * 2); // 200 is the image height which is static. bounds.height is total allotted height including both image and window height. 
    innerRect = null;
    scrollArea = null;
    innerRect = skin.getWindowInnerRect(g, windowRect, style);
    innerInteractionRenderer = new InnerInteractionRenderer(g, skin, style, interaction, innerRect.width);
    // Only content taller than the window's inner height switches to scroll mode; innerRect is
    // then dropped, because the scroll area handles drawing and clicks.
    if (innerInteractionRenderer.getBounds().height > innerRect.height) {
      innerRect = null;
      // This first scroll area has no content and is used only to read the content width; the
      // renderer is then rebuilt at that width and wrapped in a second scroll area.
      scrollArea = new ZScrollArea<InnerInteractionRenderer>(null, skin, style, windowRect);
      int width = scrollArea.getContentWidth(g);
      innerInteractionRenderer = new InnerInteractionRenderer(g, skin, style, interaction, width);
      scrollArea = new ZScrollArea<InnerInteractionRenderer>(innerInteractionRenderer, skin, style, windowRect);
    }
    layouted = true;
  }

  @Override
  public boolean tick(Graphics2D g) {
    if (!layouted) return false;
    if (scrollArea != null) {
      return scrollArea.tick(g);
    } else {
      return false;
    }
  }

  @Override
  public void click(Graphics2D g, Point clickPoint) {
    // Option choices must be read through clickForResult, which returns the chosen text.
    throw new UnsupportedOperationException("Use clickForResult.");
  }

  public String clickForResult(Graphics2D g, Point clickPoint) {
    if (!layouted) return null;
    // Cleared first, so a click that hits no option returns null, not the previous result.
    innerInteractionRenderer.clickResult = null;
    if (scrollArea != null) {
      scrollArea.click(g, clickPoint);
    } else {
      innerInteractionRenderer.click(g, ShapeUtils.within(clickPoint, innerRect));
    }
    return innerInteractionRenderer.clickResult;
  }

  @Override
  public void mouseReleased() {
    if (!layouted) return;
    if (scrollArea != null) {
      scrollArea.mouseReleased();
    }
  }

  @Override
  public Object drag(Graphics2D g, Point dragPoint, Object dragOwner) {
    if (!layouted) return dragOwner;
    if (scrollArea != null) {
      Object childDragOwner = scrollArea.drag(g, dragPoint, dragOwner);
      // An existing drag owner is kept; the scroll area's owner is used only when there was none.
      dragOwner = dragOwner == null ? childDragOwner : dragOwner;
    }
    return dragOwner;
  }
  
  @Override
  public String getTooltipText(Graphics2D g, Point p) {
    return null;
  }

  /**
   * Lays out the text and options from the origin at a fixed width, and records the option text
   * hit by the last click in clickResult.
   */
  private static class InnerInteractionRenderer implements ZWidget {
    private final Rectangle textRect;
    private final Rectangle[] optionRects;
    private final int width;
    private final Skin skin;
    private final Style style;
    private String clickResult;
    private final Interaction interaction;
    
    private InnerInteractionRenderer(Graphics2D g, Skin skin, Style style, Interaction interaction, int width) {
      this.skin = skin;
      this.style = style;
      this.interaction = interaction;
      this.width = width;
      textRect = skin.getTextRect(g, new Point(0, 0), style, width, interaction.getText());
      optionRects = new Rectangle[interaction.getOptions().length];
      // The first option sits two spacings below the text, and each later option one spacing below
      // the previous one.
      Point topLeft = new Point(0, textRect.y + textRect.height + skin.getDefaultSpacing() * 2);
      for (int j = 0; j < interaction.getOptions().length; j++) {
        optionRects[j] = skin.getButtonRect(g, topLeft, style, width, (j + 1) + ". " + interaction.getOptions()[j]);
        topLeft = new Point(0, optionRects[j].y + optionRects[j].height + skin.getDefaultSpacing());
      }
    }
    
    @Override
    public Rectangle getBounds() {
      // Height runs to the bottom of the last option, so at least one option is required; with
      // none the index is -1 and the array access throws.
      return new Rectangle(0, 0, width, optionRects[optionRects.length - 1].y + optionRects[optionRects.length - 1].height);
    }

    @Override
    public void setBounds(Rectangle bounds) {
      // Size comes from the content, so outside bounds are refused.
      throw new UnsupportedOperationException("Bounds are synthetic.");
    }

    @Override
    public void draw(Graphics2D g) {
      skin.text(g, textRect, style, interaction.getText());
      for (int j = 0; j < interaction.getOptions().length; j++) {
        skin.button(g, optionRects[j], style, (j + 1) + ". " + interaction.getOptions()[j], true, j < 10 ? 0 : -1);
      }
    }

    @Override
    public void click(Graphics2D g, Point clickPoint) {
      // The first option containing the point wins; the option text is returned, so duplicate
      // texts cannot be told apart.
      for (int j = 0; j < interaction.getOptions().length; j++) {
        if (optionRects[j].contains(clickPoint)) {
          clickResult = interaction.getOptions()[j];
          return;
        }
      }
      clickResult = null;
    }

    @Override
    public boolean tick(Graphics2D g) {
      return false;
    }

    @Override
    public void mouseReleased() {
    }

    @Override
    public Object drag(Graphics2D g, Point dragPoint, Object dragOwner) {
      return dragOwner;
    }

    @Override
    public String getTooltipText(Graphics2D g, Point p) {
      return null;
    }
  }
}
