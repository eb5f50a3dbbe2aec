/*
 * Draws a one-line option field: an optional label on the left and a framed value box whose text
 * is centered and clipped. The constructor splits the given width between the label, a 4-pixel gap
 * and the box. paintSelected draws a double blue frame and paintUnselected a grey one, and both
 * then call paintText.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OptionItem extends SelectableItem {
	public String label;
	private byte labelGap = 4;
	private int labelX;
    public int valueX;
    public int valueWidth;

    /**
     * Total width is recomputed so the item ends at the box's right edge. For example, valueX 5
     * and a value width of 60 give a width of 65.
     */
    public final void setValueWidth(int width) {
        valueWidth = width;
        this.width = valueX + valueWidth;
    }

    /**
     * With a label, the box starts after a 5-pixel inset, the label and the gap, and takes what
     * remains minus 10. For example, width 120 and a 40-pixel label give valueX 49 and valueWidth
     * 66. Without a label, the box starts at 5 and is width-10 wide.
     */
    public OptionItem(String label, Font font, int width) {
        this.x = 0;
        this.label = label;
        this.width = width;
        this.font = font;
        if(label!=null){
	        int labelWidth = this.font.stringWidth(label);
	        valueWidth = width - labelWidth - labelGap - 10;
	        labelX = 5;
	        valueX = labelX + labelWidth + labelGap;
        }else{
	         valueWidth = width - 10;
	         valueX = 5;
        }
        height = this.font.getHeight() + 4;
    }

    public final void paintText(Graphics graphics) {
        if (font != null)
            graphics.setFont(font);
        if(label!=null){
	        graphics.setColor(0);
	        graphics.drawString(label, x + labelX, y + 3, 0);
        }
        // Clipping to the box cuts long text at its edges. The saved clip is restored afterwards,
        // so later drawing is unaffected.
        GraphicsUtil.saveClip(graphics);
        graphics.setClip(x + valueX, y, valueWidth, height);
        graphics.setColor(Theme.accentColors[0]);

        if (text != null) {
        	// Text is centered at half the box width, 2 pixels below the top.
        	graphics.drawString(text, x + valueX + (valueWidth >> 1), y + 2,
                    Graphics.HCENTER | Graphics.TOP);

        }
        GraphicsUtil.restoreClip(graphics);
    }

    public final void paintUnselected(Graphics graphics) {

        // draw text box frame
        graphics.setColor(0xffffff);
        graphics.fillRect(x + valueX, y, valueWidth, height);
        graphics.setColor(0xc8c8c8);
        graphics.drawRect(x + valueX, y, valueWidth - 1, height - 1);

        paintText(graphics);
    }
    public final void paintSelected(Graphics graphics) {
        // draw text box frame
        graphics.setColor(0xffffff);
        graphics.fillRect(x + valueX, y, valueWidth, height);
        graphics.setColor(0x59a9de);
        graphics.drawRect(x + valueX, y, valueWidth - 1, height - 1);
        graphics.drawRect(x + valueX+1, y+1, valueWidth-3, height-3);
        paintText(graphics);
    }
	/**
	 * Left empty, so the fill step in SelectableItem.paint draws nothing for this item.
	 */
	public final void paintFilled(Graphics graphics, int color) {
	}

}
