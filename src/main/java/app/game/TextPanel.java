/*
 * Provides an ItemList for text, where each wrapped line becomes an item. update scrolls by 4
 * pixels or steps selectedIndex, and action 8 fires the listener. handlePointer maps a tap to the
 * first selectable item under it. onShow and handleKey clear the selection before delegating.
 */
package app.game;

import app.ui.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextPanel extends ItemList {
    private boolean cursorMode = true; // 是否持续按住按键时是否持续向上、向下滚动，否则只在1次按键识别中滚动一次
    
	public TextPanel(){
        selectionFill = false;
        keyNavigation = false;
        
        selectableItems = new Vector();
        itemFont = Theme.textFont;
        keyNavigation = false;
	}
	/**
	 * Clears both index and item so nothing is selected after a show or key handling.
	 */
	private void reset() {
		setSelectedIndex(-1);
		selectedItem = null;
	}
	

    
     public final void update() {
		int action = GameCanvas.instance.pressAction;

		if (cursorMode)
			action = GameCanvas.instance.heldAction;

		switch (action) {
		// Actions 1 and 6 scroll by -4 and +4 pixels, clamped by ScrollUtil against contentHeight
		// and contentLength. Action 1 passes bounceAtEnd and action 6 passes wrapAround.
		case 1:
			if (scrollable)
				scrollY = ScrollUtil
						.clampScroll(bounceAtEnd, scrollY, -4, contentHeight,contentLength);
			return;

		case 2:
		case 5:
			// The switch reads the held action, but the step uses pressAction, so holding a key
			// moves the selection once per press. There is no range check here before
			// scrollToSelection.
			if (GameCanvas.instance.pressAction == 2)
				selectedIndex--;
			else if (GameCanvas.instance.pressAction == 5)
				selectedIndex++;
			
			scrollToSelection();
			return;

		case 6:
			if (scrollable)
				scrollY = ScrollUtil
						.clampScroll(wrapAround, scrollY, 4, contentHeight,contentLength);
			return;

		case 8:
			// The listener receives the selected index as its action value.
			if (listener != null)
				listener.onAction(this, selectedIndex);
			break;
		}
		
	}
	


	public final void handlePointer() {

		if (selectedItem != null) {

			GraphicsUtil.log(new StringBuffer().append("  ").append(
					selectedItem).toString());
			selectedItem.onShow();
		}

		int rx;
		int ry;

		// A set idleMarker supplies the y value, is used once and reset to -1, and scroll is added
		// before the bounds test. The normal path subtracts the graphics translation and adds
		// scroll after the test.
		if (GameCanvas.instance.idleMarker != -1) {
			rx = GameCanvas.instance.pointerX - originX;
			ry = GameCanvas.instance.idleMarker - originY;
			GameCanvas.instance.idleMarker = -1;

			if (!GraphicsUtil.rectsOverlap(rx, ry+=scrollY, 0, 0, contentWidth, contentHeight))
				return;
		} else {
			rx = GameCanvas.instance.pointerX - GameCanvas.instance.graphics.getTranslateX() - originX;
			ry = GameCanvas.instance.pointerY - GameCanvas.instance.graphics.getTranslateY() - originY;

			if (!GraphicsUtil.rectsOverlap(rx, ry,  0, 0, contentWidth, contentHeight))
				return;
			ry += scrollY;
		}

		// 点击的区域若在所有可选中的item外，则不做处理
		short index = -1;

		for (short i = 0; i < selectableItems.size(); i++) {
			Item item = (Item) selectableItems.elementAt(i);

			// With selectionFill, a hit on an item's row counts across the full content width.
			// Otherwise the point must fall inside the item's own rectangle.
			if (selectionFill) {
				if (GraphicsUtil.rectsOverlap(rx, ry, paddingLeft, item.y,
						contentWidth, item.height)) {
					index = i;
					break;
				}

			} else {
				if (item.contains(rx, ry)) {
					index = i;
					break;
				}
			}
		}

		if (index != -1) {
			// Tapping the already selected item only repaints it, and a new item triggers a full
			// refresh.
			boolean changed = (selectedIndex != index);
			setSelectedIndex(index);
			if (changed) {
				refreshSelection();
			} else {
				repaintSelection(true);
			}
		}
	}

	/**
	 * Each wrapped line becomes its own item carrying the given font.
	 */
	public static final TextPanel createWithFont(String text, int width,
			Font font) {
		TextPanel textPanel = new TextPanel();
		textPanel.itemFont = font;

		String[] lines = GraphicsUtil.wrapText(text, font, width);

		for (int i = 0; i < lines.length; i++) {
			Item item = textPanel.addText(lines[i]);
			item.font = font;
		}

		return textPanel;
	}

	/**
	 * Lines wrap with smallFont and are each added as aligned text with 0.
	 */
	public static final TextPanel createFromText(String text, int width,
			int alignment) {
		TextPanel textPanel = new TextPanel();
		String[] lines = GraphicsUtil
				.wrapText(text, Theme.smallFont, width);

		for (int i = 0; i < lines.length; i++) {
			textPanel.addAlignedText(lines[i], 0);
		}

		return textPanel;
	}

	public final void onShow() {
		reset();
		super.onShow();
	}

	public final void handleKey() {
		reset();
		super.handleKey();
	}

}
