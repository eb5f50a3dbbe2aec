/*
 * Base state machine for screens. Each tick runs update, then applies a requested state change by
 * calling enterState before currentState takes the new value. It also counts the ticks spent in
 * the current state.
 */
package app.ui;

public abstract class Screen {
    public int currentState = 0;
    /**
     * -1 means no change is pending; a value set during update takes effect at the end of the same
     * tick.
     */
    public int pendingState = -1;
    public int stateTicks;

    public abstract void enterState(int state);

    public abstract void update();

    public void tick() {
        this.update();
        if (this.pendingState != -1) {
            int next = this.pendingState;
            this.pendingState = -1;
            this.enterState(next);
            this.currentState = next;
            System.currentTimeMillis();
            this.stateTicks = 0;
        } else {
            ++this.stateTicks;
        }

    }
}
