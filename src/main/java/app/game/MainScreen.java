/*
 * Main screen that paints its mode content and right soft key, and calls
 * GameManager.restoreDisplay when the pressed code is 98, else runs the base update.
 */
package app.game;

import app.ui.GameCanvas;
import javax.microedition.lcdui.Graphics;

final class MainScreen extends BaseScreen {
    MainScreen(GameManager manager) {
    }

    public final void paintBackground(Graphics graphics) {
        paintByMode(graphics);
        paintRightSoftKey(graphics);
    }

    public final void update() {
        if (GameCanvas.pressCode == 98) {
            GameManager.restoreDisplay();
        } else {
            super.update();
        }
    }
}
