/*
 * Shows the static message as a text panel headed by sender and date lines. The caller must set
 * message and viewMode first. In viewMode 0 it adds Reply and Delete buttons. Reply sets
 * SendMessageScreen.returnCode to 16 and the pending state to 17. Delete opens a
 * DeleteConfirmListener, which calls deleteMessage once confirmed.
 */
package app.game;

/**
 * 消息详情界面实现代码
 */
public final class MessageDetailScreen extends BaseScreen {

    public MessageDetailScreen() {
        //1,标题
        this.screenTitle= "信息详情";
    	//2,条件
        super.mode = 2;
        
        try {
			Thread.sleep(600);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        
        int y = innerY;
        form = TextPanel.createFromText(MessageDetailScreen.message.content,
        		innerWidth*10/11, 0);
		form.itemFont = Theme.smallFont;
		if (viewMode == 0) {
			String line4 = "时间:".concat(String.valueOf(GraphicsUtil
					.firstWord(MessageDetailScreen.message.date)));
			// Each insertItemAtTop goes above the previous one, so the date is inserted first and
			// the sender ends up as the top line.
			form.insertItemAtTop(line4, 0);
			String line2 = "发送者:".concat(String.valueOf(MessageDetailScreen.message.sender));
			form.insertItemAtTop(line2, 0);
		} else {
			String line4 = "时间:".concat(String.valueOf(GraphicsUtil
					.firstWord(MessageDetailScreen.message.date)));
			form.insertItemAtTop(line4, 0);
			// Messages outside viewMode 0 show the fixed sender "系统" instead of a sender name.
			form.insertItemAtTop("发送者:系统", 0);
		}
		form.setBounds(innerX, innerY,innerWidth, 
        		innerHeight);
		if (viewMode == 0) {
			Item item = new Item(0x59A9DE, "回复", form.itemFont);
			form.appendItem(item);
			// Reply starts at 3/8 of the inner width and Delete is placed inline 10 pixels further
			// right.
			item.x = ((innerWidth*3/8));
			form.selectableItems.addElement(form.items.lastElement());
			item = new Item(0x59A9DE, "删除", form.itemFont);
			form.placeInline(item);
			item.x += 10;
			form.selectableItems.addElement(form.items.lastElement());
		}
		this.addItem(this.form);
		this.form.selectionVisible = true;
		this.form.selectedIndex = 0;
    }

    public void update() {
    	super.update();
        if (this.form.selectionVisible) {
        	this.form.selectionVisible = true;
        	this.form.update();
        }
    }

    public void onAction(Object src, int action) {
    	super.onAction(src, action);
        if (src == this.form && viewMode == 0) {
            // Reply and Delete are the only selectable items, so index 0 is Reply and any other
            // index is Delete.
            if (this.form.selectedIndex == 0) {
                SendMessageScreen.returnCode = 16;
                GameManager.instance.pendingState = 17;
            } else {
            	DeleteConfirmListener dlg = new DeleteConfirmListener(this);
				dlg.show("确认删除?");
				GameManager.screenStack[1] = dlg;
            }
        }
    }

    public void onBack() {
        // 显示上一级界面 导航次序
		GameManager.instance.pendingState = 6;
    }
    
    static void deleteMessage(MessageDetailScreen screen) {
    	// The local list is updated and the screen left only when GameManager reports the deletion
    	// succeeded; on failure the screen stays as it is.
    	if(GameManager.deleteMessage(MessageDetailScreen.message.id)){
    		MessageScreen.removeMessage(MessageDetailScreen.message);
    		GameManager.instance.pendingState = 6;
    	}
    }

   /**
    * 查看模式: 0 为用户消息, 其他为系统消息
    */
    public static int viewMode = 0;
    private TextPanel form;
    public static RankRecord message;
	public static byte flag;
}
