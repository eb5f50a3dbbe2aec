/*
 * Runs the program's MIDlets headless on MicroEmulator and gives tests the means to drive and read
 * them. start builds the emulator once and then creates each MIDlet class and calls its startApp.
 * key and keys press the canvas through reflection and pause so the game's frames see each press.
 * screenText walks the widget trees in GameManager.screenStack into one string, and waitForText
 * polls it.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import app.game.AvatarItem;
import app.game.GameManager;
import app.game.Item;
import app.game.ItemList;
import app.game.Panel;
import app.game.TextAreaItem;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * A MIDP environment from MicroEmulator without a screen: the J2SE device over a NoUiDisplayComponent,
 * record stores in memory. Tests create the program's own MIDlet in it and start it as the host does.
 */
final class Midp {
    /**
     * Holds the last URL the running MIDlet passed to platformRequest, so tests can check it.
     */
    static String platformRequest;
    /**
     * Created by the first start call and reused by each later one in the JVM, so every MIDlet
     * started shares one device and one in-memory record store.
     */
    private static Common emulator;

    static MIDlet start(Class midletClass) throws Exception {
        if (emulator == null) {
            EmulatorContext context = new EmulatorContext() {
                DisplayComponent display = new NoUiDisplayComponent();
                InputMethod input = new J2SEInputMethod();
                DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fonts; }
                // Resources are looked up on the test classpath through Midp's own class.
                public InputStream getResourceAsStream(String name) { return Midp.class.getResourceAsStream(name); }
                public boolean platformRequest(String url) { platformRequest = url; return false; }
            };
            emulator = new Common(context);
            // Record stores live only in memory, so they are lost when the JVM ends.
            emulator.setRecordStoreManager(new MemoryRecordStoreManager());
            emulator.setDevice(DeviceImpl.create(context, Midp.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        }
        // The MIDlet class needs a public no-argument constructor, which is why the test MIDlets
        // are public static classes.
        MIDlet midlet = (MIDlet) midletClass.newInstance();
        // Registers the new MIDlet as the current one before its startApp runs.
        MIDletBridge.setCurrentMIDlet(midlet);
        // startApp is protected, so it is called through the bridge's MIDletAccess.
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return midlet;
    }

    /** starts the stand-in server on a free port and points the client at it */
    static GameServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the client's address below is built from
        // the port actually bound.
        GameServer server = GameServer.start(0);
        System.setProperty("cmgcenter.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** presses and releases a key on the canvas, and lets the frames that follow read it */
    static void key(Canvas canvas, int keyCode) {
        try {
            // getMethod finds only public methods, so this works only on a canvas class that makes
            // keyPressed and keyReleased public.
            canvas.getClass().getMethod("keyPressed", new Class[] {int.class}).invoke(canvas, new Object[] {new Integer(keyCode)});
            // The key is held 250 ms so at least one frame reads it as pressed, and with the wait
            // after release each key takes about half a second.
            sleep(250);
            canvas.getClass().getMethod("keyReleased", new Class[] {int.class}).invoke(canvas, new Object[] {new Integer(keyCode)});
        } catch (Exception e) {
            // Wraps reflection failures unchecked so that callers need no throws clause.
            throw new RuntimeException(e.toString());
        }
        sleep(250);
    }

    /** presses the keys in turn */
    static void keys(Canvas canvas, int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            key(canvas, codes[i]);
        }
    }

    /** the texts of the community's screens: the page, then the popup over it */
    static String screenText() {
        StringBuffer text = new StringBuffer();
        // Index 0 is the page and later entries are popups over it, while null entries add nothing
        // because collect matches no type for them.
        for (int i = 0; i < GameManager.screenStack.length; i++) {
            collect(GameManager.screenStack[i], text);
        }
        return text.toString();
    }

    /**
     * Panels and item lists are walked in order, and items add their own text plus any nested item
     * or layout. Any other object adds nothing.
     */
    private static void collect(Object widget, StringBuffer text) {
        if (widget instanceof Panel) {
            for (int i = 0; i < ((Panel) widget).children.size(); i++) {
                collect(((Panel) widget).children.elementAt(i), text);
            }
        } else if (widget instanceof ItemList) {
            for (int i = 0; i < ((ItemList) widget).items.size(); i++) {
                collect(((ItemList) widget).items.elementAt(i), text);
            }
        } else if (widget instanceof Item) {
            text.append(((Item) widget).text);
            if (widget instanceof TextAreaItem) {
                collect(((TextAreaItem) widget).item, text);
            } else if (widget instanceof AvatarItem) {
                collect(((AvatarItem) widget).layout, text);
            }
        }
    }

    /** waits until the community's screens show the text, at most ten seconds */
    static boolean waitForText(String wanted) {
        // Polls every 100 ms for up to 100 tries. The final check after the loop also counts text
        // that appears during the last sleep.
        for (int i = 0; i < 100 && screenText().indexOf(wanted) < 0; i++) {
            sleep(100);
        }
        return screenText().indexOf(wanted) >= 0;
    }

    static void sleep(long millis) {
        try {
            // An interrupt is ignored, so the sleep may end early.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Paints into an off-screen image the size of the canvas, and paint must be public on the
     * canvas class for getMethod to find it.
     */
    static Image paint(Canvas canvas) throws Exception {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.getClass().getMethod("paint", new Class[] {Graphics.class}).invoke(canvas, new Object[] {image.getGraphics()});
        return image;
    }
}
