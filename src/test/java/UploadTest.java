import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameListScreen;
import app.game.GameManager;
import app.game.MomentsScreen;
import app.ui.GameCanvas;

/** The game (MyMIDlet) and the stand-in: score upload, achievements, the community and the download page from its menu */
public class UploadTest {
    /**
     * The test order is not fixed, so every test must leave the game at the main menu.
     */
    static GameServer server;
    static GameScreen game;

    /** C1 from the game: 是 (F1) at the network prompt logs in through auto_reg, then the title leads to the main menu */
    @BeforeClass
    public static void start() throws Exception {
        server = Midp.startServer();
        Midp.start(MyMIDlet.class);
        game = MyMIDlet.gameCanvas;
        await(GameScreen.STATE_CONNECTING);
        // -6 answers 是 at the network prompt, which logs in before the title.
        press(-6);
        await(GameScreen.STATE_TITLE);
        assertTrue(game.uploader.isLoggedIn());
        press(-5);
        await(GameScreen.STATE_MAIN_MENU);
    }

    static void await(int state) {
        // Waits up to 300 × 100 ms = 30 s, and also until the game is no longer paused.
        for (int i = 0; i < 300 && (GameScreen.state != state || game.paused); i++) {   // shown: its keys are cleared
            Midp.sleep(100);
        }
        assertEquals("paused " + game.paused, state, GameScreen.state);
    }

    /** a key held until the game's frame has read it (the game drops a press released before its next frame) */
    static void press(int key) {
        game.keyPressed(key);
        // Waits up to 2 s for a frame to take the press into the held mask. It then releases and
        // waits up to 2 s for the mask to clear. A timeout here is not asserted.
        for (int i = 0; i < 100 && GameScreen.held != GameScreen.keyMask; i++) {
            Midp.sleep(20);
        }
        game.keyReleased(key);
        for (int i = 0; i < 100 && GameScreen.held != 0; i++) {
            Midp.sleep(20);
        }
    }

    /** moves the cursor with the down key until the choice is the one wanted */
    static void choose(int item, boolean mode) {
        // At most eight presses. The assertion after the loop catches a choice that was never
        // reached.
        for (int i = 0; i < 8 && (mode ? game.modeChoice : game.mainMenuChoice) != item; i++) {
            press(-2);
        }
        assertEquals(item, mode ? game.modeChoice : game.mainMenuChoice);
    }

    /** a main menu item: its first community screen, then the page with the text; the right soft key
     *  (返回游戏) brings the game back, and one key resumes it */
    static void openMenuItem(int item, String first, Class page, String text) {
        choose(item, false);
        // A new GameManager instance marks the community as launched, so the old one is kept to
        // compare against.
        Object old = GameManager.instance;
        // Only the press goes to the game. The release goes to the community canvas below, which
        // is on the display by then.
        game.keyPressed(-5);
        // Waits up to 500 × 10 ms = 5 s for the launch and its first screen.
        for (int i = 0; i < 500 && (GameManager.instance == old || GameManager.screenStack[0] == null); i++) {
            Midp.sleep(10);
        }
        assertEquals(first, GameManager.screenStack[0].getClass().getSimpleName());
        GameCanvas.instance.keyReleased(-5);   // the hand lets go on the community's canvas
        assertTrue(Midp.screenText(), Midp.waitForText(text));
        assertTrue(page.isInstance(GameManager.screenStack[0]));
        // -7 is held until the game is back on the display, then released.
        GameCanvas.instance.keyPressed(-7);
        for (int i = 0; i < 100 && Display.getDisplay(MyMIDlet.instance).getCurrent() != game; i++) {
            Midp.sleep(50);
        }
        GameCanvas.instance.keyReleased(-7);
        assertTrue(Display.getDisplay(MyMIDlet.instance).getCurrent() == game);
        await(GameScreen.STATE_PAUSED);
        press(-5);   // one press resumes
        await(GameScreen.STATE_MAIN_MENU);
    }

    /** G10: menu item 1 logs in to the community's home with the registered player, and comes back */
    @Test
    public void communityFromMenu() {
        openMenuItem(1, "BaseScreen", MomentsScreen.class, "熊猫玩家");
    }

    /** item 2: GameManager.launch shows the download page (MainScreen), then the recommended games */
    @Test
    public void downloadPageFromMenu() {
        openMenuItem(2, "MainScreen", GameListScreen.class, "美食大作战");
    }

    /** G8: endless mode (stage 99) lost; 上传得分 uploads the score, F1 (继续游戏) goes on */
    @Test
    public void endlessLoseUploadsScore() {
        press(-5);
        await(GameScreen.STATE_MODE_SELECT);
        choose(2, true);
        press(-5);
        assertEquals(99, GameScreen.stage);
        Midp.sleep(1000);
        // Tiles of types 1 and 2 are added alternately (size % 2 + 1) until more than six are on
        // the stick, which forces the loss.
        while (game.stick.size() <= 6) {   // more than six unmatched on the stick (the board is random)
            game.stick.addElement(new Tile(0, 0, game.stick.size() % 2 + 1));
        }
        await(GameScreen.STATE_LOSE);
        press(-6);
        await(GameScreen.STATE_SCORE_RESULT);
        // Waits up to 10 s for the upload to finish before its response is read.
        for (int i = 0; i < 100 && !game.uploader.finished; i++) {
            Midp.sleep(100);
        }
        // Entry 0 of the response is the status, and "0" means the score was accepted.
        assertEquals("0", game.uploader.response[0]);   // 得分上传成功
        assertTrue(server.dump("movements").indexOf("10001 熊猫玩家在熊猫人串串烧中获得了" + game.score + "分") >= 0);
        press(-6);
        await(GameScreen.STATE_MODE_SELECT);
        press(-7);
        await(GameScreen.STATE_MAIN_MENU);
    }

    /** G9: an upload of 5000 unlocks 2021 on the server and shows 料理学徒 (the calls GameScreen makes on 上传得分) */
    @Test
    public void scoreOf5000UnlocksAchievement() {
        // These are called directly, without playing a round, with the same arguments GameScreen
        // uses.
        game.uploader.uploadScore(5000);
        game.uploader.unlockAchievements(5000);
        for (int i = 0; i < 100 && !(game.uploader.finished && game.uploader.achievementUnlocked); i++) {
            Midp.sleep(100);
        }
        assertEquals("料理学徒", game.uploader.achievementTitle);
        assertTrue(server.dump("achievements").indexOf("10001 2021") >= 0);
    }
}
