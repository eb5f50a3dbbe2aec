package app.game;

final class StartupLoader extends Thread {
    private GameMain app;

    StartupLoader(GameMain gameMain) {
        this.app = gameMain;
    }

    public final void run() {
        if (GameMain.currentUser == null) {
            GameMain.loginWithRetry();
        }
        if (GameMain.currentUser != null) {
            this.app.secondaryPage = new GameListScreen();
        } else {
            GameMain.clearBusy();
        }
    }
}
