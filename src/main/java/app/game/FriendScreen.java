/*
 * Friends screen with an add-friend button, a two-tab selector and one list showing the current
 * page of either friends or pending friend requests. update moves focus among the button, the tabs
 * and the list. onAction turns selections into actions: messaging, viewing or deleting a friend,
 * accepting or ignoring a request, or paging. Paging and request changes refetch on
 * FriendRefreshThread or RequestRefreshThread, which rebuild the list and swap it into children.
 * GameManager's shared pageCount and currentPage are copied right after each fetch, and list row
 * indexes match positions in friends or requests.
 */
package app.game;

import app.ui.GameCanvas;

import java.util.Vector;

public final class FriendScreen extends BaseScreen {
    /**
     * The page asked of GameManager. After each fetch it is reset to the page reported back, so
     * the previous and next buttons step from that page.
     */
    private int friendPage = 1;
    private int pageSize = 10;
    private int friendPageCount;
    private int friendCurrentPage;
    /**
     * Same role as friendPage, for the request tab.
     */
    private int requestPage = 1;
    private int requestPageSize = 10;
    private int requestPageCount;
    private int requestCurrentPage;
    public ItemList friendList;
    /**
     * Current page of UserInfo entries; row i of friendList is entry i, which onAction relies on.
     */
    public Vector friends;
    /**
     * Stays null until the request tab is first opened, which is why onAction fetches before
     * building it.
     */
    public ItemList requestList;
    private Vector requests;
    private Button addFriendButton;
    private ItemList tabs;
    /**
     * Running y position for layout: innerY+2, then below the 21 px button and a 2 px gap, then
     * below the 25 px tab bar. Lists therefore start at innerY+50, for example 78 when innerY is
     * 28.
     */
    private int contentY;
    /**
     * Set in onAction before a dialog opens and read by ConfirmIgnoreDialog, which ignores this
     * entry on confirmation.
     */
    public static UserInfo selectedFriend = null;

    /**
     * Fetches the first friend page synchronously. The button is centred in the content width, the
     * tab bar starts focused on its first tab, and the friend list starts unfocused.
     */
    public FriendScreen() {
        this.screenTitle = "好友";
        this.mode = 2;
        loadFriends();
        this.font = Theme.smallFont;
        this.contentY = this.innerY;
        int i = this.width;
        this.contentY += 2;
        this.addFriendButton = new Button("添加好友", Theme.titleFont, Theme.titleFont.stringWidth("添加好友"));
        // For example, an innerWidth of 232 and a button width of 100 give x = innerX + 66.
        this.addFriendButton.x = this.innerX + ((this.innerWidth - this.addFriendButton.width) / 2);
        this.addFriendButton.y = this.contentY;
        this.addFriendButton.height = 21;
        this.addFriendButton.selected = false;
        this.addFriendButton.style = 1;
        this.addFriendButton.font = Theme.titleFont;
        addItem(this.addFriendButton);
        this.contentY += this.addFriendButton.height;
        this.contentY += 2;
        this.tabs = addTabBar("好友列表", "好友请求", this.innerX, this.contentY, this.innerWidth, 25, 6);
        this.tabs.selectionVisible = true;
        this.tabs.selectFirst();
        this.contentY += 25;
        buildFriendList();
        addItem(this.friendList);
        this.friendList.selectionVisible = false;
    }

    private void loadFriends() {
        // pageCount and currentPage are shared GameManager fields that the request fetch also
        // writes, so they are copied immediately after this call.
        this.friends = GameManager.getFriendList(this.friendPage, this.pageSize);
        this.friendPageCount = GameManager.pageCount;
        this.friendCurrentPage = GameManager.currentPage;
        this.friendPage = this.friendCurrentPage;
    }

    /**
     * Only the first focused part, checked in the order button, tabs, friend list, request list,
     * handles input in a call.
     */
    public final void update() {
        super.update();
        if (this.addFriendButton.selected) {
            // When the button has focus, pressAction 6 hands focus back to the tabs and 8 lets the
            // button update; other actions are ignored.
            switch (GameCanvas.instance.pressAction) {
                case 6:
                    this.addFriendButton.selected = false;
                    this.tabs.selectionVisible = true;
                    return;
                case 8:
                    break;
                default:
                    return;
            }
            this.addFriendButton.update();
        } else if (this.tabs.selectionVisible) {
            this.tabs.update();
            // With the tabs focused, pressCode 1 moves focus up to the button, and 6 moves it down
            // into the list matching the selected tab, starting at that list's first entry.
            switch (GameCanvas.instance.pressCode) {
                case 1:
                    this.addFriendButton.selected = true;
                    this.tabs.selectionVisible = false;
                    return;
                case 6:
                    if (this.tabs.selectedIndex == 0) {
                        this.addFriendButton.selected = false;
                        this.tabs.selectionVisible = false;
                        this.friendList.selectionVisible = true;
                        this.friendList.selectFirst();
                        return;
                    }
                    if (this.tabs.selectedIndex == 1) {
                        this.addFriendButton.selected = false;
                        this.tabs.selectionVisible = false;
                        this.requestList.selectionVisible = true;
                        this.requestList.selectFirst();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (this.friendList != null && this.friendList.selectionVisible) {
            // pressCode 1 on the first row or on an empty list returns focus to the tabs. It hides
            // the row's inner action selection and parks selectedIndex at -1; any other key goes
            // to the list.
            if (GameCanvas.instance.pressCode == 1) {
                if (this.friendList.selectedIndex == 0 || this.friendList.items.size() == 0) {
                    this.tabs.selectionVisible = true;
                    this.friendList.selectionVisible = false;
                    TextAreaItem textAreaItem = (TextAreaItem) this.friendList.getSelectedItem();
                    textAreaItem.item.selectionVisible = false;
                    this.friendList.selectedIndex = -1;
                    this.friendList.scrollToSelection();
                    return;
                }
            }
            this.friendList.update();
        } else if (this.requestList != null && this.requestList.selectionVisible) {
            // Same upward exit as in the friend list.
            if (GameCanvas.instance.pressCode == 1) {
                if (this.requestList.selectedIndex == 0 || this.requestList.items.size() == 0) {
                    this.tabs.selectionVisible = true;
                    this.requestList.selectionVisible = false;
                    TextAreaItem textAreaItem2 = (TextAreaItem) this.requestList.getSelectedItem();
                    textAreaItem2.item.selectionVisible = false;
                    this.requestList.selectedIndex = -1;
                    this.requestList.scrollToSelection();
                    return;
                }
            }
            this.requestList.update();
        }
    }

    /**
     * Dispatches on the event source. Several actions only set GameManager.instance.pendingState
     * and leave the rest to GameManager.
     */
    public final void onAction(Object obj, int i) {
        super.onAction(obj, i);
        if (obj == this.addFriendButton) {
            GameManager.instance.pendingState = 52;
        } else if (obj == this.tabs) {
            // Switching tabs rebuilds the list from the cached vector without refetching, and
            // leaves both lists unfocused so the tabs keep focus.
            if (this.tabs.selectedIndex == 0) {
                this.children.removeElement(this.requestList);
                this.children.removeElement(this.friendList);
                buildFriendList();
                this.children.addElement(this.friendList);
                this.friendList.selectionVisible = false;
                if (this.requestList != null) {
                    this.requestList.selectionVisible = false;
                }
            } else if (this.tabs.selectedIndex == 1) {
                // On the first visit there is no request data yet, so the fetch thread builds and
                // adds the list instead.
                if (this.requestList == null) {
                    reloadRequestsAsync();
                    return;
                }
                this.children.removeElement(this.friendList);
                this.children.removeElement(this.requestList);
                buildRequestList();
                this.children.addElement(this.requestList);
                this.friendList.selectionVisible = false;
                this.requestList.selectionVisible = false;
            }
        } else if (obj == this.friendList) {
            Item selectedItem = this.friendList.getSelectedItem();
            // State 0 rows map to friends by list index. Their inner selectedIndex follows the
            // order in which buildFriendList added the actions: 0 is "发信息", 1 is "查看" and 2 is
            // "删除".
            switch (selectedItem.state) {
                case 0:
                    selectedFriend = (UserInfo) this.friends.elementAt(this.friendList.selectedIndex);
                    TextAreaItem textAreaItem2 = (TextAreaItem) this.friendList.getSelectedItem();
                    if (textAreaItem2.item.selectedIndex == 0) {
                        SendMessageScreen.target = (UserInfo) this.friends.elementAt(this.friendList.selectedIndex);
                        GameManager.instance.pendingState = 9;
                        return;
                    } else if (textAreaItem2.item.selectedIndex != 1) {
                        if (textAreaItem2.item.selectedIndex == 2) {
                            selectedFriend = (UserInfo) this.friends.elementAt(this.friendList.selectedIndex);
                            FriendRemoveCheck deleteDialog = new FriendRemoveCheck(this);
                            deleteDialog.show("确认删除?");
                            GameManager.screenStack[1] = deleteDialog;
                            return;
                        }
                        return;
                    } else {
                        System.out.println("...............xiang xi ye............");
                        FriendHomeScreen.currentFriend = (UserInfo) this.friends.elementAt(this.friendList.selectedIndex);
                        FriendHomeScreen.targetScreen = "好友首页";
                        GameManager.instance.pendingState = 111;
                        System.out.println("...............xiang xi ye............");
                        return;
                    }
                case 1:
                    // page navigation row: previous or next page
                    TextAreaItem textAreaItem = (TextAreaItem) selectedItem;
                    // The text of the row's selected entry decides the direction; any entry other
                    // than "上一页" counts as the next page.
                    if (((Item) textAreaItem.item.selectableItems.elementAt(textAreaItem.item.selectedIndex)).text.equals("上一页")) {
                        System.out.println("...prePage");
                        this.friendPage--;
                        reloadFriendsAsync();
                        return;
                    }
                    System.out.println("...nextPage");
                    this.friendPage++;
                    reloadFriendsAsync();
                    return;
                default:
                    return;
            }
        } else if (obj == this.requestList) {
            Item selectedItem = this.requestList.getSelectedItem();
            // For request rows, inner index 0 is "添加", which accepts at once and refetches. Index
            // 1 is "拒绝", which asks for confirmation through ConfirmIgnoreDialog.
            switch (selectedItem.state) {
                case 0:
                    selectedFriend = (UserInfo) this.requests.elementAt(this.requestList.selectedIndex);
                    TextAreaItem textAreaItem4 = (TextAreaItem) this.requestList.getSelectedItem();
                    if (textAreaItem4.item.selectedIndex == 0) {
                        GameManager.acceptFriend(selectedFriend.uid);
                        reloadRequestsAsync();
                        return;
                    } else if (textAreaItem4.item.selectedIndex == 1) {
                        ConfirmIgnoreDialog confirmIgnoreDialog = new ConfirmIgnoreDialog(this);
                        confirmIgnoreDialog.show("确认忽略?");
                        GameManager.screenStack[1] = confirmIgnoreDialog;
                        return;
                    } else {
                        return;
                    }
                case 1:
                    // page navigation row: previous or next page
                    TextAreaItem textAreaItem3 = (TextAreaItem) selectedItem;
                    if (((Item) textAreaItem3.item.selectableItems.elementAt(textAreaItem3.item.selectedIndex)).text.equals("上一页")) {
                        System.out.println("...prePage");
                        this.requestPage--;
                        reloadRequestsAsync();
                        return;
                    }
                    System.out.println("...nextPage");
                    this.requestPage++;
                    reloadRequestsAsync();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Creates a new FriendListPanel on each call, so callers remove the old one from children
     * first and add the new one afterwards. Each friend becomes a TextAreaItem whose TextPanel
     * holds the name, the province and city, and three selectable actions. The actions are spaced
     * 5 px apart when width is below 200 and 10 px otherwise.
     */
    public final void buildFriendList() {
        this.friendList = new FriendListPanel();
        this.friendList.setWidth(this.innerWidth);
        this.friendList.scrollLocked = true;
        this.friendList.selectionVisible = false;
        this.friendList.listener = this;
        for (int i = 0; i < this.friends.size(); i++) {
            UserInfo userInfo = (UserInfo) this.friends.elementAt(i);
            TextAreaItem textAreaItem = new TextAreaItem();
            textAreaItem.width = this.friendList.contentWidth;
            TextPanel textPanel = new TextPanel();
            textPanel.paddingRight = 5;
            textPanel.paddingBottom = 2;
            textPanel.paddingTop = 2;
            textPanel.itemFont = Theme.smallFont;
            textPanel.clipEnabled = false;
            textAreaItem.layout(textPanel);
            textPanel.addAlignedText(userInfo.userName, 0);
            // The location shares the name's line at half the content width unless the name is at
            // least width/2 - 10 px wide (110 px for width 240). In that case it is added with
            // addAlignedText instead.
            if (Theme.smallFont.stringWidth(userInfo.userName) >= (this.width / 2) - 10) {
                textPanel.addAlignedText(new StringBuffer(String.valueOf(userInfo.province)).append(userInfo.city).toString(), 0);
            } else {
                textPanel.addAlignedItem(new StringBuffer(String.valueOf(userInfo.province)).append(userInfo.city).toString(), 0).x = this.friendList.contentWidth / 2;
            }
            textPanel.selectableItems.addElement(textPanel.addAlignedText("发信息", 5876190));
            Item item = new Item(5876190, "查看", textPanel.itemFont);
            textPanel.placeInline(item);
            if (this.width < 200) {
                item.x += 5;
            } else {
                item.x += 10;
            }
            textPanel.selectableItems.addElement(textPanel.items.lastElement());
            Item item2 = new Item(5876190, "删除", textPanel.itemFont);
            textPanel.placeInline(item2);
            if (this.width < 200) {
                item2.x += 5;
            } else {
                item2.x += 10;
            }
            textPanel.selectableItems.addElement(textPanel.items.lastElement());
            textPanel.selectionVisible = false;
            textPanel.setSelectedIndex(0);
            textAreaItem.layout(textPanel);
            this.friendList.appendItem(textAreaItem);
            textAreaItem.layout(textPanel);
        }
        // An empty page gets a placeholder built with width/40 (6 for width 240); otherwise paging
        // buttons are added from the counts of the last fetch.
        if (this.friends.size() == 0) {
            this.friendList.appendItem(GraphicsUtil.buildEmptyPage(this.friendList.contentWidth, (byte) (this.width / 40)));
        } else {
            GraphicsUtil.addPageButtons(this.friendList, this.width, this.friendPageCount, this.friendCurrentPage);
        }
        // The height is innerHeight+25 minus contentY, for example 264+25-78 = 211 for a 240x320
        // panel.
        this.friendList.setBounds(this.innerX, this.contentY, this.innerWidth, (this.innerHeight + 25) - this.contentY);
        this.friendList.selectionVisible = false;
    }

    /**
     * Builds requests the same way buildFriendList builds friends, but each row has two actions,
     * "添加" and "拒绝", with the second placed at half the list content width. It reads requests, so
     * prepareRequests must run first.
     */
    public final void buildRequestList() {
        this.requestList = new FriendListPanel();
        this.requestList.setWidth(this.innerWidth);
        this.requestList.scrollLocked = true;
        this.requestList.selectionVisible = false;
        this.requestList.listener = this;
        for (int i = 0; i < this.requests.size(); i++) {
            UserInfo userInfo = (UserInfo) this.requests.elementAt(i);
            TextAreaItem textAreaItem = new TextAreaItem();
            textAreaItem.width = this.friendList.contentWidth;
            TextPanel textPanel = new TextPanel();
            textPanel.paddingRight = 5;
            textPanel.paddingBottom = 2;
            textPanel.paddingTop = 2;
            textPanel.itemFont = Theme.smallFont;
            textPanel.clipEnabled = false;
            textAreaItem.layout(textPanel);
            textPanel.addAlignedText(userInfo.userName, 0);
            textPanel.addAlignedItem(new StringBuffer(String.valueOf(userInfo.province)).append(userInfo.city).toString(), 0).x = this.friendList.contentWidth / 2;
            textPanel.selectableItems.addElement(textPanel.addAlignedText("添加", 5876190));
            Item item = new Item(5876190, "拒绝", textPanel.itemFont);
            textPanel.placeInline(item);
            item.x = this.requestList.contentWidth / 2;
            textPanel.selectableItems.addElement(textPanel.items.lastElement());
            textPanel.selectionVisible = false;
            textPanel.setSelectedIndex(0);
            textAreaItem.layout(textPanel);
            this.requestList.appendItem(textAreaItem);
            textAreaItem.layout(textPanel);
        }
        if (this.requests.size() == 0) {
            this.requestList.appendItem(GraphicsUtil.buildEmptyPage(this.requestList.contentWidth, (byte) (this.width / 40)));
        } else {
            GraphicsUtil.addPageButtons(this.requestList, this.width, this.requestPageCount, this.requestCurrentPage);
        }
        this.requestList.setBounds(this.innerX, this.contentY, this.innerWidth, (this.innerHeight + 25) - this.contentY);
        this.requestList.selectionVisible = false;
    }

    /**
     * Marks GameManager busy before the thread starts; FriendRefreshThread clears the flag once it
     * has rebuilt the list.
     */
    private void reloadFriendsAsync() {
        GameManager.markBusy();
        new FriendRefreshThread(this).start();
    }

    /**
     * Same pattern as reloadFriendsAsync, using RequestRefreshThread.
     */
    private void reloadRequestsAsync() {
        GameManager.markBusy();
        new RequestRefreshThread(this).start();
    }

    /**
     * The right soft key leaves by setting pendingState to 0.
     */
    public final void onBack() {
        GameManager.instance.pendingState = 0;
    }

    /**
     * Static entry point that lets FriendRefreshThread run the private loadFriends.
     */
    static void refreshFriends(FriendScreen friendScreen) {
        friendScreen.loadFriends();
    }

    // fetches the current page of friend requests
    static void prepareRequests(FriendScreen friendScreen) {
        // As in loadFriends, the shared page counters are copied right after the fetch, and
        // requestPage is reset to the page returned.
        friendScreen.requests = GameManager.getFriendApplyList(friendScreen.requestPage, friendScreen.requestPageSize);
        friendScreen.requestPageCount = GameManager.pageCount;
        friendScreen.requestCurrentPage = GameManager.currentPage;
        friendScreen.requestPage = friendScreen.requestCurrentPage;
    }

    /**
     * Called from ConfirmIgnoreDialog after confirmation; the refetch runs on a new thread.
     */
    static void ignoreRequest(FriendScreen friendScreen, UserInfo userInfo) {
        GameManager.ignoreFriend(userInfo.uid);
        friendScreen.reloadRequestsAsync();
    }
}
