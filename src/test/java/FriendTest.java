import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.game.FriendHomeScreen;
import app.game.FriendScreen;
import app.game.GameListScreen;
import app.game.GameManager;
import app.game.PersonalSettingsScreen;
import app.ui.GameCanvas;

/** C8 friends, C11 games and C12 settings in GameApp (C13); the methods go on from each other's state */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendTest {
    /**
     * Key codes as the canvas receives them. Soft keys and arrows are negative.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6;
    /**
     * One server for the whole class. Each test reads the data the earlier tests changed.
     */
    static GameServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Midp.startServer();
        Midp.start(GameApp.class);
        assertTrue(Midp.waitForText("玩家动态"));
    }

    /** the main menu overlay (it opens on 动态), the arrows to an entry, fire; then waits for the page */
    static void open(int[] arrows, Class page) {
        Midp.key(GameCanvas.instance, MENU);
        Midp.keys(GameCanvas.instance, arrows);
        Midp.key(GameCanvas.instance, FIRE);
        // Polls for up to 10 s. Any instance of the class passes.
        for (int i = 0; i < 100 && !page.isInstance(GameManager.screenStack[0]); i++) {
            Midp.sleep(100);
        }
        assertTrue(page.isInstance(GameManager.screenStack[0]));
    }

    /**
     * Returns rather than asserts, so the caller decides how to fail. Waits at most 10 s for the
     * text to disappear.
     */
    static boolean waitGone(String text) {
        for (int i = 0; i < 100 && Midp.screenText().indexOf(text) >= 0; i++) {
            Midp.sleep(100);
        }
        return Midp.screenText().indexOf(text) < 0;
    }

    /** C8 requests: 添加 accepts 鸡翅膀, 拒绝 with its confirm ignores 烤玉米 and shows the server's answer; both leave the request list */
    @Test
    public void a_acceptAndIgnoreTakeRequestsOffTheList() {
        open(new int[] {LEFT}, FriendScreen.class);
        // Right shows the request list, where 鸡翅膀 waits.
        Midp.keys(GameCanvas.instance, new int[] {RIGHT});
        assertTrue(Midp.waitForText("鸡翅膀"));
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertTrue(waitGone("鸡翅膀"));
        // Accepting turns the request into the friendship row 10001 10014.
        assertTrue(server.dump("friends").indexOf("10001 10014") >= 0);
        // Fire closes the answer, right moves to 拒绝, and fire asks for the confirm.
        Midp.keys(GameCanvas.instance, new int[] {FIRE, RIGHT, FIRE});
        assertTrue(Midp.waitForText("确认忽略?"));
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        assertTrue(waitGone("烤玉米"));
        assertTrue(Midp.waitForText("已忽略该好友申请"));   // the server's answer stays after the confirm closes
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        String requests = server.dump("requests");
        // Both requests to 10001 are gone, the accepted one and the ignored one alike.
        assertTrue(requests, requests.indexOf("10014 10001") < 0 && requests.indexOf("10015 10001") < 0);
        // Ignoring a request creates no friendship.
        assertTrue(server.dump("friends").indexOf("10001 10015") < 0);
    }

    /** C8 删除: page 2 holds the accepted friend; deleting its last friend shows the list reloaded */
    @Test
    public void b_deletingTheLastFriendOfAPageReloadsTheList() {
        open(new int[] {LEFT}, FriendScreen.class);
        // Eleven downs and fire move on to page 2, where the accepted friend is.
        Midp.keys(GameCanvas.instance, new int[] {DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE});
        assertTrue(Midp.waitForText("鸡翅膀"));
        // Deletes the page's three friends. Right twice reaches 删除, and the last fire closes
        // 已删除好友.
        for (int i = 0; i < 3; i++) {
            Midp.keys(GameCanvas.instance, new int[] {RIGHT, RIGHT, FIRE});
            assertTrue(Midp.waitForText("确认删除?"));
            Midp.keys(GameCanvas.instance, new int[] {FIRE});
            assertTrue(Midp.waitForText("已删除好友"));
            Midp.keys(GameCanvas.instance, new int[] {FIRE});
        }
        assertTrue(Midp.waitForText("串串小王子"));
        assertTrue(server.dump("friends").indexOf("10001 10014") < 0);
    }

    /** C8 查看: the friend's home with 动态, 游戏 (下载) and 加好友 */
    @Test
    public void c_viewOpensTheFriendsHome() {
        open(new int[] {LEFT}, FriendScreen.class);
        Midp.keys(GameCanvas.instance, new int[] {DOWN, RIGHT, FIRE});
        assertTrue(Midp.waitForText("串串小王子在熊猫人串串烧中获得了"));
        assertTrue(GameManager.screenStack[0] instanceof FriendHomeScreen);
        Midp.keys(GameCanvas.instance, new int[] {RIGHT});
        assertTrue(Midp.waitForText("水果忍者猫"));
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        // platformRequest holds the URL the MIDlet asked the platform to open.
        assertEquals("http://games.example/detail/0", Midp.platformRequest);
        // Up twice returns to 加好友. This player is already a friend, so the server refuses.
        Midp.keys(GameCanvas.instance, new int[] {UP, UP, FIRE});
        assertTrue(Midp.waitForText("你们已经是好友了"));
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
    }

    /** C11: 逛逛 lists the recommended games; 下载 opens the game's link */
    @Test
    public void d_recommendedGameDownloadOpensItsLink() {
        open(new int[] {LEFT, DOWN}, GameListScreen.class);
        assertTrue(Midp.screenText().indexOf("美食大作战") >= 0);
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertEquals("http://games.example/detail/2", Midp.platformRequest);
    }

    /** C12: the first setting goes 拒绝 then, from the reloaded list, 允许 again */
    @Test
    public void e_settingSwitchesAndTheListReloads() {
        open(new int[] {DOWN}, PersonalSettingsScreen.class);
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        assertTrue(Midp.waitForText("设置已保存"));
        // The first setting is now stored as 0 for player 10001.
        assertTrue(server.dump("settings").indexOf("10001 1 0") >= 0);
        Midp.keys(GameCanvas.instance, new int[] {FIRE, FIRE});
        // No text is awaited after the second switch, so a fixed second gives the request time to
        // finish.
        Midp.sleep(1000);
        assertTrue(server.dump("settings").indexOf("10001 1 1") >= 0);
    }
}
