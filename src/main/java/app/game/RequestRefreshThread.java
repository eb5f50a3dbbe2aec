/*
 * Background job that fetches the current request page and removes both lists from FriendScreen's
 * children. It then builds and adds a new request list, focuses its first entry and clears the
 * busy flag set by reloadRequestsAsync.
 */
package app.game;

final class RequestRefreshThread extends Thread {
    private FriendScreen screen;

    RequestRefreshThread(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void run() {
        FriendScreen.prepareRequests(this.screen);
        this.screen.children.removeElement(this.screen.friendList);
        this.screen.children.removeElement(this.screen.requestList);
        this.screen.buildRequestList();
        this.screen.addItem(this.screen.requestList);
        this.screen.requestList.selectionVisible = true;
        if (this.screen.friendList != null) {
            this.screen.friendList.selectionVisible = false;
        }
        this.screen.requestList.selectFirst();
        GameManager.clearBusy();
    }
}
