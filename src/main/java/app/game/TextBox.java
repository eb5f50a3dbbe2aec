/*
 * Draws a framed, selectable multi-line text box. setText wraps the text into an inner TextPanel
 * inset 2 pixels on each side. The paint methods draw the frame and let that panel paint the
 * lines, and update forwards to the panel so it can scroll. isVisible and isSelectable depend on
 * the panel's scroll position when it is scrollable.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class TextBox extends SelectableItem {
	private TextPanel textPanel;

	public TextBox(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Null drops the panel so nothing is drawn, but the text field keeps its old value. parentMenu
	 * and the x, y position must be set first, because the font and the fixed bounds come from
	 * them. For example, a width of 100 wraps at 91 pixels inside a 96-pixel panel.
	 */
	public final void setText(String text) {
		if (text == null) {
			textPanel = null;
			return;
		}
		this.text = text;
		
		textPanel = TextPanel
				.createWithFont(text, width - 5 - 2 - 2, parentMenu.itemFont);

		textPanel.setBounds(x + 2, y + 2, width
				- 2 - 2, height - 2 - 2);
	}


	
	
	public final void paintText(Graphics graphics) {
		if (textPanel != null) {
			graphics.setColor(0);
			textPanel.paintContent(graphics);
		}
	}
	
    public final void paintUnselected(Graphics graphics) {
        // draw text box frame
        graphics.setColor(0xffffff);
        graphics.fillRect(x + 2, y + 2, width
				- 2 - 2, height - 2 - 2);
        graphics.setColor(0xc8c8c8);
        graphics.drawRect(x + 2, y + 2,
        		width - 2 - 2 - 1, height - 2 - 2 - 1);
        
        paintText(graphics);
    }
    public final void paintSelected(Graphics graphics) {
        GraphicsUtil.drawFramedBox(graphics, 0xffffff, Theme.frameColors[0], x
				+ 2, y + 2, width - 2 - 2,
				height - 2 - 2);
        
        // draw text box frame
        graphics.setColor(0xffffff);
        graphics.fillRect(x + 2, y + 2, width
				- 2 - 2, height - 2 - 2);
        graphics.setColor(0x59a9de);
        graphics.drawRect(x + 2, y + 2,
        		width - 2 - 2 - 1, height - 2 - 2 - 1);
        graphics.drawRect(x + 2 + 1, 
        		y + 2 + 1,
        		width - 2 - 2 - 3, 
                height - 2 - 2 - 3);
        
        paintText(graphics);
    }

	public final void update() {
		if (textPanel != null)
			textPanel.update();
	}

	/**
	 * With no panel or no scrolling it returns true. Otherwise it returns true only once the panel
	 * is scrolled to the bottom; isSelectable below does the same with the top.
	 */
	public final boolean isVisible() {
		if (textPanel == null || !textPanel.scrollable) {
			return true;
		} else {
			return textPanel.isAtBottom();
		}
	}

	public final boolean isSelectable() {
		if (textPanel == null || !textPanel.scrollable) {
			return true;
		} else {
			return textPanel.isAtTop();
		}
	}

}
