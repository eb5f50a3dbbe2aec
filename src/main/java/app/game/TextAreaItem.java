/*
 * Wraps a TextPanel as one list row, sizing the row from the panel's content and keeping the panel
 * centered vertically inside it while painting and forwarding input.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class TextAreaItem extends Item {
    public TextPanel item;

    public int paddingLeft = 9;
	public int  paddingRight = 4;

    public int gap = 3;

    public final void layout(final TextPanel object) {
        item = object;

        final TextAreaItem textAreaItem = this;
        int contentLength = 0;
        if (textAreaItem.item != null) {
            contentLength = textAreaItem.item.contentLength;
        }
        // Row height is content plus a gap above and below, e.g. 40 plus 3 and 3 gives 46.
        textAreaItem.height = contentLength + gap + gap;

        final int paddingLeft = this.paddingLeft;
        object.setHeight(height);
        object.setBounds(paddingLeft, y + (height - object.height >> 1), width - paddingLeft - paddingRight, height);
    }

    public final void paintText(final Graphics graphics) {
        super.paintText(graphics);
        // The origin is recomputed on each paint so the panel follows the row's current y.
        item.originY = y + (height - item.height >> 1);
        item.paint(graphics);
    }

    public final void onShow() {
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerPressed>>>>>>>>>>>");

        if (item != null) {
            item.onShow();
        }
    }

    public final void handleKey() {
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerReleased>>>>>>>>>>>");
        if (item != null) {
            item.handleKey();
        }
    }
}
