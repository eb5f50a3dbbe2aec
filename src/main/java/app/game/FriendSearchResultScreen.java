/*
 * Shows paged player search results for the nickname and phone keys stored by setSearchKeys. The
 * first page is fetched synchronously in the constructor. Later pages come through
 * SearchResultsRefreshThread, which calls refreshResults and rebuildResultList. Each row offers
 * two actions: add the player as a friend, or open FriendHomeScreen for them by setting its static
 * fields and pending state 111.
 */
package app.game;

import java.util.Vector;

import app.ui.GameCanvas;

public final class FriendSearchResultScreen extends BaseScreen {

    private int resultPage = 1;
    private int resultPageSize = 10;
    private int resultPageCount;
    private int resultCurrentPage;

    /**
     * FriendSearchThread sets these keys before this screen is built, and loadResults passes them
     * to GameManager.findPlayers.
     */
    private static String searchNickname;
    private static String searchPhone;

    public ItemList resultList;
    private Vector results;

    public FriendSearchResultScreen() {
        this.mode = 2;
        this.screenTitle = "搜索结果";
        int contentY = this.innerY;
        this.loadResults();
        this.buildResultList();
        this.addItem(this.resultList);
        this.resultList.selectionVisible = true;
        this.resultList.setSelectedIndex(0);
    }

    public static void setSearchKeys(String nickname, String phone) {
        searchNickname = nickname;
        searchPhone = phone;
    }

    private void buildResultList() {
        this.resultList = new FriendListPanel();
        this.resultList.setWidth(this.width);
        this.resultList.scrollLocked = true;
        this.resultList.setBounds(this.innerX,
                this.innerY,
                this.innerWidth,
                this.innerHeight);
        int userIndex = 0;

        while (true) {

            while (userIndex < this.results.size()) {
                UserInfo userInfo = (UserInfo) this.results.elementAt(userIndex);
                TextAreaItem userItem = new TextAreaItem();
                userItem.width = this.resultList.contentWidth;
                TextPanel layoutPanel;
                (layoutPanel = new TextPanel()).paddingRight = 5;
                layoutPanel.paddingBottom = 2;
                layoutPanel.paddingTop = 2;
                layoutPanel.itemFont = Theme.smallFont;
                layoutPanel.clipEnabled = false;
                userItem.layout(layoutPanel);

                // Each row shows the name, then province and city at half the content width;
                // "添加好友" becomes selectable index 0.
                layoutPanel.addAlignedText(userInfo.userName, 0);
                Item locationItem = new Item(0, userInfo.province + userInfo.city, layoutPanel.itemFont);
                layoutPanel.placeInline(locationItem);
                locationItem.x = this.resultList.contentWidth / 2;
                layoutPanel.selectableItems.addElement(
                        layoutPanel.addAlignedText("添加好友", 0x59a9de));

                // "查看" is placed at the same half-width x and becomes selectable index 1.
                Item viewButton = new Item(0x59a9de, "查看", layoutPanel.itemFont);
                layoutPanel.placeInline(viewButton);
                viewButton.x = this.resultList.contentWidth / 2;
                layoutPanel.selectableItems.addElement(
                        layoutPanel.items.lastElement());

                layoutPanel.selectionVisible = false;
                layoutPanel.setSelectedIndex(0);
                userItem.layout(layoutPanel);

                this.resultList.appendItem(userItem);
                userItem.layout(layoutPanel);
                ++userIndex;
            }

            // An empty result gets a placeholder row instead of the pager.
            if (this.results.size() == 0) {
                this.resultList.appendItem(GraphicsUtil.buildEmptyPage(this.resultList.contentWidth,
                        (byte) (this.width / 40)));
                return;
            } else {
                GraphicsUtil.addPageButtons(this.resultList, this.width, this.resultPageCount, this.resultCurrentPage);
                return;
            }

        }

    }

    private void reloadResults() {

        GameManager.markBusy();
        (new SearchResultsRefreshThread(this)).start();

    }

    private void loadResults() {

        this.results = GameManager.findPlayers(searchNickname, searchPhone, this.resultPage, this.resultPageSize);
        // pageCount and currentPage are read right after the call, because the next fetch
        // overwrites them. resultPage is reset to the reported page.
        this.resultPageCount = GameManager.pageCount;
        this.resultCurrentPage = GameManager.currentPage;
        this.resultPage = this.resultCurrentPage;
    }

    public final void update() {
        super.update();

        if (this.resultList.selectionVisible) {

            switch (GameCanvas.pressAction) {
            default:
                break;

            case 1:
                // Action 1 on the first row sets the index to the item count before the list
                // handles the key.
                if (this.resultList.selectedIndex == 0) {
                    this.resultList.selectedIndex = (short) this.resultList.items.size();
                }
                break;
            }
        }

        // Focus is forced back onto the list on every update.
        this.resultList.selectionVisible = true;
        this.resultList.update();
    }

    public final void onAction(Object object, int actionCode) {

        super.onAction(object, actionCode);
        if (object == this.resultList) {

            Item selectedItem;
            switch ((selectedItem = this.resultList.getSelectedItem()).state) {
            default:
                break;

            case 0:
                TextAreaItem textItem;
                // Inner index 0 is the add label. Any other index opens the player's home screen,
                // whose onBack returns here through state 53 because of the targetScreen set
                // below.
                if ((textItem = (TextAreaItem) this.resultList.getSelectedItem()).item.selectedIndex == 0) {
                    // The row index equals the result index, because rows are appended in result
                    // order before the pager.
                    UserInfo userInfo = (UserInfo) this.results.elementAt(this.resultList.selectedIndex);
                    GameManager.addFriend(userInfo.uid);
                } else {
                    FriendHomeScreen.currentFriend = (UserInfo) this.results.elementAt(this.resultList.selectedIndex);
                    FriendHomeScreen.targetScreen = "好友搜索结果";
                    GameManager.instance.pendingState = 111;
                }
                break;

            // On the pager row, "上一页" goes back one page and any other label goes forward; the
            // fetch runs on a background thread.
            case 1:
                Item pageItem = ((Item) (textItem = (TextAreaItem) selectedItem).item.selectableItems.elementAt(textItem.item.selectedIndex));

                if (pageItem.text.equals("上一页")) {
                    this.resultPage--;
                    this.reloadResults();
                } else {
                    this.resultPage++;
                    this.reloadResults();
                }

            }
        }
    }

    public final void onBack() {
        GameManager.instance.pendingState = 52;
    }

    /**
     * These static accessors let SearchResultsRefreshThread reach the private loaders.
     */
    static void refreshResults(FriendSearchResultScreen screen) {
        screen.loadResults();
    }

    static void rebuildResultList(FriendSearchResultScreen screen) {
        screen.buildResultList();
    }
}
