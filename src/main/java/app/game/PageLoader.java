package app.game;

final class PageLoader extends Thread {
    private byte pageType;
    private GameMain app;

    public PageLoader(GameMain gameMain, byte b) {
        this.app = gameMain;
        this.pageType = b;
        GameMain.markBusy();
        start();
    }

    public final void run() {
        try {
            switch (this.pageType) {
                case 0:
                    GameMain.setScreen(new MomentsScreen());
                    break;
                case 1:
                    GameMain.setScreen(new RankListScreen());
                    break;
                case 2:
                    GameMain.setScreen(new AchieveScreen());
                    break;
                case 3:
                    GameMain.setScreen(new ChallengeScreen());
                    break;
                case 5:
                    GameMain.setScreen(new FriendScreen());
                    break;
                case 6:
                    GameMain.setScreen(new MessageScreen());
                    break;
                case 7:
                    GameMain.setScreen(new GameListScreen());
                    break;
                case 8:
                    GameMain.setScreen(new PersonalSettingsScreen());
                    break;
                case 11:
                    GameMain.setScreen(new RankSinglePageScreen());
                    break;
                case 12:
                    GameMain.setScreen(new RankingScreen());
                    break;
                case 32:
                    GameMain.setScreen(new StartScreen());
                    break;
                case 53:
                    GameMain.setScreen(new FriendSearchResultScreen());
                    break;
                case 111:
                    GameMain.setScreen(new FriendHomeScreen());
                    break;
                case 112:
                    GameMain.setScreen(new RankView());
                    break;
            }
        } catch (Exception e) {
            GameMain.showMessage("页面加载失败,请重试");
            e.printStackTrace();
        }
        GameMain.clearBusy();
    }
}
