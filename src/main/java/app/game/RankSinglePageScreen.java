/*
 * Shows one page of a leaderboard chosen through the static leaderboardId, leaderboardType and
 * leaderboardTitle fields, fetched with GameManager.getLeaderboardHighScores. Each entry becomes a
 * row with rank, name, the first word of its extra info and score, plus a challenge choice for
 * other users; page buttons follow the entries. Entry rows start a challenge through StartScreen's
 * static fields, and page buttons change pageNo and reload through RankPageThread while the busy
 * flag is set.
 */
package app.game;

import java.util.Vector;

public final class RankSinglePageScreen extends BaseScreen {
    private int pageNo;
    private int pageSize;
    private int pageCount;
    private int currentPage;
    public static String leaderboardTitle;
    public static String leaderboardId;
    public static String leaderboardType;
    public ItemList list;
    private Vector entries;

    public RankSinglePageScreen() {
        // Pages are requested from 1 with ten entries each.
        this.pageNo = 1;
        this.pageSize = 10;
        System.out.println("CM_Rank_Single_Page");
        this.mode = 2;
        this.screenTitle = RankSinglePageScreen.leaderboardTitle;
        this.loadEntries();
        this.buildList();
        this.addItem(this.list);
        this.list.selectionVisible = true;
        this.list.setSelectedIndex(0);
    }

    private void buildList() {
        this.list = new FriendListPanel();
        this.list.setWidth(this.innerWidth);
        this.list.scrollLocked = true;
        this.list.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
        for (int i = this.entries.size(), j = 0; j < i; ++j) {
            final UserInfo rankEntry = (UserInfo) this.entries.elementAt(j);
            final TextAreaItem item;
            (item = new TextAreaItem()).width = this.list.contentWidth;
            final TextPanel row;
            (row = new TextPanel()).paddingRight = (byte) 5;
            row.paddingBottom = (row.paddingTop = (byte) 2);
            row.itemFont = Theme.smallFont;
            row.clipEnabled = false;
            item.layout(row);
            // A missing or empty name is replaced in the entry itself by a fixed label.
            if (rankEntry.userName == null || rankEntry.userName.length() == 0) {
                rankEntry.userName = "\u6e38\u5ba2";
            }
            row.addAlignedText(new StringBuffer(String.valueOf(rankEntry.rank)).append(". ").append(rankEntry.userName).toString(), 0);
            System.out.println(rankEntry.extraInfo);
            row.addTextSameLine(GraphicsUtil.firstWord(rankEntry.extraInfo), 0);
            row.addAlignedText(new StringBuffer("\u5206\u6570:").append(rankEntry.score).toString(), 0);
            // other players can be challenged
            if (!rankEntry.uid.equals(GameManager.currentUser.uid)) {
                row.addFlowedSameRow("\u53d1\u8d77\u6311\u6218", 5876190);
                // The challenge item is the row's only selectable item, so a row without it has
                // none.
                row.selectableItems.addElement(row.items.lastElement());
            }
            row.selectionVisible = false;
            row.setSelectedIndex(0);
            item.layout(row);
            this.list.appendItem(item);
            item.layout(row);
        }
        // Empty results get a placeholder instead of page buttons.
        if (this.entries.size() == 0) {
            this.list.appendItem(GraphicsUtil.buildEmptyPage(this.list.contentWidth, (byte)(width/40)));
        } else {
            GraphicsUtil.addPageButtons(this.list, this.width, this.pageCount, this.currentPage);
        }
    }

    private void startPageThread() {
        GameManager.markBusy();
        new RankPageThread(this).start();
    }

    private void loadEntries() {
        this.entries = GameManager.getLeaderboardHighScores(RankSinglePageScreen.leaderboardId, RankSinglePageScreen.leaderboardType, this.pageNo, this.pageSize);
        this.pageCount = GameManager.pageCount;
        this.currentPage = GameManager.currentPage;
        // pageNo takes the page GameManager reports, so the next step counts from that rather than
        // from the request.
        this.pageNo = this.currentPage;
    }

    public final void update() {
        super.update();
        // Selection is forced visible on every update.
        this.list.selectionVisible = true;
        this.list.update();
    }

    public final void onAction(final Object o, final int n) {
        super.onAction(o, n);
        if (o == this.list) {
            final Item selectedItem;
            // Item state 0 is handled as an entry row and 1 as a page-button row.
            switch ((selectedItem = this.list.getSelectedItem()).state) {
                case 0: {
                    final TextAreaItem textAreaItem;
                    // The size check excludes the user's own row; entries are indexed by list
                    // position since entry rows come first and in order.
                    if ((textAreaItem = (TextAreaItem) this.list.getSelectedItem()).item.selectableItems.size() != 0 && textAreaItem.item.selectedIndex == 0) {
                        final UserInfo rankEntry = (UserInfo) this.entries.elementAt(this.list.selectedIndex);
                        // difficultyIndex 11 and pendingState 32 are set for the challenge, with
                        // the leaderboard id as level id.
                        StartScreen.difficultyIndex = 11;
                        StartScreen.opponentUid = rankEntry.uid;
                        StartScreen.levelId = RankSinglePageScreen.leaderboardId;
                        GameManager.instance.pendingState = 32;
                        return;
                    }
                    break;
                }
                case 1: {
                    if (selectedItem instanceof TextAreaItem) {
                        final TextAreaItem textAreaItem2 = (TextAreaItem) selectedItem;
                        final Item item;
                        // Only the previous-page label goes back; any other selectable text counts
                        // as next page.
                        if ((item = (Item) textAreaItem2.item.selectableItems.elementAt(textAreaItem2.item.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                            --this.pageNo;
                            this.startPageThread();
                            return;
                        }
                        ++this.pageNo;
                        this.startPageThread();
                        return;
                    }
                    break;
                }
            }
        }
    }

    public final void handleKey() {
        super.handleKey();
    }

    public final void onShow() {
        super.onShow();
    }

    public final void onBack() {
        GameManager.instance.pendingState = 1;
    }

    /**
     * These static access points let RankPageThread call the private loaders.
     */
    static void reloadEntries(final RankSinglePageScreen screen) {
        screen.loadEntries();
    }

    static void rebuildList(final RankSinglePageScreen screen) {
        screen.buildList();
    }
}
