/*
 * MIDlet entry point. The constructor stores the instance and the Display and creates the
 * GameCanvas, and startApp puts the canvas on screen. showCanvas and showScreen switch between the
 * canvas and other displayables. commandAction handles the back and clear commands of the log
 * form, either returning to the canvas or deleting the form's contents.
 */
package app.ui;

import app.game.GraphicsUtil;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements CommandListener {
    public static GameMidlet instance;
    public GameCanvas canvas;
    private Form logForm;
    private Command backCommand;
    private Command clearCommand;
    public Display display;

    public GameMidlet() {
        instance = this;
        this.display = Display.getDisplay(this);
        this.canvas = new GameCanvas(this);
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    public final void showCanvas() {
        Display.getDisplay(this).setCurrent(this.canvas);
        // Full-screen mode is requested again each time the canvas is put back.
        this.canvas.setFullScreenMode(true);
    }

    public final void showScreen(Displayable displayable) {
        Display.getDisplay(this).setCurrent(displayable);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Each command is logged, but only commands whose displayable is logForm are acted on.
     */
    public void commandAction(Command command, Displayable displayable) {
        GraphicsUtil.log((new StringBuffer(" commandAction     ")).append(displayable).toString());
        if (displayable == this.logForm) {
            if (command == this.backCommand) {
                this.showCanvas();
            } else if (command == this.clearCommand) {
                if (this.logForm == null) {
                    this.logForm = new Form("LOG", null);
                    // The clear command, type 4 (Command.OK), and the back command, type 2
                    // (Command.BACK), are created once and reused.
                    this.logForm.addCommand(this.clearCommand != null ? this.clearCommand : (this.clearCommand = new Command("清除", 4, 0)));
                    this.logForm.addCommand(this.backCommand != null ? this.backCommand : (this.backCommand = new Command("返回", 2, 0)));
                    this.logForm.setCommandListener(this);
                }

                this.logForm.deleteAll();
            }
        }

    }
}
