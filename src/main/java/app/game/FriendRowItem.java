/*
 * Horizontal selector built by addTabBar. It fills its bounds with one colour before the inherited
 * painting, and steps selectedIndex left or right, notifying its listener.
 */
package app.game;

import app.ui.GameCanvas;

import javax.microedition.lcdui.Graphics;

final class FriendRowItem extends ItemList {
    FriendRowItem(BaseScreen baseScreen) {
    }

    public final void onShow() {
    }

    /**
     * Reads pressAction when enabled and pressCode otherwise. Value 2 moves the selection back one
     * and 5 moves it forward one; the list then scrolls, and the listener's onAction gets the new
     * index.
     */
    protected final void handleKeys() {
        if (this.selectedItem != null) {
            this.selectedItem.update();
        }
        int i = GameCanvas.instance.pressCode;
        if (this.enabled) {
            i = GameCanvas.instance.pressAction;
        }
        if (i == 2 || i == 5) {
            if (i == 2) {
                this.selectedIndex--;
            } else {
                this.selectedIndex++;
            }
            scrollToSelection();
            this.listener.onAction(this, this.selectedIndex);
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(5876190);
        graphics.fillRect(this.originX, this.originY, this.width, this.height);
        super.paint(graphics);
    }
}
