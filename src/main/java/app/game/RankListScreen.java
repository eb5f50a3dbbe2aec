/*
 * Shows leaderboard categories as a tree stored flat in the static allRecords vector, where each
 * record names its parent by parentId. It starts with the records whose parentId is "-1";
 * selecting a title whose id is some record's parent replaces the list with those children.
 * Selecting a leaf hands its id, title and type to RankingScreen when the id is "0" or to
 * RankSinglePageScreen otherwise, through their static fields, and sets the pending state.
 */
package app.game;

import java.util.Vector;

public final class RankListScreen extends BaseScreen {
    private ItemList list;
    public static Vector allRecords;
    private Vector records;

    public RankListScreen() {
        super();
        this.screenTitle = "\u6392\u884c";
        this.mode = 2;
        // A failed load is retried once; if allRecords is still null, no list is built and update
        // skips the list.
        try {
            GameManager.loadLeaderboardTypes();
        } catch (Exception ex) {
            try {
                GameManager.loadLeaderboardTypes();
            } catch (Exception retryEx) {
                retryEx.printStackTrace();
            }
        }
        if (allRecords != null) {
            this.records = filterRecords("-1");
        }
        if (allRecords != null) {
            this.buildList();
            this.addItem(this.list);
            this.list.selectionVisible = true;
            this.list.setSelectedIndex(0);
        }
    }

    private void buildList() {
        this.list = new FriendListPanel();
        this.list.setWidth(this.width);
        this.list.scrollLocked = false;
        this.list.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
        // Each row holds only its title, added as the row's single selectable item, so
        // selectedIndex 0 means the title was chosen.
        for (int i = this.records.size(), j = 0; j < i; ++j) {
            final ShareInfo leaderboardInfo = (ShareInfo) this.records.elementAt(j);
            final TextAreaItem item;
            (item = new TextAreaItem()).width = this.list.contentWidth;
            final TextPanel row;
            (row = new TextPanel()).paddingLeft = (byte) 10;
			
            // Right padding grows with width: 240 gives 6.
            row.paddingRight = (byte) (this.width / 40);
			
            row.paddingBottom = (row.paddingTop = (byte) 3);
            row.itemFont = Theme.titleFont;
            row.clipEnabled = false;
            item.layout(row);

            final Item addAlignedText;
            (addAlignedText = row.addAlignedText(leaderboardInfo.title, 5876190)).font = Theme.titleFont;
            row.selectableItems.addElement(row.items.lastElement());
            item.layout(row);

            this.list.appendItem(item);
            // layout positions the panel from the item's y, so it runs again after appendItem.
            item.layout(row);
        }
    }

    private static Vector filterRecords(final String anObject) {
        final Vector vector = new Vector();
        // A linear scan keeping allRecords order; an empty result marks a leaf.
        for (int n = RankListScreen.allRecords.size(), i = 0; i < n; ++i) {
            final ShareInfo leaderboardInfo;
            if ((leaderboardInfo = (ShareInfo) RankListScreen.allRecords.elementAt(i)).parentId.equals(anObject)) {
                vector.addElement(leaderboardInfo);
            }
        }
        return vector;
    }

    public final void update() {
        super.update();
        if (allRecords == null) {
            return;
        }
        this.list.update();
    }

    public final void onAction(final Object o, final int n) {
        super.onAction(o, n);
        if (o == this.list) {
            final Item selectedItem;
            if ((selectedItem = this.list.getSelectedItem()) instanceof TextAreaItem && ((TextAreaItem) selectedItem).item.selectedIndex == 0) {
                // Records are indexed by list position, which matches because buildList appends in
                // records order.
                final ShareInfo leaderboardInfo = (ShareInfo) this.records.elementAt(this.list.selectedIndex);
                final Vector filterRecords;
                if ((filterRecords = filterRecords(leaderboardInfo.leaderboardId)).size() == 0) {
                    if (leaderboardInfo.leaderboardId.equals("0")) {
                        RankingScreen.leaderboardTitle = leaderboardInfo.title;
                        RankingScreen.topRanking = null;
                        RankingScreen.leaderboardId = leaderboardInfo.leaderboardId;
                        GameManager.instance.pendingState = 12;
                    } else {
                        RankSinglePageScreen.leaderboardId = leaderboardInfo.leaderboardId;
                        RankSinglePageScreen.leaderboardType = leaderboardInfo.type;
                        RankSinglePageScreen.leaderboardTitle = leaderboardInfo.title;
                        GameManager.instance.pendingState = 11;
                    }
                } else {
                    // Going deeper replaces records, and onBack leaves the screen instead of going
                    // up a level.
                    this.records = filterRecords;
                    this.children.removeElement(this.list);
                    this.buildList();
                    this.list.selectionVisible = true;
                    this.list.selectFirst();
                    this.addItem(this.list);
                }
            }
        }
    }

    public final void onBack() {
        GameManager.instance.pendingState = 0;
    }
}
