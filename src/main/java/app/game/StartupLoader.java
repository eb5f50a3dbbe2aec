/*
 * Background thread that logs in when no user is set, then builds the game list into
 * app.secondaryPage, or clears the busy flag if there is still no user.
 */
package app.game;

final class StartupLoader extends Thread {
    private GameManager app;

    StartupLoader(GameManager manager) {
        this.app = manager;
    }

    public final void run() {
        if (GameManager.currentUser == null) {
            GameManager.loginWithRetry();
        }
        if (GameManager.currentUser != null) {
            this.app.secondaryPage = new GameListScreen();
        } else {
            GameManager.clearBusy();
        }
    }
}
