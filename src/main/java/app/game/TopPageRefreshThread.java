/*
 * Refetches the tab 0 page for a FriendHomeScreen and replaces whichever list was shown with a
 * rebuilt gameList. It then focuses the first row and clears the busy flag set by reloadGamePage.
 */
package app.game;

final class TopPageRefreshThread extends Thread {
    private FriendHomeScreen owner;

    TopPageRefreshThread(FriendHomeScreen homeScreen) {
        this.owner = homeScreen;
    }

    public final void run() {
        FriendHomeScreen.refreshGameEntries(this.owner);
        this.owner.children.removeElement(this.owner.gameList);
        this.owner.children.removeElement(this.owner.friendList);
        this.owner.buildGameList();
        this.owner.addItem(this.owner.gameList);
        this.owner.gameList.selectionVisible = true;
        // friendList stays null until tab 1 has been loaded once.
        if (this.owner.friendList != null) {
            this.owner.friendList.selectionVisible = false;
        }
        this.owner.gameList.selectFirst();
        GameManager.clearBusy();
    }
}
