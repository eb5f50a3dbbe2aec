import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.GameMidlet;

public class GameAppTest {

    /** GameApp starts the community; with nothing listening at the server address the login fails */
    @Test
    public void loginWithoutServerShowsConnectionFailure() throws Exception {
        // Nothing listens on this local port, so the login's connection fails.
        System.setProperty("cmgcenter.server", "http://127.0.0.1:9");
        Midp.start(GameApp.class);
        assertTrue(Midp.screenText(), Midp.waitForText("连接失败,请修改网络设置,采用CMWAP连接"));
        // Paints once more to show the failure screen can still be drawn.
        Midp.paint(GameMidlet.instance.canvas);
    }
}
