/*
 * A selectable, labelled button that sizes itself from its font and text and paints itself
 * differently depending on whether it is selected, its style and its availability. When a pointer
 * position falls inside its bounds, it notifies its listener with event code 1.
 */
package app.game;

import app.ui.GameCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Button extends SelectableItem {

	/**
	 * When false, every style paints the label in a grey-blue instead of its normal colour.
	 */
	public boolean available;
	/**
	 * Picks the painting scheme: in paintUnselected, 1 draws the label only, while 0 and 2 also
	 * fill a background; any other value paints nothing.
	 */
	public byte style;

	public Button(String text, Font font) {
		this.available = true;
		this.style = 0;
		this.text = text;
		this.font = font;
		int width = this.font.stringWidth(this.text);
		int height = this.font.getHeight();
		this.height = height + 4;
		// The width is the text width plus 24 pixels of padding, so text 40 pixels wide gives a
		// width of 64.
		this.width = width + 10 + 10 + 4;
	}

	public static Button createButton(String text, Font font)
	{
		int width = font.stringWidth(text);

		Button button = new Button(text, font);
		// This overrides the constructor's padding with a narrower 8 pixels, so text 40 pixels
		// wide gives a width of 48.
		button.width = width + 2 + 2 + 4;
		return button;
	}

	public Button(String text, Font font, int width) {
		this(text, font);
		this.width = width;
	}

	public final void paintText(Graphics g) {
	}

	public final void paintUnselected(Graphics g) {
		if (font != null) {
			g.setFont(font);
		}

		switch (style) {
		case 1:
			if (available) {
				g.setColor(0xFF8F00);
			} else {
				g.setColor(0x607B8B);
			}

			// The label is centred on the button's midpoint; the shift halves width and height.
			GraphicsUtil.drawCenteredString(g, text, x + (width >> 1), y + (height >> 1));
			break;
		case 0:
		case 2:
			g.setColor(0xC1D5E0);
			g.fillRect(x, y, width, height);
			if (available) {
				g.setColor(0);
			} else {
				g.setColor(0x607B8B);
			}

			GraphicsUtil.drawCenteredString(g, text, x + (width >> 1), y + (height >> 1));
			break;
		}
	}

	public final void paintSelected(Graphics g) {
		if (font != null) {
			g.setFont(font);
		}

		switch (style) {
		case 0:
		case 1:
			if (available) {
				g.setColor(0x3296D4);
			} else {
				g.setColor(0x969696);
			}

			g.fillRect(x, y, width, height);
			if (available) {
				g.setColor(0);
			} else {
				g.setColor(0x607B8B);
			}

			GraphicsUtil.drawCenteredString(g, text, x + (width >> 1), y + (height >> 1));
			break;
		case 2:
			if (available) {
				g.setColor(0x3296D4);
			} else {
				g.setColor(0x969696);
			}

			g.fillRect(x, y, width, height);
			if (available) {
				g.setColor(0xFFFFFF);
			} else {
				g.setColor(0x607B8B);
			}

			GraphicsUtil.drawCenteredString(g, text, x + (width >> 1), y + (height >> 1));
			break;
		}
	}

	public final void paintFilled(Graphics g, int width) {
	}

	public final void handleKey() {
		// This hit-tests the shared pointer coordinates against this button's rectangle.
		if (GraphicsUtil.rectsOverlap(GameCanvas.pointerX, GameCanvas.pointerY, x, y, width, height)) {
			System.out.println("**********button has pressed*********************");
			if (listener != null) {
				listener.onAction(this, 1);
			}
		}
	}
}
