/*
 * Dialog opened by StartScreen.showResult. Confirm requests state 3, while cancel only pauses the
 * calling thread for 600 ms.
 */
package app.game;

final class ResultDialog extends MessageDialog {
    ResultDialog(StartScreen startScreen) {
    }

    public final void onClose() {
        if (this.result == 1) {
            GameManager.instance.pendingState = 3;
        } else {
            try {
                Thread.sleep(600);
            } catch (final InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }
}
