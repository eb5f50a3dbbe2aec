package app.game;

final class MainPageLoader extends Thread {
    private GameMain app;

    MainPageLoader(GameMain gameMain) {
        this.app = gameMain;
    }

    public final void run() {
        if (GameMain.currentUser == null) {
            GameMain.loginWithRetry();
        }
        if (GameMain.currentUser != null) {
            GameMain.loadModulesEnabled();
            System.out.println("before new CM_Base_Main_Page");
            this.app.mainPage = new MomentsScreen();
            System.out.println("after new CM_Base_Main_Page");
            return;
        }
        GameMain.clearBusy();
    }
}
