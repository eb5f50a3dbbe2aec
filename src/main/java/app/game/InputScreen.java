/*
 * Collects text for the game on a lazily built, reused Form holding one TextField, or on a TextBox
 * for messages, choosing the screen and its limits from the mode given to setMode. Screens are
 * shown through Display when GameManager.standalone is set and through GameMidlet.instance
 * otherwise. OK with non-null text and Cancel both return to the game canvas. Only OK then calls
 * the listener with this object and the mode, so the listener reads the text back through
 * getTextField or getTextBox.
 */
package app.game;

import app.ui.GameMidlet;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputScreen implements CommandListener, ItemCommandListener {
    /**
     * Types 2, 4 and 3 are the MIDP BACK, OK and CANCEL types; commandAction matches commands by
     * reference, not by type.
     */
    private Command backCommand = new Command("返回", 2, 0);
    private Command okCommand = new Command("确定", 4, 0);
    private Command cancelCommand = new Command("取消", 3, 0);
    private Form form;
    private byte mode;
    private TextBox tb;
    private TextField tf;
    private String tips;
    private Alert alert;
    public ActionListener listener;
    /**
     * Static, so it is shared by all instances; the message modes copy it into the text box, and
     * TextBox.setString throws if it exceeds the 50-character limit set there.
     */
    public static String pendingText = null;

    private Form getForm() {
        if (this.form == null) {
            this.form = new Form(null);
            this.form.setCommandListener(this);
        }
        return this.form;
    }

    public final TextBox getTextBox() {
        if (this.tb == null) {
            // Starts with a 100-character limit and constraints 0 (ANY); setMode lowers the limit
            // to 50 each time it shows the box.
            this.tb = new TextBox(null, null, 100, 0);
            this.tb.setCommandListener(this);
        }
        return this.tb;
    }

    public final TextField getTextField() {
        if (this.tf == null) {
            this.tf = new TextField(null, null, 16, 0);
        }
        return this.tf;
    }

    private Alert getAlert() {
        if (this.alert == null) {
            this.alert = new Alert(null);
        }
        return this.alert;
    }

    public InputScreen(GameManager manager) {
    }

    /**
     * Modes 1, 4, 5 and 6 get a free-text field, 3, 10 and 12 a numeric one (constraints 2 is
     * NUMERIC), and 9, 11, 13 and 14 the message box; any other mode configures nothing and just
     * shows the form as it was last left.
     */
    public final void setMode(byte b) {
        this.mode = b;
        switch (b) {
            case 1:
            case 4:
            case 5:
            case 6:
                configureForm(null, null, 16, 0);
                break;
            case 3:
            case 10:
            case 12:
                configureForm(null, null, 16, 2);
                break;
            case 9:
            case 11:
            case 13:
            case 14:
                TextBox textBox = getTextBox();
                textBox.removeCommand(this.okCommand);
                textBox.removeCommand(this.backCommand);
                // Cleared first so the box is empty when pendingText is null and text from an
                // earlier use is not kept.
                this.tb.setString("");
                this.tb.setTitle("信息编辑");
                this.tb.setMaxSize(50);
                if (pendingText != null) {
                    this.tb.setString(pendingText);
                }
                this.tb.addCommand(this.okCommand);
                this.tb.addCommand(this.cancelCommand);
                break;
        }
        switch (this.mode) {
            case 9:
            case 11:
            case 13:
            case 14:
                if (GameManager.standalone) {
                    Display.getDisplay(GameManager.midlet).setCurrent(getTextBox());
                    return;
                }
                GameMidlet.instance.showScreen(getTextBox());
                return;
            default:
                if (GameManager.standalone) {
                    Display.getDisplay(GameManager.midlet).setCurrent(getForm());
                    return;
                }
                GameMidlet.instance.showScreen(getForm());
                return;
        }
    }

    private void configureForm(String str, String str2, int i, int constraints) {
        // deleteAll must come first, because the same field is appended again below and MIDP
        // throws IllegalStateException when an item already in a form is appended.
        getForm().deleteAll();
        this.form.removeCommand(this.okCommand);
        this.form.removeCommand(this.backCommand);
        getTextField().setMaxSize(16);
        getTextField().setString("");
        this.tips = null;
        // A rejected constraint value is ignored, leaving the field with its previous constraints.
        try {
            getTextField().setConstraints(constraints);
        } catch (Exception e) {
        }
        this.form.addCommand(this.okCommand);
        this.form.addCommand(this.cancelCommand);
        this.form.append(this.tf);
    }

    public final void commandAction(Command command, Displayable displayable) {
        String string;
        // OK reads the field whenever it has ever been created, and reads the text box only
        // otherwise.
        if (command == this.okCommand) {
            if (this.tf != null) {
                string = this.tf.getString();
            } else {
                string = this.tb.getString();
            }
            if (string != null) {
                boolean valid = true;
                if (string.length() < 0) {
                    Alert alert = getAlert();
                    alert.setTitle("错误");
                    alert.setString("长度输入过短，正确输入为5-12位之间!");
                    alert.setTimeout(2000);
                    alert.setType(AlertType.INFO);
                    if (GameManager.standalone) {
                        Display.getDisplay(GameManager.midlet).setCurrent(alert, this.form);
                    } else {
                        GameMidlet.instance.display.setCurrent(alert, this.form);
                    }
                    valid = false;
                }
                if (valid) {
                    // The canvas is restored before the listener runs, so a listener that changes
                    // screens itself is not overridden afterwards.
                    if (GameManager.standalone) {
                        Display.getDisplay(GameManager.midlet).setCurrent(GameManager.gameCanvas);
                        GameManager.gameCanvas.setFullScreenMode(true);
                    } else {
                        GameMidlet.instance.showCanvas();
                    }
                    if (this.listener != null) {
                        this.listener.onAction(this, this.mode);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Cancel returns to the canvas without calling the listener.
        if (command == this.cancelCommand) {
            if (GameManager.standalone) {
                Display.getDisplay(GameManager.midlet).setCurrent(GameManager.gameCanvas);
                GameManager.gameCanvas.setFullScreenMode(true);
                return;
            }
            GameMidlet.instance.showCanvas();
        }
    }

    public final void commandAction(Command command, Item item) {
        // Inserting at size() appends the item's label after the last character of the text box.
        getTextBox().insert(item.getLabel(), getTextBox().size());
    }
}
