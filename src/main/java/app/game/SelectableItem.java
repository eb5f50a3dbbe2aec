/*
 * Base for items that paint differently when selected. paint reads the selected flag and takes
 * either the fill-then-paintSelected path or the paintUnselected path. The defaults fill a blue or
 * grey background behind the text, and subclasses override them.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class SelectableItem extends Item {

    public boolean selected;

    public void paintUnselected(Graphics graphics) {
        graphics.setColor(0xD5D5D5);
        graphics.fillRect(x, y, width, height);
        paintText(graphics);
    }
    public void paintSelected(Graphics graphics) {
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
            paintSelected(graphics);
            paintText(graphics);
        } else {
            paintUnselected(graphics);
            paintText(graphics);
        }
    }
}
