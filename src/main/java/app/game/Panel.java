/*
 * A container widget that paints its child widgets in insertion order, so later children draw over
 * earlier ones, inside a clip rectangle. layout turns a mode number and the screen size into an
 * outer box and an inner content box; the constructor picks mode 0, which is full screen. isActive
 * tests the pointer against the inner box.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.GameCanvas;

public class Panel extends Widget {
    public Vector children;
    public int width;
    public int height;
    public int clipX;
    public int clipY;
    public int innerX;
    public int innerY;
    public int innerWidth;
    public int innerHeight;
    private String title;

    public Panel() {
        children = new Vector();
        byte defaultLayout = 0;
        layout(defaultLayout);
    }

    /**
     * Modes other than 0, 1, 4, 5 and 6 leave the outer box unchanged. Mode 1 on a 240x320 screen
     * gives width 160, height 106, clipX 40 and clipY 107, centring a smaller box.
     */
    public final void layout(byte mode) {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        if (mode == 0) {
            clipY = 0;
            clipX = 0;
            width = w;
            height = h;
        } else if (mode == 1) {
            if (w > 220) {
                width = (w * 2) / 3;
            } else {
                width = (w * 4) / 5;
            }
            if (h > 300) {
                height = h / 3;
            } else {
                height = h / 2;
            }
            clipX = (w - width) >> 1;
            clipY = (h - height) >> 1;
        } else if (mode == 4) {
            width = (w * 8) / 9;
            height = (h * 3) / 5;
            clipX = (w - width) >> 1;
            clipY = (h - height) / 3;
        } else if (mode == 5) {
            width = w;
            height = h - 50;
            clipX = 0;
            clipY = 25;
        } else if (mode == 6) {
            width = w;
            height = 150;
            clipX = (w - width) >> 1;
            clipY = (h - height) / 3;
        }
        title = null;
        innerX = clipX + 1;
        innerWidth = width - 2;
        if (title != null) {
            innerY = clipY + Theme.lineHeight;
            innerHeight = (height - Theme.lineHeight) - 1 - Theme.gap;
        } else {
            // The inner box skips a 1-pixel border and Theme.padding on each side vertically: with
            // height 320 and padding 4, innerHeight is 320 - 2 - 8 = 310.
            innerY = clipY + 1 + Theme.padding;
            innerHeight = ((height - 1) - 1 - Theme.padding) - Theme.padding;
        }
    }

    public void paintBackground(Graphics g) {
    }

    public void paint(Graphics g) {
        paintBackground(g);
        // The clip stays set after paint returns, so anything drawn later by the caller is clipped
        // to this panel too.
        g.setClip(clipX, clipY, width, height);
        int i = 0;
        while (i < children.size()) {
            Widget child = (Widget) children.elementAt(i);
            child.paint(g);
            i++;
        }
    }

    public final boolean isActive() {
        return GraphicsUtil.rectsOverlap(GameCanvas.pointerX, GameCanvas.pointerY, innerX, innerY, innerWidth, innerHeight);
    }
}
