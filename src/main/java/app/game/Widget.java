/*
 * Base for drawable, key-driven UI elements, holding a font, a listener and the key codes it
 * reports. update calls dispatchKey, which maps press values 8, 99 and 98 to upKey, leftKey and
 * rightKey and passes them to fireAction. fireAction reports to the listener unless the key is -1,
 * and resetKeys uses that -1 to silence the left, right, default and key codes, but not upKey.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ui.GameCanvas;

public class Widget {
    public Font font;
    public boolean focusable = true;
    private boolean visible = true;
    public int defaultKey = 1;
    public int keyCode = 2;
    public int leftKey = -2;
    public int rightKey = -3;
    private int upKey = -2;
    public boolean enabled = true;
    public ActionListener listener;

    public void paint(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }
    }

    public void update() {
        dispatchKey();
    }

    public void onShow() {
    }

    /**
     * Landscape reports leftKey and portrait reports rightKey; if Theme reports neither, nothing
     * fires.
     */
    public void handleKey() {
        if (Theme.isLandscape()) {
            fireAction(false, leftKey);
        } else if (Theme.isPortrait()) {
            fireAction(false, rightKey);
        }
    }

    public void fireAction(boolean skip, int key) {
        // The action goes ahead unless both visible and skip are true, so every caller here, which
        // passes false, always reaches the listener check.
        if (!(visible && skip)) {
            if (listener != null && key != -1) {
                listener.onAction(this, key);
            }
        }
    }

    public final void dispatchKey() {
        int key = GameCanvas.pressAction;
        // A disabled widget reads the raw pressCode instead of pressAction.
        if (!enabled) {
            key = GameCanvas.pressCode;
        }
        switch (key) {
            case 8:
                fireAction(false, upKey);
                break;
            case 99:
                fireAction(false, leftKey);
                break;
            case 98:
                fireAction(false, rightKey);
                break;
        }
    }

    public final void resetKeys() {
        keyCode = -1;
        defaultKey = -1;
        rightKey = -1;
        leftKey = -1;
    }

    public boolean isActive() {
        return false;
    }
}
