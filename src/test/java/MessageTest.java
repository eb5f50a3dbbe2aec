import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.game.GameManager;
import app.game.GraphicsUtil;
import app.game.MessageDetailScreen;
import app.game.MessageScreen;
import app.game.RankRecord;
import app.ui.GameCanvas;

/** C10 the inbox in GameApp (C13): unread marker, detail, delete, system messages */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageTest {
    static final int DOWN = -2, RIGHT = -4, FIRE = -5, BACK = -7;
    static GameServer server;

    /**
     * Runs once for the class, so both tests share one server and one running app. Test b starts
     * from the state test a left, which is why the method order is fixed by name.
     */
    @BeforeClass
    public static void start() throws Exception {
        server = Midp.startServer();
        Midp.start(GameApp.class);
        assertTrue(Midp.waitForText("玩家动态"));
    }

    /** the messages page: from the menu, or by 上一级 from a message's detail */
    static void showInbox(int key) {
        // With RIGHT, the inbox is opened from the menu: -6, then RIGHT and FIRE. Any other key is
        // pressed on its own, as BACK is from a message's detail.
        Midp.keys(GameCanvas.instance, key == RIGHT ? new int[] {-6, RIGHT, FIRE} : new int[] {key});
        // The screen changes on a later frame, so this polls up to 100 times at 100 ms, about 10
        // s, before the assertion below.
        for (int i = 0; i < 100 && !(GameManager.screenStack[0] instanceof MessageScreen); i++) {
            Midp.sleep(100);
        }
        assertTrue(GameManager.screenStack[0] instanceof MessageScreen);
    }

    /**
     * Row 0 is the newest message. This throws if the list is empty.
     */
    static RankRecord first() {
        return (RankRecord) MessageScreen.messages.elementAt(0);
    }

    /** system messages (fire on one opens no reply; 查看更多); then a read message loses its unread marker for good */
    @Test
    public void a_readMessageLosesItsUnreadMarker() {
        showInbox(RIGHT);
        RankRecord newest = first();
        // An unread message has status 1 and also has an entry in the local records. Both must go
        // once it is read (checked below).
        assertEquals(1, newest.status);
        assertTrue(GraphicsUtil.loadRecords().containsKey(newest.id));
        Midp.keys(GameCanvas.instance, new int[] {RIGHT});
        assertTrue(Midp.waitForText("新版本上线"));
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertTrue(Midp.waitForText("发送者:系统"));
        // FIRE on a system message's detail must leave the detail screen in place, because there
        // is no reply. The check comes right after the key, with no wait.
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        assertTrue(GameManager.screenStack[0] instanceof MessageDetailScreen);
        showInbox(BACK);
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertTrue(Midp.waitForText("发送者:臭豆腐君"));
        assertTrue(Midp.screenText().indexOf("回复") >= 0);
        showInbox(BACK);
        // After reading, the same message stays first but loses both its status and its local
        // record.
        assertEquals(newest.id, first().id);
        assertEquals(0, first().status);
        assertTrue(!GraphicsUtil.loadRecords().containsKey(newest.id));
        Midp.keys(GameCanvas.instance, new int[] {RIGHT, DOWN, DOWN, FIRE});
        // Only the one new system notice was shown before. This older notice has to appear as
        // well.
        assertTrue(Midp.waitForText("系统公告第9期"));
    }

    /** 删除 on an unread row asks first and takes the message out of the inbox; so does 删除 in the detail */
    @Test
    public void b_deletedMessagesLeaveTheInbox() {
        showInbox(RIGHT);
        // After test a, row 1 is still unread. Deleting it shows that an unread row can be deleted
        // too.
        assertEquals(1, ((RankRecord) MessageScreen.messages.elementAt(1)).status);
        Midp.keys(GameCanvas.instance, new int[] {DOWN, DOWN, RIGHT, FIRE});
        assertTrue(Midp.waitForText("确认删除?"));
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        assertTrue(FriendTest.waitGone("你好呀"));
        assertTrue(Midp.waitForText("删除成功"));
        // FIRE closes the 删除成功 popup before the inbox is opened again.
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        showInbox(RIGHT);
        Midp.keys(GameCanvas.instance, new int[] {DOWN, FIRE});
        assertTrue(Midp.waitForText("发送者:臭豆腐君"));
        Midp.keys(GameCanvas.instance, new int[] {RIGHT, FIRE});
        assertTrue(Midp.waitForText("确认删除?"));
        Midp.keys(GameCanvas.instance, new int[] {FIRE});
        assertTrue(Midp.waitForText("谢谢你的好友申请"));
        // Both the server's list and the screen are checked, so a row removed in only one place
        // fails.
        String inbox = server.dump("messages");
        assertTrue(inbox, inbox.indexOf("你好呀") < 0 && inbox.indexOf("我们组队吧") < 0);
        assertTrue(Midp.screenText().indexOf("你好呀") < 0 && Midp.screenText().indexOf("我们组队吧") < 0);
    }
}
