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

    public final void layout(byte mode) {
        int screenW = GameCanvas.screenWidth;
        int screenH = GameCanvas.screenHeight;
        int w = screenW;
        int h = screenH;
        if (mode == 0) {
            clipY = 0;
            clipX = 0;
            width = screenW;
            height = screenH;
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
            innerY = clipY + 1 + Theme.padding;
            innerHeight = ((height - 1) - 1 - Theme.padding) - Theme.padding;
        }
    }

    public void paintBackground(Graphics g) {
    }

    public void paint(Graphics g) {
        paintBackground(g);
        Graphics gfx = g;
        Panel self = this;
        gfx.setClip(self.clipX, self.clipY, self.width, self.height);
        int i = 0;
        while (i < self.children.size()) {
            Widget child = (Widget) self.children.elementAt(i);
            child.paint(gfx);
            i++;
        }
    }

    public final boolean isActive() {
        int px = GameCanvas.pointerX;
        int py = GameCanvas.pointerY;
        int ix = innerX;
        int iy = innerY;
        int iw = innerWidth;
        int ih = innerHeight;
        return GraphicsUtil.rectsOverlap(px, py, ix, iy, iw, ih);
    }
}
