import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.game.ChallengeScreen;
import app.game.GameManager;
import app.ui.GameMidlet;

public class ChallengeOfflineTest {

    /** the 挑战 page still opens when its user_challenger request fails (getUserChallenger's empty answer) */
    @Test
    public void challengePageOpensWhenServerIsGone() throws Exception {
        GameServer server = Midp.startServer();
        Midp.start(GameApp.class);
        assertTrue(Midp.screenText(), Midp.waitForText("玩家动态"));
        // The server stops only after login, so just the 挑战 page's own request fails.
        server.stop();
        int[] keys = {-6, -1, -4, -5};   // 菜单, then 挑战 (up and right of 动态)
        for (int i = 0; i < keys.length; i++) {
            Midp.key(GameMidlet.instance.canvas, keys[i]);
        }
        // 胜率: is drawn even though no challenger data came back.
        assertTrue(Midp.screenText(), Midp.waitForText("胜率:"));
        assertTrue(GameManager.screenStack[0] instanceof ChallengeScreen);
    }
}
