/*
 * Fetches the current tab 1 page for a FriendHomeScreen off the calling thread. It swaps whichever
 * list was shown for a newly built friendList, gives that list focus on its first row, and clears
 * the busy flag set by reloadFriendPage.
 */
package app.game;

final class ListPageRefreshThread extends Thread {
    private FriendHomeScreen owner;

    ListPageRefreshThread(FriendHomeScreen homeScreen) {
        this.owner = homeScreen;
    }

    public final void run() {
        FriendHomeScreen.loadFriendEntries(this.owner);
        this.owner.children.removeElement(this.owner.gameList);
        // friendList is still null on the first fetch, before any tab 1 list has been built.
        if (this.owner.friendList != null) {
            this.owner.children.removeElement(this.owner.friendList);
        }
        this.owner.buildFriendList();
        this.owner.addItem(this.owner.friendList);
        this.owner.friendList.selectionVisible = true;
        if (this.owner.gameList != null) {
            this.owner.gameList.selectionVisible = false;
        }
        this.owner.friendList.selectFirst();
        GameManager.clearBusy();
    }
}
