/*
 * Screen that can show a loading phase. While loading is set, tick advances the static loaded
 * counter instead of updating, and render draws a progress bar. Once loaded reaches loadSteps,
 * both flags clear and normal ticking and drawing resume. Subclasses supply onEnter, which
 * enterState calls on each state change, and drawContent.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class LoadingScreen extends Screen {
    public int screenWidth = GameCanvas.screenWidth;
    public int screenHeight = GameCanvas.screenHeight;

    /**
     * Shared by all instances and not reset here; the bar fills in loadSteps increments.
     */
    public static int loaded = 0;
    public static int loadSteps = 10;

    private boolean loading;
    private boolean stepping;

    public abstract void onEnter(int state);

    public abstract void drawContent(Graphics graphics);

    public static void noop() {
    }

    public final void tick() {
        if (this.loading) {
            if (this.stepping) {
                loaded++;
            }

            if (loaded < loadSteps) {
                return;
            }

            this.loading = false;
            this.stepping = false;
        } else {
            super.tick();
        }
    }

    public final void enterState(int state) {
        this.onEnter(state);
    }

    public final void render(Graphics graphics) {
        if (this.loading) {
            this.drawLoadingBar(graphics);
        } else if (this.currentState == -1) {
            System.out.println("  myscreen  尚未初始化  !!!!");
        } else {
            this.drawContent(graphics);
        }
    }

    protected void drawLoadingBar(Graphics graphics) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(65280);
        // Example at 240x320: margin 8, a 224x20 bar at y 140, and with loaded 0 of 10 steps the
        // fill is 224*1/10 = 22 pixels.
        int margin = this.screenWidth / 30;
        int barWidth = this.screenWidth - margin - margin;
        int barHeight = this.screenHeight / 16;
        int barY = (this.screenHeight >> 1) - barHeight;
        graphics.drawRect(margin, barY, barWidth, barHeight);
        graphics.fillRect(margin, barY, barWidth * (loaded + 1) / loadSteps, barHeight);
    }
}
