/*
 * Screen with a user header above two tabbed, paged text feeds, one of players and one of friends.
 * The constructor fetches the first player page synchronously from GameManager, then lays out
 * header, tab bar and player list from top to bottom. Paging, and the first visit to the friend
 * tab, mark GameManager busy and start a ScreenSwap thread on the screen. The static helpers at
 * the end give other app.game classes access to the private load and build steps. Page numbers are
 * static, so they outlast any one instance, and update moves keyboard focus between header, tab
 * bar and the shown list.
 */
package app.game;

import java.util.Vector;

import app.ui.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MomentsScreen extends BaseScreen {
    /**
     * Page to request next from GameManager. After each load it is overwritten by the page
     * GameManager reports, so the next ++ or -- starts from that value. The four friend fields
     * below mirror these.
     */
    private static int playerPage = 1;
    private static int playerPageSize = 10;
    /**
     * Page count and current page as reported by the last load; they are passed to
     * GraphicsUtil.addPageButtons when the list is built.
     */
    private static int playerPageCount;
    private static int playerCurrentPage;
    private static int friendPage = 1;
    private static int friendPageSize = 10;
    private static int friendPageCount;
    private static int friendCurrentPage;
    public AvatarItem header;
    public ItemList playerList;
    public ItemList friendList;
    /**
     * Two-entry tab bar: selectedIndex 0 shows the player feed, 1 the friend feed.
     */
    private ItemList tabMenu;
    public Vector playerItems;
    /**
     * Stays null until the friend tab is first chosen; onAction tests for null to decide whether
     * to start the loader thread rather than build the list.
     */
    public Vector friendItems;
    /**
     * Running y coordinate while the constructor lays out its rows; buildPlayerList and
     * buildFriendList read it as the top of the list area.
     */
    private int contentTop;

    public MomentsScreen() {
        this.mode = 1;

        try {
            this.contentTop = this.innerY;
            this.buildHeader();
            this.addItem(this.header);
            // The list area starts one pixel below the header, which leaves room for the separator
            // that paint draws at header.y + header.height.
            this.contentTop = this.header.y + this.header.height;
            ++this.contentTop;
            // listTop holds the layout position while loadPlayerPage runs, and it is restored
            // before the tab bar is placed.
            int listTop = this.contentTop;
            this.contentTop = 0;
            int fullWidth = this.width;
            this.menuLabels = (new String[]{"菜单", "返回游戏"});
            // Blocking fetch of the first player page, done before any list is built because
            // buildPlayerList reads playerItems and the page fields.
            this.loadPlayerPage();
            this.contentTop = listTop;
            this.font = Theme.plainFont;
            // The tab bar is 25 pixels high, and the next line advances contentTop by the same
            // amount so the list starts directly beneath it.
            this.tabMenu = this.addTabBar("玩家动态", "好友动态", this.innerX, this.contentTop, this.innerWidth, 25, 6);
            this.contentTop += 25;
            this.buildPlayerList();
            this.addItem(this.playerList);
            // Initial focus is on the tab bar. update checks the header, then the tab bar, then
            // the lists, so only the first one with selectionVisible set receives input.
            this.header.layout.selectionVisible = false;
            this.playerList.selectionVisible = false;
            this.tabMenu.selectionVisible = true;
            this.tabMenu.selectFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh header from GameManager.currentUser, so calling it again after an edit shows
     * the new name; currentUser must not be null. The panel holds the user name, a selectable edit
     * label added to selectableItems, and the province followed by the city with no separator. The
     * header layout reports its actions to this screen.
     */
    public final void buildHeader() {
        this.header = new AvatarItem(this.innerY, this.innerWidth);
        UserInfo user = GameManager.currentUser;
        Image avatar = GraphicsUtil.resizeImage(GameManager.spriteButton, 35, 35);
        this.header.setAvatar(avatar);
        TextPanel panel;
        (panel = new TextPanel()).itemFont = Theme.plainFont;
        panel.paddingTop = 5;
        panel.addAlignedText(GameManager.currentUser.userName, 0);
        panel.addAlignedItem("(修改)", 5876190);
        panel.selectableItems.addElement(panel.items.lastElement());
        panel.addAlignedText((new StringBuffer(String.valueOf(GameManager.currentUser.province))).append(GameManager.currentUser.city).toString(), 0);
        this.header.attachLayout(panel);
        this.header.layout.listener = this;
    }

    /**
     * Rebuilds the player list from playerItems. Each TextHolder becomes a TextAreaItem whose
     * panel holds the text wrapped to the panel's content width.
     */
    private void buildPlayerList() {
        this.playerList = new FriendListPanel();
        this.playerList.setWidth(this.innerWidth);
        this.playerList.scrollLocked = true;
        this.playerList.selectionVisible = false;
        this.playerList.listener = this;
        // The height is innerHeight + 25 - contentTop; with innerHeight 250 and contentTop 76, the
        // list is 199 pixels tall.
        this.playerList.setBounds(this.innerX, this.contentTop, this.innerWidth, this.innerHeight + 25 - this.contentTop);

        for (int i = 0; i < this.playerItems.size(); ++i) {
            TextHolder holder = (TextHolder) this.playerItems.elementAt(i);
            TextAreaItem entry;
            (entry = new TextAreaItem()).width = this.playerList.contentWidth;
            TextPanel panel;
            (panel = new TextPanel()).itemFont = Theme.smallFont;
            entry.layout(panel);
            panel.clipEnabled = false;
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            GraphicsUtil.addWrappedText(panel, holder.text, panel.contentWidth, 0);
            entry.layout(panel);
            this.playerList.appendItem(entry);
            entry.layout(panel);
        }

        if (this.playerItems.size() == 0) {
            // Placeholder for an empty page. width / 40 is cast to byte, so a width of 240 gives
            // 6.
            this.playerList.appendItem(GraphicsUtil.buildEmptyPage(this.playerList.contentWidth, (byte) (width / 40)));
        } else {
            // Page buttons come from the counts of the last load; onAction reads their labels to
            // choose the paging direction.
            GraphicsUtil.addPageButtons(this.playerList, width, playerPageCount, playerCurrentPage);
        }
    }

    /**
     * Same layout as buildPlayerList, fed from friendItems and the friend page fields, so
     * friendItems must be loaded before this is called.
     */
    private void buildFriendList() {
        this.friendList = new FriendListPanel();
        this.friendList.setWidth(this.innerWidth);
        this.friendList.scrollLocked = true;
        this.friendList.selectionVisible = false;
        this.friendList.listener = this;
        this.friendList.setBounds(this.innerX, this.contentTop, this.innerWidth, this.innerHeight + 25 - this.contentTop);

        for (int i = 0; i < this.friendItems.size(); ++i) {
            TextHolder holder = (TextHolder) this.friendItems.elementAt(i);
            TextAreaItem entry;
            (entry = new TextAreaItem()).width = this.friendList.contentWidth;
            TextPanel panel;
            (panel = new TextPanel()).itemFont = Theme.smallFont;
            entry.layout(panel);
            panel.clipEnabled = false;
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            GraphicsUtil.addWrappedText(panel, holder.text, panel.contentWidth, 0);
            entry.layout(panel);
            this.friendList.appendItem(entry);
            entry.layout(panel);
        }

        if (this.friendItems.size() == 0) {
            this.friendList.appendItem(GraphicsUtil.buildEmptyPage(this.friendList.contentWidth, (byte) (width / 40)));
        } else {
            GraphicsUtil.addPageButtons(this.friendList, width, friendPageCount, friendCurrentPage);
        }
    }

    /**
     * Fetches page playerPage, holding up to playerPageSize items, and records the page count and
     * current page that GameManager reports. The empty Vector is replaced at once by the returned
     * one.
     */
    private void loadPlayerPage() {
        this.playerItems = new Vector();
        this.playerItems = GameManager.getMovementList(playerPage, playerPageSize);
        playerPageCount = GameManager.pageCount;
        playerPage = playerCurrentPage = GameManager.currentPage;
    }

    /**
     * Marks GameManager busy and starts a ScreenSwapBackward thread on this screen; paging in the
     * player list calls it after changing playerPage.
     */
    private void startPlayerLoader() {
        GameManager game = GameManager.instance;
        GameManager.markBusy();
        (new ScreenSwapBackward(this)).start();
    }

    /**
     * Same as startPlayerLoader but with ScreenSwapForward. It is used for the first friend-tab
     * visit and for friend paging.
     */
    private void startFriendLoader() {
        GameManager game = GameManager.instance;
        GameManager.markBusy();
        (new ScreenSwapForward(this)).start();
    }

    public final void update() {
        super.update();
        if (this.header.layout.selectionVisible) {
            // pressAction 6 is Canvas DOWN from getGameAction. It returns focus to the tab bar and
            // rebuilds the header from currentUser so that an edited name appears. 8 (FIRE) is
            // passed to the header's own layout.
            if (GameCanvas.pressAction == 6) {
                this.tabMenu.selectionVisible = true;
                this.children.removeElement(this.header);
                this.header = null;
                this.buildHeader();
                this.addItem(this.header);
                this.header.layout.selectionVisible = false;
            } else if (GameCanvas.pressAction == 8) {
                this.header.layout.update();
            }
        } else if (this.tabMenu.selectionVisible) {
            this.tabMenu.update();
            // pressCode uses the same mapping as pressAction. UP (1) moves focus to the header's
            // first item. DOWN (6) moves into the list of the selected tab, with its first entry
            // selected.
            switch (GameCanvas.pressCode) {
                case 1:
                    this.tabMenu.selectionVisible = false;
                    this.header.layout.selectionVisible = true;
                    this.header.layout.setSelectedIndex(0);
                    break;
                case 6:
                    this.tabMenu.selectionVisible = false;
                    if (this.tabMenu.selectedIndex == 0) {
                        this.playerList.selectionVisible = true;
                        this.playerList.setSelectedIndex(0);
                    } else if (this.tabMenu.selectedIndex == 1) {
                        this.friendList.selectionVisible = true;
                        this.friendList.setSelectedIndex(0);
                    }
            }
        } else {
            if (this.playerList.selectionVisible) {
                // UP on the first entry hands focus back to the tab bar and clears the selection;
                // the return keeps the list from also handling that key.
                if (GameCanvas.pressAction == 1 && this.playerList.selectedIndex == 0) {
                    this.playerList.selectionVisible = false;
                    this.tabMenu.selectionVisible = true;
                    this.playerList.setSelectedIndex(-1);
                    return;
                }

                this.playerList.update();
            } else if (this.friendList != null && this.friendList.selectionVisible) {
                if (GameCanvas.pressAction == 1 && this.friendList.selectedIndex == 0) {
                    this.friendList.selectionVisible = false;
                    this.tabMenu.selectionVisible = true;
                    this.friendList.setSelectedIndex(-1);
                    return;
                }

                this.friendList.update();
            }

        }
    }

    public final void onAction(Object source, int action) {
        super.onAction(source, action);
        if (source == this.header.layout) {
            // Choosing the header's edit label opens GameManager's input box in mode 1.
            GameManager.getInputBox().setMode((byte) 1);
        } else if (source == this.tabMenu) {
            if (this.tabMenu.selectedIndex == 0) {
                // Both lists are removed before one is rebuilt and added back, so only the rebuilt
                // list remains among the children. The player list is rebuilt from the items
                // already held, without a reload.
                this.children.removeElement(this.friendList);
                this.children.removeElement(this.playerList);
                this.buildPlayerList();
                this.children.addElement(this.playerList);
                if (this.friendList != null) {
                    this.friendList.selectionVisible = false;
                }

                this.playerList.selectionVisible = false;
                this.playerList.setSelectedIndex(-1);
            } else if (this.tabMenu.selectedIndex == 1) {
                // On the first visit nothing has been loaded, so the loader thread is started
                // instead of building the list here. Later visits rebuild from the friendItems
                // already held.
                if (this.friendItems == null) {
                    this.startFriendLoader();
                } else {
                    this.children.removeElement(this.friendList);
                    this.children.removeElement(this.playerList);
                    this.buildFriendList();
                    this.children.addElement(this.friendList);
                    this.friendList.selectionVisible = false;
                    if (this.playerList != null) {
                        this.playerList.selectionVisible = false;
                    }

                    this.friendList.setSelectedIndex(-1);
                }
            }
        }

        Item selected;
        TextAreaItem entry;
        Item button;
        if (source == this.playerList) {
            // Only a selected entry in state 1 that is a TextAreaItem is handled, and its panel's
            // selected item is the pressed page button. A label equal to 上一页 (previous page)
            // decrements the page; any other selectable label increments it. The loader is then
            // started.
            switch ((selected = this.playerList.getSelectedItem()).state) {
                case 1:
                    if (selected instanceof TextAreaItem) {
                        button = (Item) (entry = (TextAreaItem) selected).item.selectableItems.elementAt(entry.item.selectedIndex);
                        if (button.text.equals("上一页")) {
                            --playerPage;
                            this.startPlayerLoader();
                        } else {
                            ++playerPage;
                            this.startPlayerLoader();
                        }
                    }
            }
        } else if (source == this.friendList) {
            switch ((selected = this.friendList.getSelectedItem()).state) {
                case 1:
                    if (selected instanceof TextAreaItem) {
                        button = (Item) (entry = (TextAreaItem) selected).item.selectableItems.elementAt(entry.item.selectedIndex);
                        if (button.text.equals("上一页")) {
                            --friendPage;
                            this.startFriendLoader();
                        } else {
                            ++friendPage;
                            this.startFriendLoader();
                        }
                    }
            }
        }

    }

    /**
     * After the base class paints, draws a one-pixel line across the full width just below the
     * header.
     */
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        graphics.setFont(Theme.smallFont);
        graphics.setColor(11908533);
        graphics.fillRect(0, this.header.y + this.header.height, this.width, 1);
    }

    /**
     * Back leaves this screen through GameManager.restoreDisplay.
     */
    public final void onBack() {
        GameManager.restoreDisplay();
    }

    public final void onShow() {
        super.onShow();
    }

    public final void handleKey() {
        super.handleKey();
    }

    /**
     * Package-level entry points that let other app.game classes run the private load and build
     * steps on a given screen.
     */
    static void reloadPlayerPage(MomentsScreen screen) {
        screen.loadPlayerPage();
    }

    static void rebuildPlayerList(MomentsScreen screen) {
        screen.buildPlayerList();
    }

    /**
     * Friend counterpart of loadPlayerPage, written as a static helper.
     */
    static void loadFriendPage(MomentsScreen screen) {
        MomentsScreen target = screen;
        screen.friendItems = new Vector();
        target.friendItems = GameManager.getFriendMovementList(friendPage, friendPageSize);
        friendPageCount = GameManager.pageCount;
        friendPage = friendCurrentPage = GameManager.currentPage;
    }

    static void rebuildFriendList(MomentsScreen screen) {
        screen.buildFriendList();
    }
}
