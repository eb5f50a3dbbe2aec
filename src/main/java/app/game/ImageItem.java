/*
 * Wraps an image as a list item. The constructor sizes the item to the image's pixel dimensions,
 * and paintText draws the whole image at the item's position unless visible2 is cleared.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Item {
    private Image image;
    private int imageWidth;
    private int imageHeight;
    private boolean visible2 = true;

    public ImageItem(int position, Image image) {
        this.x = 0;
        this.image = image;
        imageWidth = image.getWidth();
        width = imageWidth;
        imageHeight = image.getHeight();
        height = imageHeight;
    }


    public final void paintText(Graphics graphics) {

        if (!visible2)
            return;

        // Transform 0 draws the region unrotated, and anchor 0 puts its top-left corner at (x, y).
        graphics.drawRegion(image, 0, 0, imageWidth, imageHeight,
                0, x, y, 0);
    }

}
