/*
 * Builds one screen on its own thread, chosen by a page-type byte, and hands it to
 * GameManager.setScreen. The constructor marks the manager busy and starts the thread, so creating
 * an instance is all a caller does. run clears the busy flag at the end in three cases: a screen
 * was set, the type matched no case, or construction threw an Exception, which is then reported
 * with a retry message.
 */
package app.game;

final class PageLoader extends Thread {
    private byte pageType;
    private GameManager app;

    public PageLoader(GameManager manager, byte pageType) {
        this.app = manager;
        this.pageType = pageType;
        GameManager.markBusy();
        start();
    }

    public final void run() {
        try {
            // Types 4, 9, 10 and any other unlisted value build nothing, so the current screen
            // stays.
            switch (this.pageType) {
                case 0:
                    GameManager.setScreen(new MomentsScreen());
                    break;
                case 1:
                    GameManager.setScreen(new RankListScreen());
                    break;
                case 2:
                    GameManager.setScreen(new AchieveScreen());
                    break;
                case 3:
                    GameManager.setScreen(new ChallengeScreen());
                    break;
                case 5:
                    GameManager.setScreen(new FriendScreen());
                    break;
                case 6:
                    GameManager.setScreen(new MessageScreen());
                    break;
                case 7:
                    GameManager.setScreen(new GameListScreen());
                    break;
                case 8:
                    GameManager.setScreen(new PersonalSettingsScreen());
                    break;
                case 11:
                    GameManager.setScreen(new RankSinglePageScreen());
                    break;
                case 12:
                    GameManager.setScreen(new RankingScreen());
                    break;
                case 32:
                    GameManager.setScreen(new StartScreen());
                    break;
                case 53:
                    GameManager.setScreen(new FriendSearchResultScreen());
                    break;
                case 111:
                    GameManager.setScreen(new FriendHomeScreen());
                    break;
                case 112:
                    GameManager.setScreen(new RankView());
                    break;
            }
        } catch (Exception e) {
            // Only Exception is caught; the message is shown and the trace printed before busy is
            // cleared.
            GameManager.showMessage("页面加载失败,请重试");
            e.printStackTrace();
        }
        GameManager.clearBusy();
    }
}
