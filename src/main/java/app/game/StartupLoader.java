package app.game;

final class StartupLoader extends Thread {
    private GameManager app;

    StartupLoader(GameManager gameMain) {
        this.app = gameMain;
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
