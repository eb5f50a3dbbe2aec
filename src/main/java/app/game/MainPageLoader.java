/*
 * Background thread that logs in when no user is set, then calls loadModulesEnabled and builds the
 * moments screen into app.mainPage; if there is still no user it only clears the busy flag.
 */
package app.game;

final class MainPageLoader extends Thread {
    private GameManager app;

    MainPageLoader(GameManager manager) {
        this.app = manager;
    }

    public final void run() {
        if (GameManager.currentUser == null) {
            GameManager.loginWithRetry();
        }
        if (GameManager.currentUser != null) {
            GameManager.loadModulesEnabled();
            System.out.println("before new CM_Base_Main_Page");
            this.app.mainPage = new MomentsScreen();
            System.out.println("after new CM_Base_Main_Page");
            return;
        }
        GameManager.clearBusy();
    }
}
