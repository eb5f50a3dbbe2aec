/*
 * Shows another player's home page: a header card with their name, city and an add-friend action,
 * a two-tab bar, and one paged list below. Tab 0 shows gameList, built from getUserMovementList
 * entries. Tab 1 shows friendList, built from getUserGameList LinkInfo entries, each with a
 * download link. Focus passes between header, tab bar and list by toggling selectionVisible.
 * Paging and the first tab 1 load run on TopPageRefreshThread and ListPageRefreshThread, which
 * refetch through the static helpers and rebuild the list.
 */
package app.game;

import java.util.Vector;

import app.ui.GameCanvas;
import javax.microedition.lcdui.Image;

public final class FriendHomeScreen extends BaseScreen {

    /**
     * The page requested for the tab 0 list; each fetch overwrites it with the page GameManager
     * reports.
     */
    private int gamePage = 1;
    private int gamePageSize = 10;
    /**
     * The page count and current page reported by the last tab 0 fetch; they are used to build the
     * pager row.
     */
    private int gamePageCount;
    private int gameCurrentPage;

    /**
     * The same paging state, kept for the tab 1 list.
     */
    private int friendPage = 1;
    private int friendPageSize = 10;
    private int friendPageCount;
    private int friendCurrentPage;

    /**
     * Must be set before this screen is built, because the constructor's header reads its userName
     * and city, and actions use its uid.
     */
    public static UserInfo currentFriend;
    /**
     * Chooses the state onBack returns to.
     */
    public static String targetScreen;

    public ItemList gameList;
    private Vector gameEntries;
    private Vector friendEntries;
    public ItemList friendList;
    private AvatarItem headerCard;
    private ItemList tabBar;
    private int contentY;
    /**
     * The image for the first row of the tab 1 list. loadFriendEntries loads it once, from the
     * first entry's imageUrl.
     */
    private Image defaultAvatar = null;

    public FriendHomeScreen() {
        this.mode = 1;
        // contentY tracks the next free y while the screen lays out from top to bottom: header, 1
        // pixel, then 2 more before the tab bar.
        this.contentY = this.innerY;
        this.buildHeader();
        this.addItem(this.headerCard);
        this.contentY = this.headerCard.y + this.headerCard.height;
        this.contentY++;
        this.font = Theme.smallFont;
        int tabBarWidth = this.width;
        this.contentY += 2;
        this.tabBar = this.addTabBar("TA的动态",
                "TA的游戏",
                this.innerX,
                this.contentY,
                this.innerWidth,
                25,
                6);
        this.tabBar.selectionVisible = true;
        this.tabBar.selectFirst();
        // 25 matches the tab bar height passed above, so the lists start right below the tab bar.
        this.contentY += 25;
        // The tab 0 entries are fetched synchronously during construction, so the screen opens
        // with that list filled.
        this.loadGameEntries();
        this.buildGameList();
        this.addItem(this.gameList);
        this.gameList.selectionVisible = false;
    }

    private void buildHeader() {
        this.headerCard = new AvatarItem(this.innerY, this.innerWidth);
        this.headerCard.setAvatar(GameManager.spriteButton);

        TextPanel profilePanel = new TextPanel();
        profilePanel.itemFont = Theme.plainFont;
        // The profile panel gets the card width left after the avatar, its left offset, the right
        // pad and the gap, for example 230 - 40 - 9 - 4 - 9 = 168.
        profilePanel.contentWidth = this.headerCard.width
                - this.headerCard.avatar.getWidth()
                - this.headerCard.avatarX
                - this.headerCard.rightPad
                - this.headerCard.gap;
        profilePanel.paddingTop = 5;
        int nameColor = 0x59A9DE;

        profilePanel.addAlignedText(currentFriend.userName, nameColor);
        System.out.println("++++" + currentFriend.city);
        profilePanel.addAlignedText(currentFriend.city, 0);
        // The add-friend label is placed on the current line and then registered as the panel's
        // only selectable item.
        profilePanel.placeOnLine(new Item(0xff8f00, "加好友", profilePanel.itemFont));
        profilePanel.selectableItems.addElement(profilePanel.items.lastElement());
        profilePanel.selectionVisible = false;
        this.headerCard.attachLayout(profilePanel);
        // The header panel reports its actions to this screen, where onAction matches them through
        // object == headerCard.layout.
        this.headerCard.layout.listener = this;
    }

    private void loadGameEntries() {
        this.gameEntries = GameManager.getUserMovementList(currentFriend.uid,
                this.gamePage,
                this.gamePageSize);
        // pageCount and currentPage are copied right after the call, because the next fetch
        // through GameManager overwrites them. gamePage takes the reported page, so a later ++ or
        // -- starts from the page actually shown.
        this.gamePageCount = GameManager.pageCount;
        this.gameCurrentPage = GameManager.currentPage;
        this.gamePage = this.gameCurrentPage;
    }

    public final void update() {
        super.update();

        // Keys go to whichever region currently shows its selection, checked in this order:
        // header, tab bar, game list, friend list.
        if (this.headerCard.layout.selectionVisible) {

            switch (GameCanvas.pressAction) {
            default:
                break;

            case 8:
                // Action 8 is passed to the header panel, whose update can fire the add-friend
                // action.
                this.headerCard.layout.update();
                return;

            case 6:
                // Leaving the header rebuilds the card from scratch with its panel selection
                // hidden, then focus returns to the tab bar.
                this.tabBar.selectionVisible = true;
                this.children.removeElement(this.headerCard);
                this.headerCard = null;
                this.buildHeader();
                this.addItem(this.headerCard);
                this.headerCard.layout.selectionVisible = false;
                return;
            }
        }

        else if (this.tabBar.selectionVisible) {
            // The tab bar handles the key before the checks below, so a single press can both
            // switch tabs and move focus.
            this.tabBar.update();

            switch (GameCanvas.pressCode) {
            default:
                break;

            case 1:
                // pressCode 1 moves focus up from the tab bar to the header card.
                this.headerCard.layout.selectionVisible = true;
                this.headerCard.layout.selectFirst();
                this.tabBar.selectionVisible = false;
                return;

            case 6:
                // pressCode 6 moves focus down into the list of the selected tab.
                if (this.tabBar.selectedIndex == 0) {
                    this.tabBar.selectionVisible = false;
                    this.gameList.selectionVisible = true;
                    this.gameList.selectFirst();
                } else if (this.tabBar.selectedIndex == 1) {
                    this.tabBar.selectionVisible = false;
                    this.friendList.selectionVisible = true;
                    this.friendList.selectFirst();
                }
                return;
            }
        }

        else if (this.gameList != null && this.gameList.selectionVisible) {

            // On the first row, pressCode 1 returns focus to the tab bar and clears the list
            // selection to -1. Any other key goes to the list.
            if (GameCanvas.pressCode == 1 && this.gameList.selectedIndex == 0) {
                this.tabBar.selectionVisible = true;
                this.gameList.selectionVisible = false;
                this.gameList.setSelectedIndex(-1);
            } else {
                this.gameList.update();
            }
            return;
        }

        else if (this.friendList != null && this.friendList.selectionVisible) {

            // Focus also goes back up from an empty list.
            if (GameCanvas.pressCode == 1
                    && (this.friendList.selectedIndex == 0 || this.friendList.items.size() == 0)) {
                this.tabBar.selectionVisible = true;
                this.friendList.selectionVisible = false;

                // The row being left is cast to AvatarItem, which matches buildFriendList making
                // row 0 an AvatarItem. Its inner highlight is then turned off.
                AvatarItem avatarItem = (AvatarItem) this.friendList.getSelectedItem();
                avatarItem.layout.selectionVisible = false;

                this.friendList.selectedIndex = -1;
                this.friendList.scrollToSelection();

                return;
            }
            this.friendList.update();
        }
    }

    public final void onAction(Object object, int selectedIndex) {

        super.onAction(object, selectedIndex);
        // The add-friend label is the header panel's only selectable item, so any action from that
        // panel is an add request for currentFriend.
        if (object == this.headerCard.layout) {
            System.out.println("addFriendButton press");
            GameManager.addFriend(currentFriend.uid);
            System.out.println("addFriendButton press");
            return;
        } else if (object == this.tabBar) {

            // Tab 0 rebuilds gameList from the cached gameEntries without a new fetch, and removes
            // whichever list was shown.
            if (this.tabBar.selectedIndex == 0) {
                this.children.removeElement(this.friendList);
                this.children.removeElement(this.gameList);
                this.buildGameList();
                this.children.addElement(this.gameList);
                this.gameList.selectionVisible = false;
                if (this.friendList != null) {
                    this.friendList.selectionVisible = false;
                }
            }

            else if (this.tabBar.selectedIndex == 1) {
                // The first switch to tab 1 fetches on a background thread. Later switches rebuild
                // from the cached friendEntries.
                if (this.friendEntries == null) {
                    this.reloadFriendPage();
                } else {
                    this.children.removeElement(this.gameList);
                    this.children.removeElement(this.friendList);
                    this.buildFriendList();
                    this.children.addElement(this.friendList);
                    this.gameList.selectionVisible = false;
                    this.friendList.selectionVisible = true;
                }
                return;
            }
            return;
        }

        else if (object == this.gameList) {

            Item selected = this.gameList.getSelectedItem();
            // State 1 marks the pager row; the text of its panel's selected item decides the
            // direction.
            switch (selected.state) {
            default:
                break;

            case 1:
                TextAreaItem textItem = (TextAreaItem) selected;
                Item pageItem = ((Item) textItem.item.selectableItems.elementAt(textItem.item.selectedIndex));

                // "上一页" steps one page back and any other pager label steps forward. The new
                // number is sent with the refetch and then replaced by the page GameManager
                // reports.
                if (pageItem.text.equals("上一页")) {
                    System.out.println("...prePage");
                    this.gamePage--;
                    this.reloadGamePage();
                } else {
                    System.out.println("...nextPage");
                    this.gamePage++;
                    this.reloadGamePage();
                }

                return;
            }
        } else if (object == this.friendList) {

            Item selected = this.friendList.getSelectedItem();
            switch (selected.state) {
            default:
                break;

            // State 0 marks a content row. Its list index equals its index in friendEntries,
            // because rows are appended in entry order before the pager.
            case 0:
                LinkInfo linkInfo;
                if (this.friendList.selectedIndex == 0) {
                    AvatarItem avatarItem = (AvatarItem) this.friendList.getSelectedItem();
                    // Inner index 0 is the "下载" label, the only selectable item in each row, so
                    // choosing it opens the entry's detailsUrl through a platform request.
                    if (avatarItem.layout.selectedIndex == 0) {
                        linkInfo = (LinkInfo) this.friendEntries.elementAt(this.friendList.selectedIndex);
                        String desc = linkInfo.detailsUrl;
                        GraphicsUtil.openPlatformRequest(GameManager.midlet, desc);
                    }
                } else {
                    TextAreaItem textItem;
                    if ((textItem = (TextAreaItem) this.friendList.getSelectedItem()).item.selectedIndex == 0) {
                        linkInfo = (LinkInfo) this.friendEntries.elementAt(this.friendList.selectedIndex);
                        String desc = linkInfo.detailsUrl;
                        GraphicsUtil.openPlatformRequest(GameManager.midlet, desc);
                    }
                    return;
                }
                return;

            case 1:
                TextAreaItem textItem;
                Item pageItem = ((Item) (textItem = (TextAreaItem) selected).item.selectableItems.elementAt(textItem.item.selectedIndex));

                if (pageItem.text.equals("上一页")) {
                    System.out.println("...prePage");
                    this.friendPage--;
                    this.reloadFriendPage();
                } else {
                    System.out.println("...nextPage");
                    this.friendPage++;
                    this.reloadFriendPage();
                }

                return;
            }
        }
    }

    /**
     * Builds a new FriendListPanel from gameEntries: one wrapped-text row per entry, then an
     * empty-page placeholder or a pager from gamePageCount and gameCurrentPage. The outer loop
     * runs once and returns. Callers remove the old list from children before adding this one.
     */
    public final void buildGameList() {
        this.gameList = new FriendListPanel();
        this.gameList.setWidth(this.innerWidth);
        this.gameList.scrollLocked = true;
        this.gameList.selectionVisible = false;
        this.gameList.listener = this;
        int entryIndex = 0;

        while (true) {
            while (entryIndex < this.gameEntries.size()) {
                TextHolder entry = (TextHolder) this.gameEntries.elementAt(entryIndex);
                TextAreaItem textItem = new TextAreaItem();
                System.out.println("---------------" + entry.text);
                textItem.width = this.gameList.contentWidth;
                TextPanel layoutPanel;
                (layoutPanel = new TextPanel()).paddingRight = 5;
                layoutPanel.paddingBottom = 2;
                layoutPanel.paddingTop = 2;
                layoutPanel.itemFont = Theme.smallFont;
                layoutPanel.clipEnabled = false;
                // The panel is attached before the text is added, because addWrappedText reads
                // layoutPanel.contentWidth. layout is applied again after wrapping and after
                // appendItem.
                textItem.layout(layoutPanel);
                GraphicsUtil.addWrappedText(layoutPanel, entry.text, layoutPanel.contentWidth, 0);
                layoutPanel.selectionVisible = false;
                // Preselects index 0 inside the row with its highlight hidden; FriendListPanel
                // shows the highlight when the row has focus.
                layoutPanel.setSelectedIndex(0);
                textItem.layout(layoutPanel);
                this.gameList.appendItem(textItem);
                textItem.layout(layoutPanel);
                ++entryIndex;
            }

            if (this.gameEntries.size() == 0) {
                // The byte argument is width / 40, for example 6 on a screen 240 pixels wide.
                this.gameList.appendItem(GraphicsUtil.buildEmptyPage(this.gameList.contentWidth,
                        (byte) (this.width / 40)));
            } else {
                GraphicsUtil.addPageButtons(this.gameList, this.width, this.gamePageCount, this.gameCurrentPage);
            }

            this.gameList.setBounds(this.innerX,
                    this.contentY,
                    this.innerWidth,
                    this.innerHeight + 25 - this.contentY);
            this.gameList.selectionVisible = false;
            return;

        }

    }

    /**
     * Same shape as buildGameList but built from friendEntries. Row 0 is an AvatarItem showing
     * defaultAvatar scaled to 35 × 35; later rows are TextAreaItems.
     */
    public final void buildFriendList() {
        this.friendList = new FriendListPanel();
        this.friendList.setWidth(this.innerWidth);
        this.friendList.scrollLocked = true;
        this.friendList.selectionVisible = false;
        this.friendList.listener = this;
        int entryIndex = 0;

        while (true) {

            while (entryIndex < this.friendEntries.size()) {

                LinkInfo linkInfo = (LinkInfo) this.friendEntries.elementAt(entryIndex);
                System.out.println("this is listBind_TA_Game");
                TextPanel layoutPanel;
                // the first entry is shown with an avatar image
                if (entryIndex == 0) {
                    AvatarItem avatarItem;
                    (avatarItem = new AvatarItem()).padding = 6;
                    // With zero offset, gap and right pad, the image sits flush left with the text
                    // directly beside it. Padding 6 adds 6 pixels above and below.
                    avatarItem.avatarX = 0;
                    avatarItem.rightPad = 0;
                    avatarItem.highlighted = false;
                    avatarItem.gap = 0;
                    // loadFriendEntries sets defaultAvatar whenever entries exist, so it is in
                    // place by the time row 0 is built.
                    avatarItem.setAvatar(GraphicsUtil.resizeImage(defaultAvatar, 35, 35));
                    avatarItem.width = this.friendList.contentWidth;
                    (layoutPanel = new TextPanel()).paddingLeft = 0;
                    layoutPanel.paddingRight = 5;
                    layoutPanel.paddingBottom = 2;
                    layoutPanel.paddingTop = 2;
                    layoutPanel.itemGap = 0;
                    layoutPanel.itemFont = Theme.smallFont;
                    layoutPanel.clipEnabled = false;
                    avatarItem.attachLayout(layoutPanel);
                    GraphicsUtil.addWrappedText(layoutPanel, linkInfo.title, layoutPanel.contentWidth, 0x59a9de);
                    Item downloadItem = new Item(0xfd0000, "下载", layoutPanel.itemFont);
                    // The title is followed by an empty text; then the "下载" label is placed and
                    // registered as the row's only selectable item, index 0.
                    layoutPanel.addText("");
                    layoutPanel.placeOnLine(downloadItem);
                    layoutPanel.selectableItems.addElement(layoutPanel.items.lastElement());
                    layoutPanel.selectionVisible = false;
                    layoutPanel.setSelectedIndex(0);
                    avatarItem.attachLayout(layoutPanel);
                    this.friendList.appendItem(avatarItem);
                    avatarItem.attachLayout(layoutPanel);
                } else {

                    TextAreaItem textItem;
                    (textItem = new TextAreaItem()).gap = 6;
                    textItem.paddingLeft = 0;
                    System.out.println("this is listBind_TA_Game");
                    textItem.width = this.friendList.contentWidth;
                    (layoutPanel = new TextPanel()).paddingRight = 5;
                    layoutPanel.paddingBottom = 6;
                    layoutPanel.paddingTop = 6;
                    layoutPanel.itemGap = 0;
                    layoutPanel.itemFont = Theme.smallFont;
                    layoutPanel.clipEnabled = false;
                    textItem.layout(layoutPanel);
                    GraphicsUtil.addWrappedText(layoutPanel, linkInfo.title, layoutPanel.contentWidth, 0x59a9de);
                    Item downloadItem = new Item(0xfd0000, "下载", layoutPanel.itemFont);
                    layoutPanel.addText("");
                    layoutPanel.placeOnLine(downloadItem);
                    layoutPanel.selectableItems.addElement(layoutPanel.items.lastElement());
                    layoutPanel.selectionVisible = false;
                    layoutPanel.setSelectedIndex(0);
                    textItem.layout(layoutPanel);
                    this.friendList.appendItem(textItem);
                    textItem.layout(layoutPanel);
                }

                ++entryIndex;
            }

            if (this.friendEntries.size() == 0) {
                this.friendList.appendItem(GraphicsUtil.buildEmptyPage(this.friendList.contentWidth, (byte) (this.width / 40)));
            } else {
                GraphicsUtil.addPageButtons(this.friendList, this.width, this.friendPageCount, this.friendCurrentPage);
            }

            this.friendList.setBounds(this.innerX,
                    this.contentY,
                    this.innerWidth,
                    this.innerHeight + 25 - this.contentY);
            this.friendList.selectionVisible = false;
            return;

        }

    }

    /**
     * The busy flag stays set until TopPageRefreshThread finishes.
     */
    private void reloadGamePage() {

        GameManager.markBusy();
        (new TopPageRefreshThread(this)).start();

    }

    /**
     * The busy flag stays set until ListPageRefreshThread finishes.
     */
    private void reloadFriendPage() {

        GameManager.markBusy();
        (new ListPageRefreshThread(this)).start();

    }

    public final void onBack() {
        // FriendSearchResultScreen stores the literal "好友搜索结果", and Java interns string literals,
        // so this identity check matches it. Any other value leaves pendingState as it is.
        if (targetScreen == "好友首页") {
            GameManager.instance.pendingState = 5;
            return;
        }

        if (targetScreen == "好友搜索结果") {
            GameManager.instance.pendingState = 53;
            return;
        }

        if (targetScreen == "成就排行")
            GameManager.instance.pendingState = 2;
    }

    /**
     * These static entry points let the refresh threads run the private loaders.
     */
    static void refreshGameEntries(FriendHomeScreen homeScreen) {
        homeScreen.loadGameEntries();
    }

    static void loadFriendEntries(FriendHomeScreen homeScreen) {

        homeScreen.friendEntries = GameManager.getUserGameList(currentFriend.uid,
                homeScreen.friendPage,
                homeScreen.friendPageSize);
        homeScreen.friendPageCount = GameManager.pageCount;
        homeScreen.friendCurrentPage = GameManager.currentPage;
        homeScreen.friendPage = homeScreen.friendCurrentPage;
        System.out.println("!!!!" + homeScreen.friendEntries.size());
        // The image is fetched only when entries exist and none has been loaded yet. An exception
        // or a null result falls back to GameManager.spriteBanner.
        if (homeScreen.friendEntries.size() > 0 && homeScreen.defaultAvatar == null) {
            String avatarUrl = ((LinkInfo) homeScreen.friendEntries.elementAt(0)).imageUrl;
            Image avatarImage;
            try {
                avatarImage = GameManager.loadImage(avatarUrl);
            } catch (Exception e) {
                avatarImage = null;
            }
            if (avatarImage != null) {
                homeScreen.defaultAvatar = avatarImage;
            } else {
                homeScreen.defaultAvatar = GameManager.spriteBanner;
            }
        }
    }
}
