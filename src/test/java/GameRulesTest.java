import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules the game's jobs rest on, in order on one MyMIDlet (helpers of GameTest) */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameRulesTest {
    static final int F1 = -6, F2 = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /**
     * Set in r1 and used by every later test, which relies on the name order.
     */
    static GameScreen game;

    /** the network prompt's 是 with no server: the login inside paint fails, comes back and goes on to the splash */
    @Test
    public void r1YesWithoutServerGoesOnToSplash() throws Exception {
        // Starts on the same network prompt as GameTest.
        GameTest.start();
        game = GameTest.game;
        // F1 answers 是. With no server the login fails, yet the game goes on.
        Midp.key(game, F1);
        assertTrue(GameTest.waitState(GameScreen.STATE_SPLASH, 20));
        assertFalse(game.uploader.isLoggedIn());
        assertTrue(GameTest.waitState(GameScreen.STATE_TITLE, 60));
        Midp.key(game, FIRE);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
    }

    /** waits until the score reaches the value, at most two seconds */
    static void waitScore(int score) {
        // Stops early once the score reaches the value. If it overshot, assertEquals then fails.
        for (int i = 0; i < 20 && game.score < score; i++) {
            Midp.sleep(100);
        }
        assertEquals(score, game.score);
    }

    /** three or more alike at the stick's end clear and score: three 100, four 150 (10% more while the combo bar lasts) */
    @Test
    public void r2RunAtStickEndClearsAndScores() throws Exception {
        Midp.keys(game, new int[] {FIRE, UP, FIRE, FIRE});
        assertEquals(1, GameScreen.stage);
        // The pause lets the level start before the first move.
        Midp.sleep(1000);
        // 53 is the 5 key, which skewers.
        Midp.key(game, 53);
        waitScore(100);
        assertEquals(0, game.stick.size());
        Midp.key(game, 53);
        // Four alike score 150, plus 10% while the combo bar lasts: 100 + 165 in total.
        waitScore(100 + 165);
        // These last keys finish level 1 with an empty stick, which r3 expects.
        Midp.keys(game, new int[] {LEFT, 53});
    }

    /** a level cleared with an empty stick wins and unlocks the next level, kept in RecordStore gbll0 */
    @Test
    public void r3WinUnlocksNextLevelAndSurvivesSaveAndLoad() throws Exception {
        assertTrue(GameTest.waitState(GameScreen.STATE_WIN, 5));
        assertTrue(GameScreen.levelUnlocked[1]);
        RecordStore store = RecordStore.openRecordStore("gbll0", false);
        // Record 1 byte 1 is 1 after the win, matching levelUnlocked[1].
        assertEquals(1, store.getRecord(1)[1]);
        // Cleared in memory, so only loadSaveData can set it back.
        GameScreen.levelUnlocked[1] = false;
        assertTrue(game.loadSaveData());
        assertTrue(GameScreen.levelUnlocked[1]);
        Midp.key(game, F2);
        assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
    }

    /** more than six unmatched on the stick loses */
    @Test
    public void r4MoreThanSixUnmatchedLoses() throws Exception {
        Midp.keys(game, new int[] {FIRE, FIRE, FIRE});
        assertEquals(1, GameScreen.stage);
        Midp.sleep(1000);
        Midp.keys(game, new int[] {DOWN, 53, LEFT, DOWN, DOWN, DOWN, DOWN, DOWN, 53, RIGHT, 53, LEFT, DOWN, DOWN, DOWN, DOWN, 53});
        // Six on the stick is still allowed; the next unmatched one loses.
        assertEquals(6, game.stick.size());
        assertEquals(GameScreen.STATE_GAME, GameScreen.state);
        Midp.keys(game, new int[] {RIGHT, DOWN, DOWN, DOWN, 53});
        assertEquals(GameScreen.STATE_LOSE, GameScreen.state);
        Midp.key(game, F2);
    }

    /** a locked level cannot be entered; an unlocked one can */
    @Test
    public void r5LockedLevelCannotBeEntered() throws Exception {
        // Level 3 is still locked, so fire stays on level select. Level 2 was unlocked by the win
        // in r3.
        Midp.keys(game, new int[] {FIRE, FIRE, RIGHT, RIGHT, FIRE});
        assertEquals(GameScreen.STATE_LEVEL_SELECT, GameScreen.state);
        Midp.keys(game, new int[] {LEFT, FIRE});
        assertEquals(GameScreen.STATE_GAME, GameScreen.state);
        assertEquals(2, GameScreen.stage);
    }
}
