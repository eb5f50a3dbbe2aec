/*
 * Provides the shared frame for menu screens: it paints a banded header, a footer and a content
 * rectangle chosen by mode, draws two soft-key labels from menuLabels, and routes input to the
 * first active child widget. Subclasses add children through addItem or addTabBar, which make this
 * screen their listener, so onAction receives the children's events. The left soft key opens
 * MainMenuScreen in screen stack slot 1 unless its label is empty. The right soft key either calls
 * restoreDisplay or calls the overridable onBack.
 */
package app.game;

import app.ui.GameCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BaseScreen extends Panel implements ActionListener {
    /**
     * Index 0 is the left soft-key label and index 1 the right one. An empty left label disables
     * the menu, and a right label equal to "返回游戏" makes the right key call restoreDisplay instead
     * of onBack.
     */
    public String[] menuLabels = {"菜单", "上一级"};
    /**
     * Chooses the layout in paintByMode: 2 draws screenTitle as text, 3 leaves out the header
     * bands, and 1 or any other value draws the title sprite.
     */
    public byte mode;
    public String screenTitle = "";
    public int leftIndex;
    public int rightIndex;

    /**
     * Derives the content rectangle from the panel size, using 4 px side margins and 25 px header
     * and footer bars plus 6 px more. For a 240x320 panel, innerWidth is 232 and innerHeight is
     * 320-25-25-3-3 = 264.
     */
    public BaseScreen() {
        System.out.println("..........father init");
        this.innerX = 4;
        this.innerY = 28;
        this.innerWidth = (this.width - 4) - 4;
        this.innerHeight = ((this.height - 25) - 25) - 3;
        this.innerHeight -= 3;
        this.leftIndex = 0;
        this.rightIndex = 1;
    }

    /**
     * The mode background is painted first so the labels land on top of it. Text y centres the
     * font in the bottom 25 px bar; for example, a 15 px font gives (25-15)>>1 = 5, so y =
     * height-20. Anchor 20 is TOP|LEFT at x 9, and 24 is TOP|RIGHT ending 9 px from the right
     * edge.
     */
    public void paintBackground(Graphics graphics) {
        paintByMode(graphics);
        Font font = graphics.getFont();
        graphics.setColor(16777215);
        graphics.drawString(this.menuLabels[this.leftIndex], 9, (this.height - 25) + ((25 - font.getHeight()) >> 1), 20);
        graphics.drawString(this.menuLabels[this.rightIndex], this.width - 9, (this.height - 25) + ((25 - font.getHeight()) >> 1), 24);
        Font font2 = graphics.getFont();
        graphics.setColor(16777215);
        graphics.drawString(this.menuLabels[this.leftIndex], 9, (this.height - 25) + ((25 - font2.getHeight()) >> 1), 20);
        paintRightSoftKey(graphics);
    }

    /**
     * Draws only the right label, right-aligned 9 px from the edge and vertically centred in the
     * bottom bar.
     */
    protected final void paintRightSoftKey(Graphics graphics) {
        Font font = graphics.getFont();
        graphics.setColor(16777215);
        graphics.drawString(this.menuLabels[this.rightIndex], this.width - 9, (this.height - 25) + ((25 - font.getHeight()) >> 1), 24);
    }

    /**
     * Uses clipX and clipY as the panel origin. Header bands are 12 and 11 px tall and footer
     * bands 11 and 12 px, so each bar totals 23 px and the middle band, starting at y 23, is
     * height-46 tall.
     */
    protected final void paintByMode(Graphics graphics) {
        int i = this.clipY;
        switch (this.mode) {
            case 1:
                paintDefault(graphics);
                return;
            case 2:
                graphics.setClip(this.clipX, this.clipY, this.width, this.height);
                graphics.setColor(16777215);
                graphics.fillRect(this.clipX, this.clipY, this.width, this.height);
                int i2 = i + 0;
                graphics.setColor(5876190);
                graphics.fillRect(this.clipX, i2, this.width, 12);
                int i3 = i2 + 12;
                graphics.setColor(3315412);
                graphics.fillRect(this.clipX, i3, this.width, 11);
                graphics.setFont(Theme.smallFont);
                graphics.setColor(16777215);
                if (this.screenTitle == null) {
                    this.screenTitle = "";
                }
                // The shift binds after the subtraction, so y is (25 - fontHeight) >> 1. Anchor 17
                // is TOP|HCENTER at half the panel width.
                graphics.drawString(this.screenTitle, this.width / 2, 25 - graphics.getFont().getHeight() >> 1, 17);
                int i4 = i + this.height;
                graphics.setColor(3315412);
                graphics.fillRect(this.clipX, i4 - 11, this.width, 11);
                int i5 = i4 - 11;
                graphics.setColor(5876190);
                graphics.fillRect(this.clipX, i5 - 12, this.width, 12);
                graphics.setColor(12703200);
                graphics.fillRect(this.clipX, 23, this.width, this.height - 46);
                graphics.setColor(16777215);
                graphics.fillRect(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
                return;
            case 3:
                graphics.setClip(this.clipX, this.clipY, this.width, this.height);
                graphics.setColor(16777215);
                graphics.fillRect(this.clipX, this.clipY, this.width, this.height);
                int i6 = i + 0;
                int i7 = i + this.height;
                graphics.setColor(3315412);
                graphics.fillRect(this.clipX, i7 - 11, this.width, 11);
                int i8 = i7 - 11;
                graphics.setColor(5876190);
                graphics.fillRect(this.clipX, i8 - 12, this.width, 12);
                graphics.setColor(12703200);
                graphics.fillRect(this.clipX, 23, this.width, this.height - 46);
                graphics.setColor(16777215);
                // With no header in this mode, the content rectangle starts at clipY and spans
                // height-28, so it also covers the area where mode 2 draws its title bands.
                graphics.fillRect(this.innerX, this.clipY, this.innerWidth, (this.height - 25) - 3);
                return;
            default:
                paintDefault(graphics);
                return;
        }
    }

    /**
     * Draws the same frame as mode 2, except that the header shows GameManager.spriteTitle at x 2,
     * centred vertically in the 25 px header, instead of screenTitle.
     */
    private void paintDefault(Graphics graphics) {
        graphics.setClip(this.clipX, this.clipY, this.width, this.height);
        graphics.setColor(16777215);
        graphics.fillRect(this.clipX, this.clipY, this.width, this.height);
        int i = this.clipY;
        graphics.setColor(5876190);
        graphics.fillRect(this.clipX, i, this.width, 12);
        int i2 = i + 12;
        graphics.setColor(3315412);
        graphics.fillRect(this.clipX, i2, this.width, 11);
        graphics.drawImage(GameManager.spriteTitle, 2, 25 - GameManager.spriteTitle.getHeight() >> 1, 20);
        int i3 = this.clipY + this.height;
        graphics.setColor(3315412);
        graphics.fillRect(this.clipX, i3 - 11, this.width, 11);
        int i4 = i3 - 11;
        graphics.setColor(5876190);
        graphics.fillRect(this.clipX, i4 - 12, this.width, 12);
        graphics.setColor(12703200);
        graphics.fillRect(this.clipX, 23, this.width, this.height - 46);
        graphics.setColor(16777215);
        graphics.fillRect(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
    }

    /**
     * Empty hook that subclasses override to receive events from children registered through
     * addItem.
     */
    public void onAction(Object obj, int i) {
    }

    /**
     * Key equivalent of handleSoftKeys, run after Panel's own update: pressCode 99 takes the
     * left-label action and 98 the right-label action.
     */
    public void update() {
        super.update();
        if (GameCanvas.instance.pressCode == 99) {
            if (!this.menuLabels[0].equals("")) {
                GameManager.screenStack[1] = new MainMenuScreen();
            }
        } else if (GameCanvas.instance.pressCode == 98) {
            if ("返回游戏".equals(this.menuLabels[1])) {
                GameManager.restoreDisplay();
            } else {
                onBack();
            }
        }
    }

    /**
     * Setting this screen as the listener is what routes the widget's onAction callbacks back
     * here.
     */
    public final void addItem(Widget widget) {
        widget.listener = this;
        this.children.addElement(widget);
    }

    /**
     * Builds a two-entry horizontal selector. The left entry is appended and then moved to leftX;
     * the right entry is placed inline after it and shifted 4 px right. Each entry is width/2 -
     * width/50 - 2 wide, for example 120 - 4 - 2 = 114 for width 240. Index 0 starts selected, and
     * FriendRowItem reports index changes to this screen through onAction.
     */
    public final ItemList addTabBar(String leftLabel, String rightLabel, int x, int y, int w, int h, int leftX) {
        FriendRowItem friendRowItem = new FriendRowItem(this);
        friendRowItem.itemFont = Theme.plainFont;
        friendRowItem.setBounds(x, y, w, h);
        friendRowItem.selectionFill = false;
        ItemButton leftItem = new ItemButton(this, 0, leftLabel, this.font);
        leftItem.width = (this.width / 2) - (this.width / 50) - 2;
        leftItem.height = h;
        leftItem.y = y;
        friendRowItem.appendItem(leftItem);
        leftItem.x = leftX;
        HeaderItem headerItem = new HeaderItem(this, 0, rightLabel, this.font);
        headerItem.width = (this.width / 2) - (this.width / 50) - 2;
        headerItem.height = h;
        headerItem.y = y;
        friendRowItem.placeInline(headerItem);
        headerItem.x += 4;
        friendRowItem.selectionVisible = true;
        friendRowItem.setSelectedIndex(0);
        addItem(friendRowItem);
        return friendRowItem;
    }

    /**
     * Clears every child's visible selection, including the inner selection of a TextAreaItem or
     * AvatarItem held by an ItemList. Then it gives focus only to the first child whose isActive
     * is true and calls that child's onShow.
     */
    public void onShow() {
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            Widget widget = (Widget) this.children.elementAt(i);
            if (widget instanceof SelectableItem) {
                ((SelectableItem) widget).selected = false;
            } else if (widget instanceof ItemList) {
                ItemList itemList = (ItemList) widget;
                itemList.selectionVisible = false;
                Item selectedItem = itemList.getSelectedItem();
                if (selectedItem != null) {
                    if (selectedItem instanceof TextAreaItem) {
                        ((TextAreaItem) selectedItem).item.selectionVisible = false;
                    } else if (selectedItem instanceof AvatarItem) {
                        ((AvatarItem) selectedItem).layout.selectionVisible = false;
                    }
                }
            } else if (widget instanceof AvatarItem) {
                ((AvatarItem) widget).layout.selectionVisible = false;
            }
        }
        for (int i = 0; i < size; i++) {
            Widget widget = (Widget) this.children.elementAt(i);
            if (widget.isActive()) {
                if (widget instanceof SelectableItem) {
                    ((SelectableItem) widget).selected = true;
                }
                if (widget instanceof ItemList) {
                    ((ItemList) widget).selectionVisible = true;
                }
                if (widget instanceof AvatarItem) {
                    ((AvatarItem) widget).layout.selectionVisible = true;
                }
                widget.onShow();
                return;
            }
        }
    }

    /**
     * A pointer position in the bottom 25 px of the screen goes to the soft keys. Otherwise the
     * first active child gets focus and the key, and SelectableItems before it lose their
     * selection; children after it are not touched because the loop returns.
     */
    public void handleKey() {
        if (GameCanvas.instance.lastY > GameCanvas.instance.screenHeight - 25) {
            handleSoftKeys();
            return;
        }
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            Widget widget = (Widget) this.children.elementAt(i);
            if (widget instanceof SelectableItem) {
                ((SelectableItem) widget).selected = false;
            }
            if (widget.isActive()) {
                if (widget instanceof SelectableItem) {
                    ((SelectableItem) widget).selected = true;
                }
                if (widget instanceof ItemList) {
                    ((ItemList) widget).selectionVisible = true;
                }
                System.out.println(new StringBuffer("-------------------------is in ").append(widget).toString());
                widget.handleKey();
                return;
            }
        }
    }

    public void handleSoftKeys() {
        // Both hit boxes are 30 px tall from screenHeight-25. The left box starts at x 0 and is
        // the width of "菜单" plus 20 px. The right box begins the width of "返回游戏" plus 9 px from
        // the right edge and is that width plus 10 px wide, whatever the current right label is.
        if (GraphicsUtil.rectsOverlap(GameCanvas.instance.lastX, GameCanvas.instance.lastY, 0, GameCanvas.instance.screenHeight - 25, Theme.smallFont.stringWidth("菜单") + 20, 30)) {
            if (!this.menuLabels[0].equals("")) {
                GameManager.screenStack[1] = new MainMenuScreen();
            }
        } else if (GraphicsUtil.rectsOverlap(GameCanvas.instance.lastX, GameCanvas.instance.lastY, GameCanvas.instance.screenWidth - Theme.smallFont.stringWidth("返回游戏") - 9, GameCanvas.instance.screenHeight - 25, Theme.smallFont.stringWidth("返回游戏") + 10, 30)) {
            if ("返回游戏".equals(this.menuLabels[1])) {
                GameManager.restoreDisplay();
            } else {
                onBack();
            }
        }
    }

    /**
     * Hook for the right soft key when its label is not "返回游戏"; it does nothing here.
     */
    public void onBack() {
    }

    /**
     * A child counts as focused if it is a selected SelectableItem, an AvatarItem whose layout
     * shows selection, or an ItemList with visible selection. If none is focused, the first
     * SelectableItem or ItemList in child order gets focus, and an ItemList also moves to its
     * first entry; the fallback never picks an AvatarItem.
     */
    public final void checkFocus() {
        boolean hasFocus = false;
        int size = this.children.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            Widget widget = (Widget) this.children.elementAt(i);
            if (widget instanceof SelectableItem) {
                if (((SelectableItem) widget).selected) {
                    hasFocus = true;
                    break;
                }
            } else if (widget instanceof AvatarItem) {
                AvatarItem avatarItem = (AvatarItem) widget;
                if (avatarItem.layout != null && avatarItem.layout.selectionVisible) {
                    hasFocus = true;
                    break;
                }
            } else if ((widget instanceof ItemList) && ((ItemList) widget).selectionVisible) {
                hasFocus = true;
                break;
            }
            i++;
        }
        if (!hasFocus) {
            for (int i2 = 0; i2 < size; i2++) {
                Widget widget = (Widget) this.children.elementAt(i2);
                if (widget instanceof SelectableItem) {
                    ((SelectableItem) widget).selected = true;
                    return;
                } else if (widget instanceof ItemList) {
                    ((ItemList) widget).selectionVisible = true;
                    ((ItemList) widget).selectFirst();
                    return;
                }
            }
        }
    }
}
