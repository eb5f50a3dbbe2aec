import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.game.GameManager;
import app.game.MomentsScreen;

public class CommunityTest {

    /** C1: GameApp logs in through auto_reg and shows the home page with the player's header and both tabs */
    @Test
    public void loginShowsHome() throws Exception {
        // GameApp logs in as soon as it starts, so the server must already be up.
        Midp.startServer();
        Midp.start(GameApp.class);
        assertTrue(Midp.screenText(), Midp.waitForText("玩家动态"));
        // Index 0 is the page the tests treat as the one on show.
        assertTrue(GameManager.screenStack[0] instanceof MomentsScreen);
        String text = Midp.screenText();
        assertTrue(text, text.indexOf("熊猫玩家") >= 0 && text.indexOf("好友动态") >= 0);
    }
}
