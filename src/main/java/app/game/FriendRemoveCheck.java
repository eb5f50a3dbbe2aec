/*
 * A confirmation dialog for FriendScreen. When the result is 1 and GameManager.deleteFriend
 * succeeds, it removes the selected friend from FriendScreen's data and list. If that empties the
 * list, it refetches on a FriendRefreshThread.
 */
package app.game;

final class FriendRemoveCheck extends MessageDialog {
    private FriendScreen owner;

    FriendRemoveCheck(FriendScreen friendScreen) {
        this.owner = friendScreen;
    }

    public final void onClose() {
        if (this.result == 1 &&
                GameManager.deleteFriend(FriendScreen.selectedFriend.uid)) {
            // The vector element is removed first, while selectedIndex still points at the row
            // being deleted.
            this.owner.friends.removeElementAt(this.owner.friendList.selectedIndex);
            this.owner.friendList.removeSelected();
            if (this.owner.friends.size() == 0) {
                GameManager.markBusy();
                new FriendRefreshThread(this.owner).start();
            }
        }
    }
}
