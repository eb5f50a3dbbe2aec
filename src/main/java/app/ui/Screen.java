package app.ui;

public abstract class Screen {
    public int currentState = 0;
    public int pendingState = -1;
    public int stateTicks;

    public abstract void enterState(int state);

    public abstract void update();

    public void tick() {
        this.update();
        Screen self;
        if ((self = this).pendingState != -1) {
            int next = self.pendingState;
            Screen target = self;
            self.pendingState = -1;
            target.enterState(next);
            target.currentState = next;
            System.currentTimeMillis();
            target.stateTicks = 0;
        } else {
            ++self.stateTicks;
        }

    }
}
