package app.game;

import javax.microedition.lcdui.Graphics;

public class Panel2 extends Item {

    public boolean selected;

    public void paintWithColor(Graphics graphics) {
        graphics.setColor(0xD5D5D5);
        graphics.fillRect(x, y, width, height);
        paintText(graphics);
    }
    public void paint2(Graphics graphics) {
        graphics.setColor(0x59a9de);
        graphics.fillRect(x, y, width, height);
        paintText(graphics);
	}
    public void paintFilled(Graphics graphics, int color) {
        graphics.setColor(0x59a9de);
        graphics.fillRect(x, y, width, height);
	}

    public final void paint(Graphics graphics) {


        if (selected) {
            paintFilled(graphics,color);
            paint2(graphics);
            paintText(graphics);
        } else {
            paintWithColor(graphics);
            paintText(graphics);
        }
    }
}
