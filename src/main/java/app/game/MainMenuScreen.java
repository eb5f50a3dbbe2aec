/*
 * Builds a pop-up grid menu of eight module buttons inside a framed box drawn over a cached
 * background image. The constructor lays the buttons out three per row. update moves the selection
 * through that grid by hand, and onAction turns the chosen index into
 * GameManager.instance.pendingState. Every way of leaving the menu sets screenStack[1] to null and
 * calls updateSoftKeys, which restores the soft-key labels of the screen in slot 0.
 */
package app.game;

import app.ui.GameCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends BaseScreen {
  /**
   * Index i of these labels, of menuItems and of GameManager.modulesEnabled refers to the same
   * module, and onAction maps that index to a state.
   */
  private static String[] moduleLabels = new String[] { "\u6392\u884c", "\u6210\u5c31", "\u6311\u6218", "\u597d\u53cb", "\u52a8\u6001", "\u6d88\u606f", "\u901b\u901b", "\u8bbe\u7f6e" };
  /**
   * Static, so each new MainMenuScreen replaces the buttons built by the previous one.
   */
  private static Button[] menuItems;
  private ItemList menuBox;
  private int boxX;
  private int boxY;
  private int boxWidth;
  private int boxHeight;
  private int titleHeight = 12;
  private int padding = 4;
  private int cursorY = 0;
  /**
   * Created on the first paint and shared by every later instance, so it keeps the size of the
   * screen that first painted it.
   */
  private static Image background = null;

  public MainMenuScreen() {
    ((BaseScreen)GameManager.screenStack[0]).menuLabels = new String[] { "\u8fd4\u56de", "" };
    try {
      Thread.sleep(100L);
    } catch (InterruptedException interruptedException) {
      interruptedException.printStackTrace();
    }  layout((byte)5);
    this.innerX = this.clipX;
    this.innerY = this.clipY;
    this.innerWidth = this.width;
    this.innerHeight = this.height;
    // boxY is still 0 here, so cursorY starts at titleHeight (12).
    this.cursorY = this.boxY + this.titleHeight;
    this.boxHeight = 115;
    // Worked example: a width of 240 gives boxWidth 200 and boxX innerX + 20, and boxY centres the
    // fixed 115-pixel height.
    this.boxWidth = this.width * 5 / 6;
    this.boxX = this.innerX + (this.width - this.boxWidth) / 2;
    this.boxY = this.innerY + (this.innerHeight - this.boxHeight) / 2;
    this.menuBox = new ItemList();
    this.menuBox.selectionFill = false;
    menuItems = new Button[8];
    // Screens wider than 200 pixels use the title font for the labels.
    Font font = (GameCanvas.screenWidth > 200) ? Theme.titleFont : Theme.plainFont;
    for (int i = 0; i < menuItems.length; i++) {
      menuItems[i] = new Button(moduleLabels[i], font, font.stringWidth(moduleLabels[i]));
      menuItems[i].style = 2;
      menuItems[i].height = 21;
      // Disabled buttons stay in the grid and can be selected, but onAction ignores them.
      menuItems[i].available = GameManager.modulesEnabled[i];
      this.menuBox.addItemInline(menuItems[i]);
    }
    // three buttons per row
    int k = (this.boxWidth - (this.padding << 1) - 9 - 9 - 12 - 12) / 3;

    // k is the column width: the box width minus both paddings and the fixed gaps (9 + 9 + 12 +
    // 12), split in three. With boxWidth 200, k = (200 - 8 - 42) / 3 = 50, which puts the columns
    // at x 9, 71 and 133.
    for (int j = 0; j < menuItems.length; j++) {
      Item item = menuItems[j];
      item.x = 9 + j % 3 * (k + 12);
      item.width = k;
      // A new row starts at indices 3 and 6, advancing by the 4-pixel gap plus the previous
      // button's 21 pixels, so the rows sit at 12, 37 and 62.
      if (j % 3 == 0 && j > 0) {
        this.cursorY += 4;
        this.cursorY += (menuItems[j - 1]).height;
      }
      item.y = this.cursorY;
    }
    // Adds the last row, giving 87 for three rows; this total becomes both the list height and its
    // content length.
    this.cursorY += 4;
    this.cursorY += (menuItems[2]).height;
    this.menuBox.setBounds(this.boxX + this.padding, this.boxY + this.titleHeight, this.boxWidth - (this.padding << 1), this.cursorY);
    this.menuBox.contentLength = this.cursorY;
    // Index 4 is the middle button of the second row.
    this.menuBox.setSelectedIndex(4);
    addItem(this.menuBox);
  }

  public final void paintBackground(Graphics g) {
    if (background == null) {
      background = GraphicsUtil.createTransparentImage(0, 5000, this.width, this.height);
    }
    g.setClip(this.clipX, this.clipY, this.width, this.height);
    // Anchor 20 is TOP|LEFT, so the image's top-left corner sits at the clip origin.
    g.drawImage(background, this.clipX, this.clipY, 20);
    g.setColor(12703200);
    g.fillRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
    GraphicsUtil.drawThickFrame(g, 3052756, 3, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
    g.setColor(0);
  }

  private static void updateSoftKeys() {
    BaseScreen baseScreen = (BaseScreen)GameManager.screenStack[0];
    // The right-hand label depends on whether a MomentsScreen is the base screen.
    if (GameManager.screenStack[0] instanceof MomentsScreen) {
      baseScreen.menuLabels = new String[] { "\u83dc\u5355", "\u8fd4\u56de\u6e38\u620f" };
      return;
    }
    baseScreen.menuLabels = new String[] { "\u83dc\u5355", "\u4e0a\u4e00\u7ea7" };
  }

  public final void update() {
    super.update();
    // Action 99 closes the menu without choosing a module.
    if (GameCanvas.pressAction == 99) {
      GameManager.screenStack[1] = null;
      updateSoftKeys();
      return;
    }
    switch (GameCanvas.pressAction) {
      case 2:
        // Indices 0, 3 and 6 start a row, so this move stops there instead of wrapping to the
        // previous row.
        if (this.menuBox.selectedIndex != 0 && this.menuBox.selectedIndex != 3 && this.menuBox.selectedIndex != 6) {
          this.menuBox.setSelectedIndex(this.menuBox.selectedIndex - 1); return;
        }
        break;
      case 5:
        // Indices 2, 5 and 7 end a row (7 is the last button), so this move stops there.
        if (this.menuBox.selectedIndex != 2 && this.menuBox.selectedIndex != 5 && this.menuBox.selectedIndex != 7) {
          this.menuBox.setSelectedIndex(this.menuBox.selectedIndex + 1); return;
        }
        break;
      case 1:
        // Stepping back by three is possible only from the second row onward.
        if (this.menuBox.selectedIndex >= 3) {
          this.menuBox.setSelectedIndex(this.menuBox.selectedIndex - 3);
          return;
        }
        break;
      case 6:
        // Index 5 has nothing three places on (8 is out of range), so it goes to 7. Indices 3 and
        // 4 go to 6 and 7, and the bottom row stays put.
        if (this.menuBox.selectedIndex == 5) {
          this.menuBox.setSelectedIndex(7);
          return;
        }
        if (this.menuBox.selectedIndex < 6) {
          this.menuBox.setSelectedIndex(this.menuBox.selectedIndex + 3);
          return;
        }
        break;
      case 8:
        this.menuBox.update();
        break;
    }
  }

  public final void onAction(Object src, int type) {
    if (src == this.menuBox) {
      Button textButton;
      // Picking a disabled module does nothing, and the menu stays open.
      if ((textButton = (Button)this.menuBox.getSelectedItem()).available) {
        GameManager.screenStack[1] = null;
        // Most indices map to index + 1; index 3 maps to state 5 and index 4 maps to state 0.
        switch (this.menuBox.selectedIndex + 1) {
          case 1:
            GameManager.instance.pendingState = 1;
            break;
          case 2:
            GameManager.instance.pendingState = 2;
            break;
          case 3:
            GameManager.instance.pendingState = 3;
            break;
          case 4:
            GameManager.instance.pendingState = 5;
            break;
          case 5:
            GameManager.instance.pendingState = 0;
            break;
          case 6:
            GameManager.instance.pendingState = 6;
            break;
          case 7:
            GameManager.instance.pendingState = 7;
            break;
          case 8:
            GameManager.instance.pendingState = 8;
            break;
        }
        updateSoftKeys();
      }
    }
  } public final void paint(Graphics g) {
    super.paint(g);
  }

  public final void onShow() {
    super.onShow();
  }

  public final void handleKey() {
    super.handleKey();
  }

  public final void handleSoftKeys() {
    // A tap counts only inside the bottom-left soft-key area, which is 25 pixels high and as wide
    // as the left label plus 20 pixels.
    if (GraphicsUtil.rectsOverlap(GameCanvas.lastX, GameCanvas.lastY, 0, GameCanvas.screenHeight - 25, Theme.smallFont.stringWidth("\u83dc\u5355") + 20, 25)) {
      GameManager.screenStack[1] = null;
      updateSoftKeys();
      return;
    }
  }
}
