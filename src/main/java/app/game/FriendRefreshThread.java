/*
 * Background job that refetches the current friend page and replaces whichever list FriendScreen
 * shows with a new friend list. It then focuses the list's first entry and clears the busy flag
 * that reloadFriendsAsync set before starting it.
 */
package app.game;

final class FriendRefreshThread extends Thread {
    private FriendScreen screen;

    FriendRefreshThread(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void run() {
        FriendScreen.refreshFriends(this.screen);
        this.screen.children.removeElement(this.screen.friendList);
        this.screen.children.removeElement(this.screen.requestList);
        this.screen.buildFriendList();
        this.screen.addItem(this.screen.friendList);
        this.screen.friendList.selectionVisible = true;
        if (this.screen.requestList != null) {
            this.screen.requestList.selectionVisible = false;
        }
        this.screen.friendList.selectFirst();
        GameManager.clearBusy();
    }
}
