/*
 * Paints a text cell whose box starts at the parent's horizontal center and is highlighted only
 * while it is its menu's selected item.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class HeaderItem extends Item {
    private BaseScreen parent;

    HeaderItem(final BaseScreen parent, final int n, final String s, final Font font) {
        super(0, s, font);
        this.parent = parent;
    }

    public final void paintText(final Graphics graphics) {
        // Selected with visible selection: color fill, white text; selected without it: white
        // fill, black text; otherwise black text only.
        if (parentMenu.getSelectedItem() == this) {
            if (parentMenu.selectionVisible) {
                graphics.setColor(3315412);
                graphics.fillRect(parent.width / 2, y + 1, this.width, this.height - 1);
                graphics.setColor(16777215);
                // Anchor 17 is TOP|HCENTER; subtraction binds before the shift, so height 30 and
                // font height 16 give a vertical offset of 7.
                graphics.drawString(this.text, parent.width / 2 + this.width / 2, y + (this.height - graphics.getFont().getHeight() >> 1), 17);
                return;
            }
            graphics.setColor(16777215);
            graphics.fillRect(parent.width / 2, y + 1, this.width, this.height - 1);
        }
        graphics.setColor(0);
        graphics.drawString(this.text, parent.width / 2 + this.width / 2, y + (this.height - graphics.getFont().getHeight() >> 1), 17);
    }

    public final void paintFilled(final Graphics graphics, final int n) {
    }
}
