/*
 * Reads the nickname and phone fields of an AddFriendScreen, trims them and stores them as search
 * keys. It then switches to pending state 53 and clears the busy flag that was set before it
 * started. A field whose text is null gives an empty key.
 */
package app.game;

final class FriendSearchThread extends Thread {
    private AddFriendScreen owner;

    FriendSearchThread(AddFriendScreen addFriendScreen) {
        this.owner = addFriendScreen;
    }

    public final void run() {
        String nickname;
        if (this.owner.nicknameField.text != null) {
            nickname = this.owner.nicknameField.text.trim();
        } else {
            nickname = "";
        }

        if (nickname == null) {
            nickname = "";
        }

        FriendSearchResultScreen.setSearchKeys(nickname,
                this.owner.phoneField.text == null ? "" : this.owner.phoneField.text.trim());
        GameManager.instance.pendingState = 53;
        GameManager.clearBusy();
    }
}
