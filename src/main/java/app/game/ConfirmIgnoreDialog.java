/*
 * Confirmation dialog for ignoring a friend request: a result of 1 on close ignores
 * FriendScreen.selectedFriend and refetches the request list.
 */
package app.game;

final class ConfirmIgnoreDialog extends MessageDialog {
    private FriendScreen screen;

    ConfirmIgnoreDialog(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void onClose() {
        if (this.result == 1) {
            FriendScreen.ignoreRequest(this.screen, FriendScreen.selectedFriend);
        }
    }
}
