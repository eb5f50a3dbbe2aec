/*
 * A list row that draws an image at the left and a TextPanel to its right, both centred
 * vertically. The row is as tall as the taller of the two, plus padding above and below. Callers
 * must set the avatar before attaching the panel, because the panel's x position is computed from
 * the avatar's width.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AvatarItem extends Item {
    public Image avatar;
    public TextPanel layout;
    public int avatarX;
    public int gap;
    public int rightPad;
    public int padding;
    public boolean highlighted;

    public AvatarItem(int y, int width) {
        this.avatarX = 9;
        this.gap = 9;
        this.rightPad = 4;
        this.padding = 3;
        this.y = y;
        this.width = width;
    }

    public AvatarItem() {
        this.avatarX = 9;
        this.gap = 9;
        this.rightPad = 4;
        this.padding = 3;
    }

    public final void setAvatar(Image img) {
        this.avatar = img;
        this.updateHeight();
    }

    /**
     * Needs the avatar already set. The text column starts at avatarX + avatar width + gap, for
     * example 9 + 40 + 9 = 58, and gets the rest of the row width minus rightPad.
     */
    public final void attachLayout(TextPanel panel) {
        this.layout = panel;
        this.updateHeight();
        int textX = this.avatarX + this.avatar.getWidth() + this.gap;
        this.layout.setHeight(this.height);
        // Centres the panel vertically; the shift applies to the whole difference. With a row
        // height of 46 and a panel height of 30, textY is y + 8.
        int textY = this.y + (this.height - this.layout.height >> 1);
        this.layout.setBounds(textX, textY, this.width - textX - this.rightPad, this.height);
    }

    /**
     * Row height is the larger of the panel's contentLength and the avatar height, plus the
     * padding twice. An avatar of 40 and content of 30 with padding 3 give 46. With neither set,
     * the height is just twice the padding.
     */
    private void updateHeight() {
        int layoutHeight = 0;
        if (this.layout != null) {
            layoutHeight = this.layout.contentLength;
        }

        int avatarHeight = 0;
        if (this.avatar != null) {
            avatarHeight = this.avatar.getHeight();
        }

        if (layoutHeight > avatarHeight) {
            this.height = layoutHeight + this.padding + this.padding;
            return;
        }
        this.height = avatarHeight + this.padding + this.padding;
    }

    public final void paintText(Graphics graphics) {
        if (this.highlighted) {
            int borderColor = 0x989898;
            // The border sits 2 pixels outside the avatar on every side, hence the -2 offsets and
            // the +4 sizes.
            GraphicsUtil.drawBorder(graphics, borderColor,
                    this.avatarX - 2,
                    this.y + (this.height - this.avatar.getHeight() >> 1) - 2,
                    this.avatar.getWidth() + 4,
                    this.avatar.getHeight() + 4);
        }

        super.paintText(graphics);
        graphics.drawImage(this.avatar,
                this.avatarX,
                this.y + (this.height - this.avatar.getHeight() >> 1),
                0);

        // The panel's y is recomputed on every paint, so it follows the row when the list moves
        // it.
        this.layout.originY = this.y + (this.height - this.layout.height >> 1);
        this.layout.paint(graphics);
    }

    public final void onShow() {
        this.layout.onShow();
    }

    public final void handleKey() {
        if (this.layout != null) {
            this.layout.handleKey();
        }
    }
}
