/*
 * A widget that draws one string at (x, y) with an optional font and color and keeps a bounding
 * rectangle for hit tests. Selected painting forces white text; unselected painting uses the
 * item's own color unless it still holds the sentinel. The pointer checks compare GameCanvas's
 * pointer position with that rectangle, and handleKey reports action 1 to the listener on a hit.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ui.GameCanvas;

public class Item extends Widget {
    public int color;
    public String text;
    public int x;
    public int y;
    public int width;
    public int height;
    public ItemList parentMenu;
    /**
     * AchieveScreen reads this to tell row items (0) from paging items (1); every constructor
     * starts it at 0.
     */
    public byte state;

    public Item() {
        color = 130817;
        state = 0;
        // Only this constructor moves x to 5; the others leave it at 0.
        x = 5;
    }

    public Item(String text) {
        color = 130817;
        state = 0;
        this.text = text;
    }

    /**
     * fnt must be non-null, because its metrics set width and height from the text, which must
     * also be non-null.
     */
    public Item(int col, String text, Font fnt) {
        color = 130817;
        state = 0;
        color = col;
        font = fnt;
        this.text = text;
        width = fnt.stringWidth(this.text);
        height = fnt.getHeight();
    }

    public void paintSelected(Graphics g) {
        paintWhiteText(g);
    }

    public void paintUnselected(Graphics g) {
        // 130817 marks "no explicit color": keep whatever color is already set
        if (color != 130817) {
            g.setColor(color);
        }
        paintText(g);
    }

    public void paintText(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }
        if (text != null) {
            g.drawString(text, x, y, 0);
        }
    }

    public final void paintWhiteText(Graphics g) {
        g.setColor(0xffffff);
        paintText(g);
    }

    public void paint(Graphics g) {
        paintUnselected(g);
    }

    public void paintFilled(Graphics g, int c) {
        g.setColor(c);
        g.fillRect(x, y, width, height);
    }

    public final boolean contains(int tx, int ty) {
        return GraphicsUtil.rectsOverlap(tx, ty, x, y, width, height);
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }

    public void handleKey() {
        // Nothing happens when the pointer is outside the rectangle or when no listener is set.
        if (GraphicsUtil.rectsOverlap(GameCanvas.pointerX, GameCanvas.pointerY, x, y, width, height)) {
            System.out.println("**********baseItem has pressed*********************");
            if (listener != null) {
                listener.onAction(this, 1);
            }
        }
    }

    public void onShow() {
    }

    public final boolean isActive() {
        return GraphicsUtil.rectsOverlap(GameCanvas.pointerX, GameCanvas.pointerY, x, y, width, height);
    }
}
