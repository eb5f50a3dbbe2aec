/*
 * Runs a two-tab achievements screen. The first tab lists the player's own achievements, unlocked
 * ones before locked ones, and the second lists a paged ranking of users taken from GameManager.
 * The unlocked/locked split and the ranking rows live in static vectors, so they outlive any one
 * instance. onAction swaps which list panel sits in children when the tab changes and handles row
 * and paging picks, while update moves key focus between the tab bar and the visible list. Ranking
 * pages are requested through openRankingPage; loadRanking and refreshAchieveMenu are static hooks
 * that fill the ranking data and rebuild its panel.
 */
package app.game;

import java.util.Vector;

import app.ui.GameCanvas;

public final class AchieveScreen extends BaseScreen {

    /**
     * Page number for the next ranking request; onAction steps it by one before a reload, and
     * loadRanking overwrites it with the page GameManager reports.
     */
    private static int pageIndex = 1;
    /**
     * Rows requested per ranking page, passed straight to getAchievementRankList.
     */
    private static int pageSize = 10;
    /**
     * Copied from GameManager after each load and handed to addPageButtons together with
     * currentPage.
     */
    private static int pageCount;
    private static int currentPage;
    /**
     * Ranking rows as UserInfo objects; it stays null until the first load, and onAction uses that
     * null to choose fetching over rebuilding.
     */
    public static Vector achieveList;
    /**
     * The split happens only while either list is null, so later instances reuse the
     * AchievementInfo entries sorted by an earlier one.
     */
    public static Vector completedList;
    public static Vector pendingList;
    /**
     * Panel holding the player's own achievements; it is built in the constructor and rebuilt
     * whenever the first tab is chosen.
     */
    public ItemList pageMenu;
    /**
     * Panel holding the ranking rows and paging controls; it stays null until the second tab is
     * first shown with data.
     */
    public ItemList achieveMenu;
    private ItemList tabMenu;
    /**
     * Vertical layout cursor: it starts at clipY and is moved below the tab bar so both list
     * panels start under it.
     */
    private int cursorY = 0;
    /**
     * Height of the tab bar, also subtracted when the list panels are sized.
     */
    private int rowHeight = 25;

    // Loads the requested ranking page together with its paging counters.
    static void loadRanking(AchieveScreen screen) {
        achieveList = GameManager.getAchievementRankList("-1", pageIndex, pageSize);
        // Counters are read from GameManager's static fields after the call, so they describe the
        // page just fetched.
        pageCount = GameManager.pageCount;
        int shownPage = GameManager.currentPage;
        // Writing the reported page back keeps the next step relative to the page actually shown:
        // if page 5 is asked for and 3 is reported, the next step goes to 2 or 4.
        pageIndex = shownPage;
        currentPage = shownPage;
    }

    public AchieveScreen() {
        mode = 3;
        innerY = clipY;
        AchieveScreen self = this;
        // Unlocked entries go to completedList and the rest to pendingList, each keeping its
        // source order.
        if (pendingList == null || completedList == null) {
            Vector all = GameManager.getAchievementList();
            int total = all.size();
            pendingList = new Vector();
            completedList = new Vector();
            int idx = 0;
            while (idx < total) {
                AchievementInfo info = (AchievementInfo) all.elementAt(idx);
                if (!info.unlocked) {
                    pendingList.addElement(info);
                } else {
                    completedList.addElement(info);
                }
                idx++;
            }
        }
        self.font = Theme.smallFont;
        int yOff = clipY;
        self.cursorY = yOff;
        String[] labels = {"\u6211\u7684\u6210\u5c31", "\u6210\u5c31\u6392\u884c"};
        // The tab bar spans the full screen width at the top of the clip area, one rowHeight tall.
        tabMenu = addTabBar(labels[0], labels[1], clipX, cursorY, width, rowHeight, 0);
        tabMenu.listener = self;
        tabMenu.selectionVisible = true;
        // The tab bar starts with visible selection on its first tab, so update routes keys to it
        // before either list.
        tabMenu.selectFirst();
        cursorY = cursorY + rowHeight;
        // Only the own-achievements panel is built and added here; the ranking panel is created
        // later by onAction.
        buildPageMenu();
        addItem(pageMenu);
        pageMenu.listener = self;
        pageMenu.selectionVisible = false;
        pageMenu.selectFirst();
    }

    /**
     * Builds one row per UserInfo in achieveList: a bold name, a check icon, an achievement-count
     * line and the gameFeint text on the same row. achieveList must be non-null because its size
     * is read. The panel height leaves room for the tab row and fixed margins: for height 320 and
     * rowHeight 25 it is 320 - 25 - 25 - 3 = 267.
     */
    private void buildAchieveMenu() {
        achieveMenu = new FriendListPanel();
        achieveMenu.listener = this;
        achieveMenu.setWidth(innerWidth);
        achieveMenu.selectionVisible = false;
        achieveMenu.setBounds(innerX, cursorY, innerWidth, height - rowHeight - 25 - 3);
        achieveMenu.listener = this;
        int total = achieveList.size();
        int i = 0;
        while (i < total) {
            UserInfo user = (UserInfo) achieveList.elementAt(i);
            TextAreaItem row = new TextAreaItem();
            row.gap = 6;
            row.width = achieveMenu.contentWidth;
            TextPanel text = new TextPanel();
            // Right padding scales with screen width, e.g. 240 / 40 = 6 pixels.
            text.paddingRight = (byte) (width / 40);
            byte padding = 6;
            text.paddingBottom = padding;
            text.paddingTop = padding;
            text.itemGap = 3;
            text.itemFont = Theme.smallFont;
            text.clipEnabled = false;
            row.layout(text);
            text.addAlignedText(user.userName, 0).font = Theme.boldFont;
            System.out.println(user.userName);
            text.placeOnLine(new ImageItem(0, GameManager.spriteCheckOn));
            text.addText(new StringBuffer("\u5df2\u83b7\u5f97").append(user.achieveCount).append("\u4e2a\u6210\u5c31").toString());
            // Going through StringBuffer.append turns a null gameFeint into the text "null"
            // instead of throwing.
            text.addFlowedSameRow(new StringBuffer().append(user.gameFeint).toString(), 0);
            row.layout(text);
            achieveMenu.appendItem(row);
            row.layout(text);
            text.selectionVisible = false;
            text.setSelectedIndex(0);
            i++;
        }
        // An empty ranking gets a placeholder item and returns before addPageButtons, so no paging
        // controls appear.
        if (total == 0) {
            achieveMenu.appendItem(GraphicsUtil.buildEmptyPage(achieveMenu.contentWidth, (byte) (width / 40)));
            return;
        }
        // Paging controls come after the rows, so the row indices in the panel match positions in
        // achieveList, which onAction depends on.
        GraphicsUtil.addPageButtons(achieveMenu, width, pageCount, currentPage);
    }

    /**
     * Fills the own-achievements panel: unlocked entries first, each with a badge avatar, bold
     * title, check icon with points and a second icon with the unlock date; then locked entries,
     * each with a frame avatar, bold title and wrapped description. Both static lists must already
     * be non-null, as the constructor ensures.
     */
    private void buildPageMenu() {
        pageMenu = new FriendListPanel();
        pageMenu.setWidth(innerWidth);
        pageMenu.selectionVisible = false;
        pageMenu.setBounds(innerX, cursorY, innerWidth, height - rowHeight - 25 - 3);
        pageMenu.listener = this;
        int idx = 0;
        int completed = completedList.size();
        while (idx < completed) {
            AchievementInfo achieve = (AchievementInfo) completedList.elementAt(idx);
            AvatarItem avatar = new AvatarItem();
            avatar.padding = 6;
            avatar.highlighted = true;
            avatar.setAvatar(GameManager.spriteBadge);
            avatar.width = pageMenu.contentWidth;
            TextPanel text = new TextPanel();
            text.paddingRight = (byte) (width / 40);
            byte padding = 6;
            text.paddingBottom = padding;
            text.paddingTop = padding;
            text.itemFont = Theme.smallFont;
            text.clipEnabled = false;
            avatar.attachLayout(text);
            Item titleItem = text.addAlignedText(achieve.title, 0);
            titleItem.font = Theme.boldFont;
            text.appendItem(new ImageItem(0, GameManager.spriteCheckOn));
            text.addWrappedText(new StringBuffer().append(achieve.points).toString(), 0);
            // At 200 pixels or less the else branch appends the icon and the wrapped date as
            // separate items instead.
            if (width > 200) {
                // Wide screens put the icon directly left of the flowed label.
                Item icon = new ImageItem(0, GameManager.spriteCheckOff);
                text.placeInline(icon);
                // The icon's right edge is set against the label's left x: a label at x = 120 and
                // a 16-pixel icon give icon.x = 104.
                icon.x = text.addFlowedSameRow(GraphicsUtil.firstWord(achieve.unlockDate), 0).x - icon.width;
            } else {
                text.appendItem(new ImageItem(0, GameManager.spriteCheckOff));
                text.addWrappedText(GraphicsUtil.firstWord(achieve.unlockDate), 0);
            }
            text.selectionVisible = false;
            text.setSelectedIndex(0);
            avatar.attachLayout(text);
            pageMenu.appendItem(avatar);
            avatar.attachLayout(text);
            int i = idx + 1;
            idx = i;
        }
        int idx2 = 0;
        int pending = pendingList.size();
        while (idx2 < pending) {
            AchievementInfo achieve = (AchievementInfo) pendingList.elementAt(idx2);
            AvatarItem avatar = new AvatarItem();
            avatar.highlighted = true;
            avatar.setAvatar(GameManager.spriteFrame);
            avatar.width = pageMenu.contentWidth;
            TextPanel text = new TextPanel();
            text.paddingRight = (byte) (width / 40);
            // Locked rows use tighter vertical padding than unlocked ones, and their avatar gets
            // no padding.
            byte padding2 = 2;
            text.paddingBottom = padding2;
            text.paddingTop = padding2;
            text.itemFont = Theme.smallFont;
            text.clipEnabled = false;
            avatar.attachLayout(text);
            Item titleItem2 = text.addAlignedText(achieve.title, 0);
            titleItem2.font = Theme.boldFont;
            GraphicsUtil.addWrappedText(text, achieve.description, text.contentWidth, 0);
            avatar.attachLayout(text);
            pageMenu.appendItem(avatar);
            avatar.attachLayout(text);
            text.selectionVisible = false;
            text.setSelectedIndex(0);
            int i2 = idx2 + 1;
            idx2 = i2;
        }
        // The placeholder appears only when both lists are empty; one entry in either list
        // suppresses it.
        if (completed + pending == 0) {
            pageMenu.appendItem(GraphicsUtil.buildEmptyPage(pageMenu.contentWidth, (byte) (width / 40)));
        }
    }

    /**
     * Each tab change removes both panels before adding one, so only one list is ever in children.
     * The ranking tab fetches when achieveList is null and otherwise rebuilds from the cached
     * rows. The chosen panel gets selectedIndex -1, so focus stays on the tab bar until update
     * moves it. A ranking selection with state 0 opens that user; state 1 on a TextAreaItem is a
     * paging link.
     */
    public final void onAction(Object src, int action) {
        super.onAction(src, action);
        if (src == tabMenu) {
            if (tabMenu.selectedIndex != 0) {
                if (achieveList == null) {
                    children.removeElement(pageMenu);
                    children.removeElement(achieveMenu);
                    openRankingPage();
                } else {
                    children.removeElement(pageMenu);
                    children.removeElement(achieveMenu);
                    buildAchieveMenu();
                    children.addElement(achieveMenu);
                    achieveMenu.selectionVisible = false;
                    if (pageMenu != null) {
                        pageMenu.selectionVisible = false;
                    }
                    achieveMenu.setSelectedIndex(-1);
                }
            } else {
                children.removeElement(achieveMenu);
                children.removeElement(pageMenu);
                buildPageMenu();
                children.addElement(pageMenu);
                if (achieveMenu != null) {
                    achieveMenu.selectionVisible = false;
                }
                pageMenu.selectionVisible = false;
                pageMenu.setSelectedIndex(-1);
            }
        } else if (src == achieveMenu) {
            Item selected = achieveMenu.getSelectedItem();
            switch (selected.state) {
                case 0:
                    // selectedIndex indexes achieveList directly, which holds because the ranking
                    // rows precede the paging controls in the panel.
                    UserInfo friendInfo = (UserInfo) achieveList.elementAt(achieveMenu.selectedIndex);
                    FriendHomeScreen.currentFriend = friendInfo;
                    FriendHomeScreen.targetScreen = "\u6210\u5c31\u6392\u884c";
                    // Only a pending state value is set here; the screen itself is not switched
                    // inside this method.
                    GameManager.instance.pendingState = 111;
                    break;
                case 1:
                    if (selected instanceof TextAreaItem) {
                        TextAreaItem textArea = (TextAreaItem) selected;
                        Item linkItem = (Item) textArea.item.selectableItems.elementAt(textArea.item.selectedIndex);
                        // A link whose text matches this fixed label steps pageIndex down; any
                        // other link steps it up.
                        if (linkItem.text.equals("\u4e0a\u4e00\u9875")) {
                            pageIndex = pageIndex - 1;
                            openRankingPage();
                        } else {
                            pageIndex = pageIndex + 1;
                            openRankingPage();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Marks GameManager busy and returns right after starting the thread, so the ranking request
     * does not run on the caller's thread.
     */
    private void openRankingPage() {
        GameManager.markBusy();
        new DismissThread(this).start();
    }

    /**
     * Routes keys by focus. While the tab bar shows selection it updates first, and press code 6
     * moves focus into the panel that matches the selected tab; any other code ends the call.
     * While a list has focus, press code 1 on its first row gives focus back to the tab bar,
     * clearing the row's inner selection when it is an AvatarItem; every other press goes to the
     * list's own update.
     */
    public final void update() {
        super.update();
        if (tabMenu.selectionVisible) {
            tabMenu.update();
            switch (GameCanvas.pressCode) {
                case 6:
                    if (tabMenu.selectedIndex == 0) {
                        tabMenu.selectionVisible = false;
                        pageMenu.selectionVisible = true;
                        pageMenu.selectFirst();
                    } else if (tabMenu.selectedIndex == 1) {
                        tabMenu.selectionVisible = false;
                        achieveMenu.selectionVisible = true;
                        achieveMenu.selectFirst();
                    }
                    break;
                default:
                    return;
            }
        } else if (pageMenu != null && pageMenu.selectionVisible) {
            if (GameCanvas.pressCode == 1 && pageMenu.selectedIndex == 0) {
                if (pageMenu.getSelectedItem() instanceof AvatarItem) {
                    AvatarItem avatar = (AvatarItem) pageMenu.getSelectedItem();
                    avatar.layout.selectionVisible = false;
                    avatar.layout.setSelectedIndex(-1);
                }
                tabMenu.selectionVisible = true;
                pageMenu.selectionVisible = false;
                pageMenu.setSelectedIndex(-1);
            } else {
                pageMenu.update();
            }
        } else if (achieveMenu != null && achieveMenu.selectionVisible) {
            if (GameCanvas.pressCode == 1 && achieveMenu.selectedIndex == 0) {
                if (achieveMenu.getSelectedItem() instanceof AvatarItem) {
                    AvatarItem avatar = (AvatarItem) achieveMenu.getSelectedItem();
                    avatar.layout.selectionVisible = false;
                    avatar.layout.setSelectedIndex(-1);
                }
                tabMenu.selectionVisible = true;
                achieveMenu.selectionVisible = false;
                achieveMenu.setSelectedIndex(-1);
            } else {
                achieveMenu.update();
            }
        }
    }

    public final void onBack() {
        // Returning sets pendingState to 0 and leaves this screen's cached static lists in place.
        GameManager.instance.pendingState = 0;
    }

    /**
     * Rebuilds achieveMenu from the current achieveList without adding it to children or removing
     * the old panel.
     */
    static void refreshAchieveMenu(AchieveScreen screen) {
        screen.buildAchieveMenu();
    }
}
