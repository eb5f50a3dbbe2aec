import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import app.bridge.Bridge;

public class LoginErrorTest {

    /** a MIDlet that does nothing: the MIDP environment in which the community's keys can be set before it starts */
    public static class Idle extends MIDlet {
        protected void startApp() {}
        protected void pauseApp() {}
        protected void destroyApp(boolean unconditional) {}
    }

    /** a login that the server answers with a non-zero status (an application id it does not know) shows its message */
    @Test
    public void refusedLoginShowsServerMessage() throws Exception {
        Midp.startServer();
        // Idle gives Bridge a running MIDlet, so the keys can be set before GameApp starts.
        Midp.start(Idle.class);
        Bridge.setAppKeys(7, "", "");   // as ScoreUploader sets the game's own id
        Midp.start(GameApp.class);
        // The server's refusal names the unknown id 7.
        assertTrue(Midp.screenText(), Midp.waitForText("游戏不存在: 7"));
    }
}
