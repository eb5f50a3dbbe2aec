import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.game.GameManager;
import app.ui.GameCanvas;

/**
 * C5 and G11 from the game: MyMIDlet opens the community as its menu's item 1 does (ScoreUploader.openCommunity),
 * the community hands a challenge back to the game through ScoreUploader.onMessage.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeGameTest {
    /**
     * Shared by the three ordered tests. The challenge rows they create stay in it from one test
     * to the next.
     */
    private static GameServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The server starts before the MIDlet, so the game has something to talk to when it
        // begins.
        server = Midp.startServer();
        Midp.start(MyMIDlet.class);
    }

    private static void wait(String text) {
        // On failure the message is the current screen text. The half-second pause lets the page
        // settle before the next keys.
        assertTrue(Midp.screenText(), Midp.waitForText(text));
        Midp.sleep(500);
    }

    /** from the game's menu into the community, then 排行 → 总排行 → the second row's 发起挑战 → 确定 */
    private static void sponsor() {
        MyMIDlet.gameCanvas.uploader.openCommunity(MyMIDlet.instance);
        wait("玩家动态");
        // Menu key, then up and left to 排行, then fire.
        Midp.keys(GameCanvas.instance, new int[] {-6, -1, -3, -5});
        wait("总排行");
        Midp.keys(GameCanvas.instance, new int[] {-5});
        wait("1.铁板鱿鱼");
        // Down twice reaches the second row, and fire picks its 发起挑战.
        Midp.keys(GameCanvas.instance, new int[] {-2, -2, -5});
        wait("持续时间");
        Midp.keys(GameCanvas.instance, new int[] {-2, -2, -5});
    }

    private static void assertBackInGame(String challengerId) {
        // Polls for up to 5 s (50 × 100 ms) until the game canvas is current again.
        for (int i = 0; i < 50 && Display.getDisplay(MyMIDlet.instance).getCurrent() != MyMIDlet.gameCanvas; i++) {
            Midp.sleep(100);
        }
        assertTrue(Display.getDisplay(MyMIDlet.instance).getCurrent() == MyMIDlet.gameCanvas);
        assertEquals(99, GameScreen.stage);
        assertEquals(GameScreen.STATE_GAME, GameScreen.state);
        assertEquals(challengerId, GameManager.challengerId);
    }

    /** C5: duration and level → sponsorChallenge → back in the game on stage 99 with the new challenge */
    @Test
    public void a_sponsorReturnsToGame() {
        sponsor();
        // The id is read from the game itself, so this checks screen, stage and state. The dump
        // below ties that id to an open server row.
        assertBackInGame(GameManager.challengerId);
        // The leading newline anchors the id at the start of a row, so an id that merely ends the
        // same way cannot match.
        assertTrue(server.dump("challenges"), server.dump("challenges").indexOf("\n" + GameManager.challengerId + " 0 10001 10012 101 open") >= 0);
    }

    /** C5 rule: the same challenge again is answered 3001: the dialog with 查看, which opens the challenges page */
    @Test
    public void b_sponsorAgainShowsDialog() {
        // Same players and level as a_, so the server answers 3001 instead of opening a new
        // challenge.
        sponsor();
        wait("是否查看？查看返回");
        Midp.keys(GameCanvas.instance, new int[] {-5});
        wait("竞技场");
    }

    /** G11: 应战 starts the game on stage 99; the score at its end goes up with uploadChallengeScore, then the challenge is cleared */
    @Test
    public void c_acceptPlayUpload() {
        // Starts from the 竞技场 page that b_ left open. Down and fire accept challenge 301.
        Midp.keys(GameCanvas.instance, new int[] {-2, -5});
        assertBackInGame("301");
        ScoreUploader uploader = MyMIDlet.gameCanvas.uploader;
        uploader.uploadScore(9000);
        // The upload runs apart from this thread. Waits up to 5 s for finished.
        for (int i = 0; i < 50 && !uploader.finished; i++) {
            Midp.sleep(100);
        }
        assertEquals("挑战结束，你赢了！", uploader.response[1]);
        // The row now holds both scores, the challenger's 8600 and this upload's 9000, and is
        // marked finished.
        assertTrue(server.dump("challenges").indexOf("301 0 10002 10001 101 finished {10002=8600, 10001=9000}") >= 0);
        assertEquals("-1", GameManager.challengerId);
    }
}
