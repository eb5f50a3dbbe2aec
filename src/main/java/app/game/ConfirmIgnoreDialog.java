package app.game;

final class ConfirmIgnoreDialog extends MessageDialog {
    private FriendScreen screen;

    ConfirmIgnoreDialog(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void onClose() {
        if (this.result == 1) {
            FriendScreen.removeFriend(this.screen, FriendScreen.selectedFriend);
        }
    }
}
