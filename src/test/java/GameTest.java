import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game's jobs G1-G7, played in order on one MyMIDlet as a player would, without a network */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    static final int F1 = -6, F2 = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /**
     * Also used by GameRulesTest, which starts its own MyMIDlet through start().
     */
    static GameScreen game;

    /** waits until the game is in the state, at most the given seconds */
    static boolean waitState(int state, int seconds) {
        // Polls every 100 ms, seconds × 10 times.
        for (int i = 0; i < seconds * 10 && GameScreen.state != state; i++) {
            Midp.sleep(100);
        }
        return GameScreen.state == state;
    }

    /** paints a frame into an Image (GameScreen.paint is protected: Midp.paint cannot reach it) */
    static void paint() {
        // Painting directly lets an exception thrown in paint fail the test.
        game.paint(Image.createImage(240, 320).getGraphics());
    }

    /** starts MyMIDlet with nothing listening at the server address and waits for its loop */
    static void start() throws Exception {
        // No server answers here, so any login in these tests fails.
        System.setProperty("cmgcenter.server", "http://127.0.0.1:9");
        Midp.start(MyMIDlet.class);
        game = MyMIDlet.gameCanvas;
        // Waits up to 5 s for the loop to unpause before the state is read.
        for (int i = 0; i < 50 && game.paused; i++) {
            Midp.sleep(100);
        }
        assertEquals(GameScreen.STATE_CONNECTING, GameScreen.state);
    }

    /** G1: network prompt (否) → splash → loading → title → main menu of 8 items */
    @Test
    public void g1Start() throws Exception {
        start();
        // F2 answers 否 to the network prompt.
        Midp.key(game, F2);
        assertTrue(waitState(GameScreen.STATE_SPLASH, 5));
        assertTrue(waitState(GameScreen.STATE_LOADING, 30));
        assertTrue(waitState(GameScreen.STATE_TITLE, 30));
        Midp.key(game, FIRE);
        assertTrue(waitState(GameScreen.STATE_MAIN_MENU, 2));
        // Up from the first item wraps to the last, 7 of 8. Down wraps back to 0.
        Midp.key(game, UP);
        assertEquals(7, game.mainMenuChoice);
        Midp.key(game, DOWN);
        assertEquals(0, game.mainMenuChoice);
        paint();
    }

    /** G2: the tutorial's dialogs, three alike skewered with 5 and 6 clear and score, 9 empties the stick */
    @Test
    public void g2Tutorial() throws Exception {
        Midp.keys(game, new int[] {FIRE, FIRE});
        assertEquals(0, GameScreen.stage);
        // Fire pages through the dialogs until step 2. The 40-press cap makes a stuck step fail
        // the assert instead of looping forever.
        for (int i = 0; i < 40 && game.tutorialStep < 2; i++) {
            Midp.key(game, FIRE);
        }
        // 53 and 54 are keys 5 and 6. Together they put three alike on the stick.
        Midp.keys(game, new int[] {53, 54, 53, 54, 53});
        assertEquals(3, game.tutorialStep);
        // The score arrives after the clear, so wait up to 2 s for it.
        for (int i = 0; i < 20 && game.score == 0; i++) {
            Midp.sleep(100);
        }
        assertEquals(100, game.score);
        for (int i = 0; i < 40 && game.tutorialStep < 5; i++) {
            Midp.key(game, FIRE);
        }
        assertEquals(4, game.stick.size());
        // 57 is key 9, which empties the stick in the tutorial.
        Midp.key(game, 57);
        assertEquals(0, game.stick.size());
        for (int i = 0; i < 40 && GameScreen.state == GameScreen.STATE_GAME; i++) {
            Midp.key(game, FIRE);
        }
        assertEquals(GameScreen.STATE_MODE_SELECT, GameScreen.state);
    }

    /** G3: timed mode counts down from 200 s; time out → lose screen; F1 tries again, F2 → main menu */
    @Test
    public void g3Timed() throws Exception {
        Midp.keys(game, new int[] {DOWN, FIRE});
        assertEquals(98, GameScreen.stage);
        Midp.sleep(1000);
        assertTrue(game.elapsedMillis > 0);
        // With half a second left, the clock ends the run within the 5 s wait.
        game.elapsedMillis = game.timeLimitMillis - 500;
        assertTrue(waitState(GameScreen.STATE_LOSE, 5));
        paint();
        Midp.key(game, F1);
        assertEquals(GameScreen.STATE_GAME, GameScreen.state);
        // F1 restarts the run with the clock near zero.
        assertTrue(game.elapsedMillis < 5000);
        game.elapsedMillis = game.timeLimitMillis;
        assertTrue(waitState(GameScreen.STATE_LOSE, 5));
        Midp.key(game, F2);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
    }

    /** G4: endless mode has no clock and no trash; lose → 上传得分 asks for the network; 否 → mode select */
    @Test
    public void g4Endless() throws Exception {
        Midp.keys(game, new int[] {FIRE, DOWN, FIRE});
        assertEquals(99, GameScreen.stage);
        Midp.sleep(1000);
        // Moves down to row 6, capped at six presses.
        for (int i = 0; i < 6 && game.selRow < 6; i++) {
            Midp.key(game, DOWN);
        }
        // Fire skewers one tile. 9 does nothing in endless mode, so the stick keeps it.
        Midp.keys(game, new int[] {FIRE, 57});
        assertTrue(game.noTimeLimit && game.elapsedMillis == 0 && game.stick.size() == 1);
        while (game.stick.size() <= 6) {
            // Alternating kinds 1 and 2 never line up three alike, so the stick passes six
            // unmatched.
            game.stick.addElement(new Tile(0, 0, game.stick.size() % 2 + 1));
        }
        assertTrue(waitState(GameScreen.STATE_LOSE, 5));
        Midp.key(game, F1);
        // F1 is 上传得分, which asks for the network again.
        assertEquals(GameScreen.STATE_CONNECTING, GameScreen.state);
        Midp.key(game, F2);
        assertEquals(GameScreen.STATE_MODE_SELECT, GameScreen.state);
    }

    /** G5: level select; clearing level 1 with an empty stick wins and unlocks level 2; F1 plays it */
    @Test
    public void g5Levels() throws Exception {
        Midp.keys(game, new int[] {DOWN, FIRE});
        assertEquals(GameScreen.STATE_LEVEL_SELECT, GameScreen.state);
        paint();
        Midp.key(game, FIRE);
        assertEquals(1, GameScreen.stage);
        Midp.sleep(1000);
        // Left, 5, right, 5, 5: the moves that clear level 1 with an empty stick.
        Midp.keys(game, new int[] {LEFT, 53, RIGHT, 53, 53});
        assertTrue(waitState(GameScreen.STATE_WIN, 5));
        assertTrue(GameScreen.levelUnlocked[1]);
        Midp.key(game, F1);
        assertEquals(GameScreen.STATE_GAME, GameScreen.state);
        assertEquals(2, GameScreen.stage);
    }

    /** touches the right soft key's corner of the screen and lifts after the frames have read it, as the host does through Canvas */
    static void tapRightCorner() throws Exception {
        // The bottom-right pixel, the right soft key's corner.
        Object[] corner = new Object[] {new Integer(GameScreen.screenWidth - 1), new Integer(GameScreen.screenHeight - 1)};
        String[] events = new String[] {"pointerPressed", "pointerReleased"};
        for (int i = 0; i < events.length; i++) {
            // The pointer handlers are protected on Canvas, so reflection calls them as the host
            // would.
            Method event = Canvas.class.getDeclaredMethod(events[i], new Class[] {int.class, int.class});
            event.setAccessible(true);
            event.invoke(game, corner);
            // 250 ms lets the frame loop read each event, so press and release count as separate
            // touches.
            Midp.sleep(250);
        }
    }

    /** G6: F2 status panel (also by touch, each touch a new press); F1 system menu with help, 返回游戏, 回主菜单 → confirm; hideNotify pauses, any key resumes */
    @Test
    public void g6InPlay() throws Exception {
        // Done twice, so the second round's press must count as a new touch.
        for (int i = 0; i < 2; i++) {
            tapRightCorner();
            assertEquals(GameScreen.STATE_STATUS, GameScreen.state);
            tapRightCorner();
            assertEquals(GameScreen.STATE_GAME, GameScreen.state);
        }
        Midp.key(game, F2);
        assertEquals(GameScreen.STATE_STATUS, GameScreen.state);
        paint();
        Midp.keys(game, new int[] {F2, F1, DOWN, DOWN, FIRE});
        assertEquals(GameScreen.STATE_INSTRUCTIONS, GameScreen.state);
        Midp.keys(game, new int[] {F2, UP, UP, FIRE});
        assertEquals(GameScreen.STATE_GAME, GameScreen.state);
        // Hide, then show: the game comes back paused, not playing.
        game.hideNotify();
        Midp.sleep(300);
        game.showNotify();
        Midp.sleep(300);
        assertEquals(GameScreen.STATE_PAUSED, GameScreen.state);
        // 49 is key 1. Any key resumes.
        Midp.key(game, 49);
        assertEquals(GameScreen.STATE_GAME, GameScreen.state);
        Midp.keys(game, new int[] {F1, UP, FIRE});
        assertEquals(GameScreen.STATE_CONFIRM_EXIT, GameScreen.state);
        // F1 confirms leaving for the main menu.
        Midp.key(game, F1);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
    }

    /** G7: main menu pages: ranking, help (paged), about, more games, exit (F1 on its last page opens the link and quits) */
    @Test
    public void g7MenuPages() throws Exception {
        Midp.keys(game, new int[] {UP, UP, UP, UP, FIRE});
        assertEquals(GameScreen.STATE_RANKING, GameScreen.state);
        paint();
        Midp.keys(game, new int[] {F2, DOWN, FIRE, DOWN});
        assertEquals(GameScreen.STATE_INSTRUCTIONS, GameScreen.state);
        // Down on help turned to its second page, index 1.
        assertEquals(1, TextPanel.page);
        Midp.keys(game, new int[] {F2, DOWN, FIRE});
        assertEquals(GameScreen.STATE_ABOUT, GameScreen.state);
        Midp.keys(game, new int[] {F2, UP, UP, UP, FIRE});
        assertEquals(GameScreen.STATE_CREDITS, GameScreen.state);
        paint();
        Midp.keys(game, new int[] {F2, DOWN, DOWN, DOWN, DOWN, FIRE, F1});
        assertEquals(GameScreen.STATE_LAST_PAGE, GameScreen.state);
        Midp.key(game, F1);
        // running false means the loop has ended.
        assertFalse(game.running);
        assertEquals("  ", Midp.platformRequest);
    }
}
