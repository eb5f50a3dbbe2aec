/*
 * Full-screen canvas that drives the game. run loops until stopped is set and makes one frame per
 * pass: it turns the key stored by keyPressed into per-frame action fields, ticks the current
 * LoadingScreen, repaints, and sleeps so a frame lasts at least frameMillis. All input and screen
 * state is static, so screens read pressAction, pressCode and the pointer fields directly while
 * they tick. paint hands drawing to the current screen, and the pointer callbacks record positions
 * and decide when a press becomes a drag.
 */
package app.ui;

import app.game.GameManager;
import app.game.GraphicsUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Key codes treated as the left and right soft keys; the mapping methods report them as 99 and
     * 98.
     */
    public static int softKeyLeft = -6;
    public static int softKeyRight = -7;
    /**
     * Minimum frame length in milliseconds.
     */
    private static int frameMillis = 100;
    private static LoadingScreen currentScreen;
    public static short screenWidth;
    public static short screenHeight;
    public static short initialHeight;
    public static boolean paused;
    public static boolean stopped;
    public static boolean dirtyFlag;
    public static boolean loadedFlag;
    public static MIDlet midlet;
    public static Graphics graphics;
    public static long frameStart;
    public static long frameTime;
    public static int frameCount;
    public static boolean busy;
    public static Image buffer;
    public static String message;
    /**
     * pressCode and pressAction are non-zero only on the frame in which a new key was stored.
     * heldAction and currentAction are set from the stored key on every frame.
     */
    public static int pressAction;
    public static int pressCode;
    public static int heldAction;
    public static int currentAction;
    /**
     * pointerDown and releaseFlag last one frame and are cleared by run after the screen ticks;
     * pointerActive stays true from press to release.
     */
    public static boolean pointerDown;
    public static boolean pointerActive;
    public static boolean releaseFlag;
    public static int pointerX;
    public static int pointerY;
    public static int lastX;
    public static int lastY;
    public static int idleMarker = -1;
    /**
     * Set once a drag leaves a 15-pixel radius around the press point; a release during a drag
     * clears it.
     */
    public static boolean dragged;
    private static int dragX;
    private static int dragY;
    public static int dragStartX;
    public static int dragStartY;
    public static int prevDragX;
    public static int prevDragY;
    private static int lastKey;
    private static int pressedKey;
    public static short repeatCount;

    public static GameCanvas instance;

    /**
     * The height is read before full-screen mode is requested and again after, so initialHeight
     * and screenHeight can differ; sizeChanged compares them.
     */
    public GameCanvas(MIDlet parent) {
        instance = this;
        initialHeight = (short) getHeight();
        setFullScreenMode(true);
        screenWidth = (short) getWidth();
        screenHeight = (short) getHeight();
    }

    public final void run() {
        while (!stopped) {
            ++frameCount;
            try {
                frameStart = System.currentTimeMillis();
                // Per-frame values are cleared first, so a stale press from an earlier frame is
                // never reported.
                pressCode = 0;
                pressAction = 0;
                heldAction = 0;
                currentAction = 0;

                // A key stored since the last frame differs from lastKey, so it yields pressCode
                // and resets repeatCount.
                if (lastKey != pressedKey) {
                    lastKey = pressedKey;
                    pressCode = this.mapKeyCode(pressedKey);
                    repeatCount = 0;
                } else if (pressedKey != 0) {
                    repeatCount += 1;
                } else {
                    repeatCount = 0;
                }
                currentAction = this.mapKeyCode(pressedKey);
                heldAction = this.mapGameAction(pressedKey);

                if (pressCode != 0) {
                    pressAction = this.mapGameAction(pressedKey);
                } else {
                    pressAction = 0;
                }

                // Both are cleared every frame, so a key must be pressed again to be reported
                // again.
                lastKey = 0;
                pressedKey = 0;

                if (currentScreen != null) {
                    currentScreen.tick();
                }

                if (pointerDown) {
                    pointerDown = false;
                }

                if (releaseFlag) {
                    releaseFlag = false;
                }

                // While paused, which hideNotify sets, the screen still ticks but nothing is
                // repainted.
                if (!paused) {
                    repaint();
                    serviceRepaints();
                }

                long now = System.currentTimeMillis();
                // Sleeps for the remainder of the frame: at the 100 ms default, a 30 ms frame
                // sleeps 70 ms and a 120 ms frame does not sleep. frameTime then holds the length
                // of the whole frame.
                if ((frameTime = now - frameStart) < frameMillis) {
                    GraphicsUtil.sleep(frameMillis - frameTime);
                }

                frameTime = System.currentTimeMillis() - frameStart;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static void setScreen(LoadingScreen screen) {
        currentScreen = screen;
    }

    /**
     * The size is taken only while screenHeight still equals initialHeight; once they differ,
     * later changes are ignored.
     */
    protected final void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        if (initialHeight == screenHeight) {
            screenHeight = (short) height;
            screenWidth = (short) width;
        }

    }

    public final void paint(Graphics g) {
        if (!paused && currentScreen != null) {
            graphics = g;
            buffer = null;
            currentScreen.render(g);
            // When a calling line id is set and non-empty, a two-line notice is drawn over the
            // screen.
            if (GameManager.callingLineId != null && !GameManager.callingLineId.equals("")) {
                graphics.setColor(0);
                graphics.drawString("去掉测试号码设置接口后", 0, 20, 0);
                graphics.drawString("此提示自动消失", 0, 40, 0);
            }
        }
    }

    /**
     * Pausing and resuming both discard any stored key, so it is not acted on after the canvas
     * reappears.
     */
    public final void hideNotify() {
        paused = true;
        currentAction = 0;
        lastKey = 0;
        pressedKey = 0;
    }

    public final void showNotify() {
        paused = false;
        currentAction = 0;
        lastKey = 0;
        pressedKey = 0;
    }

    public final void keyPressed(int keyCode) {
        pressedKey = keyCode;
    }

    /**
     * keyCode 0 means no key. Soft keys map to 98 (right) and 99 (left), and every other key goes
     * to Canvas.getGameAction; mapKeyCode below uses the same mapping.
     */
    private int mapGameAction(int keyCode) {
        if (keyCode == 0) {
            return 0;
        } else if (keyCode == softKeyRight) {
            return 98;
        } else {
            return keyCode == softKeyLeft ? 99 : this.getGameAction(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        // A release clears the stored key only if it is that key, so releasing an earlier key
        // cannot cancel a newer press.
        if (keyCode == pressedKey) {
            pressedKey = lastKey = 0;
        }

    }

    private int mapKeyCode(int keyCode) {
        if (keyCode == 0) {
            return 0;
        } else if (keyCode == softKeyRight) {
            return 98;
        } else {
            return keyCode == softKeyLeft ? 99 : this.getGameAction(keyCode);
        }
    }

    public final void keyRepeated(int keyCode) {
    }

    protected final void pointerPressed(int x, int y) {
        pointerDown = true;
        pointerActive = true;
        pointerX = x;
        pointerY = y;
        lastX = pointerX;
        lastY = pointerY;
        System.out.println((new StringBuffer(")))pressed... x:")).append(pointerX).append(" y:").append(pointerY).toString());
    }

    /**
     * A release that ends a drag clears both dragged and releaseFlag, so it is not reported as a
     * tap.
     */
    protected final void pointerReleased(int x, int y) {
        releaseFlag = true;
        pointerActive = false;
        if (dragged) {
            dragged = releaseFlag = false;
        }

        System.out.println((new StringBuffer("released... x:")).append(x).append(" y:").append(y).toString());
        pointerX = x;
        pointerY = y;
        lastX = pointerX;
        lastY = pointerY;
    }

    protected final void pointerDragged(int x, int y) {
        // The first drag event takes its start from the press position in lastX and lastY; later
        // ones move the previous point forward.
        if (!dragged) {
            prevDragX = dragStartX = lastX;
            prevDragY = dragStartY = lastY;
            System.out.println((new StringBuffer(")))dragStartX... x:")).append(dragStartX).append(" dragStartY:").append(dragStartY).append(" pointX:").append(pointerX).append("  pointY:").append(pointerY).toString());
        } else {
            prevDragX = dragX;
            prevDragY = dragY;
        }

        dragX = x;
        dragY = y;
        // The drag counts only once GraphicsUtil.inCircle reports the point outside radius 15 of
        // the press position.
        if (!dragged && !GraphicsUtil.inCircle(x, y, lastX, lastY, 15)) {
            dragged = true;
        }

        LoadingScreen.noop();
    }
}
