/*
 * Shows a block of text in a white popup under a 25-pixel coloured header, growing and centring
 * itself vertically when the text is taller than the default area. Any key, or action 8, 99 or 98,
 * sets screenStack[1] to null, closing it.
 */
package app.game;

import app.ui.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class TextPopup extends BaseScreen {
  public TextPopup() {
    layout((byte)1);
    this.innerX = this.clipX;
    // The top 25 pixels are the header drawn in paintBackground (bands of 12, 11 and 2 pixels).
    this.innerY = this.clipY + 25;
    this.innerWidth = this.width;
    this.innerHeight = this.height - 25;
  }

  public final void showText(String text) {
    // The text width leaves 11 pixels of margin. The height is the wrapped line count times (font
    // height + 1); for example, 5 lines of a 14-pixel font give 75.
    int j = this.innerWidth - 5 - 6;
    int i = (GraphicsUtil.wrapText(text, Theme.smallFont, j)).length * (Theme.smallFont.getHeight() + 1);

    ItemList itemList = TextPanel.createWithFont(text, j, Theme.smallFont);
    addItem(itemList);
    if (i < this.innerHeight) {
      itemList.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
      return;
    }
    // grow the popup to fit the text and center it vertically
    this.height = i + 25;
    this.innerHeight = i;
    // The centring offset is clamped at 0, so a popup taller than the screen starts at the top and
    // extends past the bottom.
    this.clipY = (GameCanvas.screenHeight - this.height) / 2 > 0 ? ((GameCanvas.screenHeight - this.height) / 2) : 0;
    this.innerY = this.clipY + 25;
    itemList.setBounds(this.innerX, this.innerY, this.innerWidth, i);
  }

  public final void paintBackground(Graphics g) {
    g.setFont(Theme.smallFont);
    g.setClip(this.clipX, this.clipY, this.width, this.height);
    g.setColor(16777215);
    g.fillRect(this.clipX, this.clipY, this.width, this.height);
    g.setColor(0);
    g.drawRect(this.clipX, this.clipY, this.width - 1, this.height - 1);
    int i = this.clipY;
    g.setColor(5876190);
    g.fillRect(this.clipX, i, this.width, 12);
    i += 12;
    g.setColor(3315412);
    g.fillRect(this.clipX, i, this.width, 11);
    i += 11;
    g.setColor(4159242);
    g.fillRect(this.clipX, i, this.width, 2);
  }

  public final void update() {
    if (GameCanvas.pressAction == 8 || GameCanvas.pressAction == 99 || GameCanvas.pressAction == 98) {
      GameManager.screenStack[1] = null;
    }
  }

  public final void handleKey() {
    GameManager.screenStack[1] = null;
  }
  public final void paint(Graphics g) {
    super.paint(g);
  }
}
