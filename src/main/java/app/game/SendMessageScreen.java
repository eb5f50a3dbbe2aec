/*
 * Compose screen for sending a message. A header names the recipient for sendMode 9 or shows "回复:"
 * for sendMode 17. Below it, a form holds a TextBox with Send and Back buttons on one row. Callers
 * set sendMode, returnCode and, for mode 9, target before constructing. Choosing the text box
 * hands its text to InputScreen.pendingText and switches GameManager's input box to mode 11 or 13.
 * Send validates the text, sends it to target or to MessageScreen.selected, and sets the pending
 * state to returnCode; Back and onBack do the same without sending.
 */
package app.game;

import app.ui.GameCanvas;

/**
 * 发送消息界面实现代码
 */
public final class SendMessageScreen extends BaseScreen {

    public SendMessageScreen() {
    	// 1.标题
    	this.screenTitle="发消息";
    	// 2.条件
    	super.mode = 2;
    	font = Theme.smallFont;
        int tempy = innerY;
        // Layout starts 6 pixels below the inner top; the header row and another 6-pixel gap
        // follow.
        tempy += 6;
        // For any other sendMode the header stays empty.
        String titlename = "";
        if (SendMessageScreen.sendMode == 9) {
            titlename = "TO".concat(String.valueOf(SendMessageScreen.target.userName)).concat(":");
        } else if (SendMessageScreen.sendMode == 17) {
            titlename = "回复:";
        }
        Item item = new Item(titlename);
        item.color = 0;
        item.x = innerX + 6;
        item.y = tempy;
        item.height = font.getHeight();
        item.font = font;
        item.width = font.stringWidth(item.text);
        this.addItem(item);
        tempy += font.getHeight();
        tempy += 6;
        this.form = new ItemList();
        this.form.itemGap = 6;
        this.form.paddingLeft = 6;
        this.form.selectionFill = false;
        // The form takes the space left under the header, e.g. innerY 30, innerHeight 200, tempy
        // 54 gives height 176.
        this.form.setBounds(innerX, tempy, innerWidth, innerHeight - tempy + innerY);
        this.form.setWidth(width);
        this.form.scrollLocked = true;
        // The text box is as wide as the content minus padding on both sides (paddingLeft shifted
        // left once doubles it) and half the inner height tall.
        this.input = new TextBox(this.form.contentWidth - (this.form.paddingLeft << 1),
            innerHeight >> 1);
        this.input.x = innerX;
        this.input.y = tempy;
        this.form.appendItem(this.input);
        int m = this.input.height;
        this.sendButton = new Button("发送", font);
        this.form.appendItem(this.sendButton);
        this.backButton = new Button("返回", font);
        this.form.placeInline(this.backButton);
        // Both buttons are centred with a 20-pixel gap, e.g. innerWidth 200 and widths 40 and 40
        // put Send at innerX + 50 and Back at innerX + 110.
        this.sendButton.x = (innerWidth - (sendButton.width + 20 + backButton.width))/2+innerX;
        this.backButton.x = this.sendButton.x+sendButton.width+20;
    	this.form.setSelectedIndex(0);
    	this.addItem(this.form);
    }

    /**
     * 界面组件触发事件
     */
    public void onAction(Object src, int action) {
    	super.onAction(src, action);
        if (src == this.form) {
            // Form indexes follow append order: 0 is the text box, 1 Send and 2 Back.
            if (this.form.selectedIndex == 0) {
                InputScreen.pendingText = this.input.text;
                if (SendMessageScreen.sendMode == 9) {
                	GameManager.getInputBox().setMode((byte) 11);
                }
                if (SendMessageScreen.sendMode == 17) {
                	GameManager.getInputBox().setMode((byte) 13);
                }
            } else if (this.form.selectedIndex == 1) {
                // Send stays disabled after its first use, so a second press does nothing.
                if (!this.sendButton.available) {
                    return;
                }
                // Null text and text that is only whitespace are both rejected before sending.
                if ((this.input.text == null) || ("".equals(this.input.text.trim()))) {
                    GameManager.showMessage("不能为空!");
                    return;
                }
                if (GraphicsUtil.containsAmpersand(this.input.text)) {
                    GameManager.showMessage("含有特殊字符");
                    return;
                }
                if (SendMessageScreen.sendMode == 9) {
                	GameCanvas.message = "sending...begin";
                    // The button is disabled before the send call is made.
                    this.sendButton.available = false;
                    GameManager.sendMessage(SendMessageScreen.target.uid,
                    		GraphicsUtil.trimText(this.input.text));
                    GameCanvas.message = "sending...end";
                    GameManager.instance.pendingState = SendMessageScreen.returnCode;
                } else if (SendMessageScreen.sendMode == 17) {
                	GameCanvas.message = "sending...begin";
                    this.sendButton.available = false;
                    // Replies go to the sender of the message selected in MessageScreen.
                    GameManager.sendMessage(MessageScreen.selected.fromId, GraphicsUtil.trimText(this.input.text));
                    GameCanvas.message = "sending...end";
                    GameManager.instance.pendingState = SendMessageScreen.returnCode;
                }
            } else if (this.form.selectedIndex == 2) {
            	GameManager.instance.pendingState = SendMessageScreen.returnCode;
            }
        }
    }

    /**
     * 界面更新
     */
    public void update() {
    	super.update();
        if (this.form.selectionVisible) {
            // With Send focused, key 1 jumps to the text box, 5 to Back and 8 is passed to the
            // form; other keys are ignored.
            if (this.form.selectedIndex == 1) {
                switch (GameCanvas.pressCode) {
                case 1: 
                	this.form.setSelectedIndex(0);
                    return;
                case 5: 
                	this.form.setSelectedIndex(2);
                    return;
                case 8: 
                	this.form.update();
                    break;
                }
            } else if (this.form.selectedIndex == 2) {
                // With Back focused, key 1 jumps to the text box, 2 to Send and 8 is passed to the
                // form.
                switch (GameCanvas.pressCode) {
                case 1: 
                	this.form.setSelectedIndex(0);
                    return;
                case 2: 
                	this.form.setSelectedIndex(1);
                    return;
                case 8: 
                	this.form.update();
                    break;
                }
            } else {
                // When the text box is focused, the form handles keys normally.
                this.form.update();
                this.form.selectionVisible = true;
            }
        }
    }

	public void onBack() {
	    // 显示上一级界面 导航次序
		GameManager.instance.pendingState = SendMessageScreen.returnCode;
	}
	
    public TextBox input;
    private Button sendButton;
    private Button backButton;
    private ItemList form;
    /*目标用户信息*/
    public static UserInfo target;
    public static int sendMode; // 9,消息 17,回复
    public static int returnCode;
}
