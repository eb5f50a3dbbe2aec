/*
 * Provides a confirm/cancel dialog drawn as a white box with a blue border. show wraps the text
 * into a panel followed by two buttons. onAction sets result to 1 for confirm or 2 for cancel,
 * clears slot 1 of GameManager.screenStack to dismiss the dialog, and then calls the onClose hook
 * that subclasses override. confirmText and cancelText must be set before show, because show reads
 * them.
 */
package app.game;

import app.ui.GameCanvas;

import javax.microedition.lcdui.Graphics;

public class MessageDialog extends BaseScreen {
	private TextPanel panel;
	public int result=0;
	public String confirmText="确定";
	public String cancelText="取消";
	/**
	 * Lays out in mode 1 and copies that clip rectangle into the inner area, then blocks the
	 * constructing thread for 600 ms.
	 */
	public MessageDialog() {
		layout((byte) 1);

		innerX = clipX;
		innerY = clipY;
		innerWidth = width;
		innerHeight = height;
		try {
			Thread.sleep(600);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	public final void show(String text) {
		int panelWidth = innerWidth * 10 / 11;



		// panelWidth is taken from innerWidth before the relayout. For example, an inner width of
		// 220 gives 200, and text wider than that switches to layout mode 4.
		if (Theme.smallFont.stringWidth(text) > panelWidth) {
			layout((byte) 4);
		}else{
			layout((byte) 1);
		}
		innerX = clipX;
		innerY = clipY;
		innerWidth = width;
		innerHeight = height;
		
		panel = TextPanel.createWithFont(text, panelWidth, Theme.smallFont);
		panel.itemFont = Theme.smallFont;
		
		Item buttonItem = Button.createButton(confirmText,Theme.smallFont);
		panel.appendItem(buttonItem);
		// Registering both buttons as selectable makes selectedIndex 0 the confirm button and 1
		// the cancel button, which onAction relies on.
		panel.selectableItems.addElement(panel.items.lastElement());
		buttonItem = Button.createButton(cancelText,Theme.smallFont);
		panel.placeInline(buttonItem);
		buttonItem.x+=10;
		panel.selectableItems.addElement(panel.items.lastElement());

        panel.selectionVisible =true;
        panel.selectedIndex = 0;
        addItem(panel);
		// Shift binds looser than plus, so the x is (innerX+innerWidth)>>2. For example, innerX 10
		// and innerWidth 230 give 60.
		panel.setBounds(innerX+innerWidth>>2, innerY+20, innerWidth, innerHeight);
	}

	public final void paintBackground(Graphics graphics) {
		graphics.setClip(clipX, clipY, width, height);

		graphics.setColor(0xFFFFFF);
		graphics.fillRect(clipX, clipY, width, height);
		graphics.setColor(0x59A9DE);
		graphics.drawRect(clipX, clipY, width - 1, height - 1);

		graphics.setColor(0);
	}

	public final void update() {
		super.update();
		panel.update();
		// Press actions 8, 99 and 98 clear slot 1 only while this dialog occupies it. This path
		// leaves result unchanged and skips onClose.
		if(GameCanvas.instance.pressAction==8||GameCanvas.instance.pressAction==99||GameCanvas.instance.pressAction==98){
			if(GameManager.screenStack[1]==this) GameManager.screenStack[1] = null;
		}
	}
	
	

	public void onClose(){}
	public final void onAction(Object source, int action) {
		if (source == panel) {
			if(panel.selectedIndex==0){
				result = 1;
			}else{
				result = 2;
			}
		    GameManager.screenStack[1] = null;
		    this.onClose();
			
		}

		
	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
	}

}
