/*
 * Drives the community screens of the running MyMIDlet the way a user does and checks what reaches
 * the server, covering sending a message, searching for players and replying. The keys go to the
 * community's GameCanvas through Midp.keys, typed text goes through the LCDUI input screen, and
 * results are read back from the screen text and from the server's dump lists. All tests share one
 * server and one started game, and run in name order (a_, b_, c_). Each later test's key sequence
 * starts from the screen the earlier test leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.game.FriendHomeScreen;
import app.game.FriendScreen;
import app.game.FriendSearchResultScreen;
import app.game.GameManager;
import app.game.SendMessageScreen;
import app.ui.GameCanvas;

/** The jobs that take typed text (C8 发信息, C9, C10 send and reply), in the community the game opens */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageSendTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static GameServer server;

    /** the game's menu item 1 joins the community through its ScoreUploader */
    @BeforeClass
    public static void start() throws Exception {
        // The server must be started first, because it sets the client's server address before
        // MyMIDlet starts.
        server = Midp.startServer();
        Midp.start(MyMIDlet.class);
        // Opens the community straight through the game's uploader instead of through the game's
        // menu keys.
        MyMIDlet.gameCanvas.uploader.openCommunity(MyMIDlet.instance);
        // Waits up to ten seconds for the community's home page to show.
        assertTrue(Midp.waitForText("玩家动态"));
    }

    /** types into the LCDUI input screen on show and presses its 确定, as the user does */
    static void type(String text) throws Exception {
        // The input screen is either a TextBox or a Form whose first item is the TextField, and
        // any other screen fails the cast.
        Displayable box = Display.getDisplay(GameManager.midlet).getCurrent();
        if (box instanceof TextBox) {
            ((TextBox) box).setString(text);
        } else {
            ((TextField) ((Form) box).get(0)).setString(text);
        }
        // getCommands is read through reflection and made accessible, because the shown code does
        // not call it directly.
        Method commands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
        commands.setAccessible(true);
        Vector v = (Vector) commands.invoke(box, new Object[0]);
        for (int i = 0; i < v.size(); i++) {
            if ("确定".equals(((Command) v.elementAt(i)).getLabel())) {
                // Each command labelled 确定 is passed straight to the input box's commandAction, as
                // if the user had chosen it.
                GameManager.getInputBox().commandAction((Command) v.elementAt(i), box);
            }
        }
        // Gives the input box time to hand the display back to the community canvas before the
        // next keys are sent.
        Midp.sleep(300);
    }

    /**
     * Polls the page in screenStack[0] every 100 ms for up to ten seconds, then asserts that it is
     * of the wanted class.
     */
    static void waitForScreen(Class page) {
        for (int i = 0; i < 100 && !page.isInstance(GameManager.screenStack[0]); i++) {
            Midp.sleep(100);
        }
        assertTrue(page.isInstance(GameManager.screenStack[0]));
    }

    /** C8 发信息 and C10 sending: empty text and "&" are refused, a message goes to the friend */
    @Test
    public void a_sendToFriendRefusesEmptyAndAmpersand() throws Exception {
        // Opens the friend list with LEFT, then DOWN and FIRE on it lead to the send-message page.
        FriendTest.open(new int[] {LEFT}, FriendScreen.class);
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        waitForScreen(SendMessageScreen.class);
        // Sending while the text is still empty must be refused with a popup.
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertTrue(Midp.waitForText("不能为空!"));
        // FIRE dismisses the popup and UP goes back to the text field, whose FIRE opens the input
        // screen that type fills.
        Midp.keys(GameCanvas.instance, new int[] {FIRE, UP, FIRE});
        type("a&b");
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertTrue(Midp.waitForText("含有特殊字符"));
        Midp.keys(GameCanvas.instance, new int[] {FIRE, UP, FIRE});
        type("晚上一起玩");
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertTrue(Midp.waitForText("消息发送成功"));
        String sent = server.dump("messages");
        // Each dump line reads id, sender, receiver, 1 for unread, then the content, so the
        // message went from 10001 to 10002. The check that "a&b" is absent shows it was refused
        // before it was sent.
        assertTrue(sent, sent.indexOf("10001 10002 1 晚上一起玩") >= 0 && sent.indexOf("a&b") < 0);
    }

    /** C9: by nickname → 添加好友 sends a request, 查看 opens the player's home; by phone, up from the first row wraps to the last */
    @Test
    public void b_findPlayersAddAndView() throws Exception {
        Midp.keys(GameCanvas.instance, new int[] {FIRE, UP, UP, FIRE});
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        type("烤鸭");
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertTrue(Midp.waitForText("北京烤鸭"));
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        assertTrue(Midp.waitForText("好友申请已发送"));
        // A request line is the sender then the target, and 10025 is the seeded uid of 北京烤鸭.
        assertTrue(server.dump("requests").indexOf("10001 10025") >= 0);
        Midp.keys(GameCanvas.instance, new int[] {FIRE, RIGHT, FIRE});
        waitForScreen(FriendHomeScreen.class);
        assertTrue(Midp.waitForText("北京烤鸭在熊猫人串串烧中获得了"));
        // -7 is the back key, and it returns to the search results.
        Midp.keys(GameCanvas.instance, new int[] {-7});
        waitForScreen(FriendSearchResultScreen.class);
        Midp.keys(GameCanvas.instance, new int[] {-7, FIRE});
        // Every seeded player's phone number starts with 1380013, so the results fill more than
        // one page and show 下一页.
        type("1380013");
        Midp.keys(GameCanvas.instance, new int[] {DOWN, DOWN, FIRE});
        assertTrue(Midp.waitForText("下一页"));
        Midp.keys(GameCanvas.instance, new int[] {UP});
        FriendSearchResultScreen results = (FriendSearchResultScreen) GameManager.screenStack[0];
        // Pressing UP on the first row must select the last row of the list.
        assertEquals(results.resultList.items.size() - 1, results.resultList.selectedIndex);
    }

    /** C10 reply: 查看 a message, 回复, the reply goes to its sender */
    @Test
    public void c_replyToAMessage() throws Exception {
        MessageTest.showInbox(RIGHT);
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        // 臭豆腐君 is the seeded player 10013, so the reply below must go to that uid.
        assertTrue(Midp.waitForText("发送者:臭豆腐君"));
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        waitForScreen(SendMessageScreen.class);
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        type("好的");
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertTrue(Midp.waitForText("消息发送成功"));
        assertTrue(server.dump("messages").indexOf("10001 10013 1 好的") >= 0);
    }
}
