/*
 * Draws a menu button: when selected and its menu shows selection, a blue bar with white text;
 * when selected otherwise, a white bar with black text; when unselected, only black text.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ItemButton extends Item {
    private BaseScreen owner;

    ItemButton(BaseScreen baseScreen, int i, String str, Font font) {
        super(0, str, font);
        this.owner = baseScreen;
    }

    public final void paintFilled(Graphics graphics, int i) {
    }

    public final void paintText(Graphics graphics) {
        if (this.parentMenu.getSelectedItem() == this) {
            if (this.parentMenu.selectionVisible) {
                graphics.setColor(3315412);
                graphics.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
                graphics.setColor(16777215);
                // Text is centred at x = owner.width/50 + 2 + (owner.width/2 - owner.width/50 -
                // 2)/2, e.g. 6 + 57 = 63 for width 240, and sits (height - font height) >> 1 below
                // y; anchor 17 is TOP|HCENTER.
                graphics.drawString(this.text, this.owner.width / 50 + 2 + ((this.owner.width / 2 - this.owner.width / 50) - 2) / 2, this.y + (this.height - graphics.getFont().getHeight() >> 1), 17);
                return;
            }
            graphics.setColor(16777215);
            graphics.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
        }
        graphics.setColor(0);
        graphics.drawString(this.text, this.owner.width / 50 + 2 + ((this.owner.width / 2 - this.owner.width / 50) - 2) / 2, this.y + (this.height - graphics.getFont().getHeight() >> 1), 17);
    }
}
