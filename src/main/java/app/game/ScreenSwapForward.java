/*
 * Background thread that reloads MomentsScreen's friend page, replaces whichever list is shown
 * with a rebuilt friend list, and selects its first row.
 */
package app.game;

/**
 * Worker thread for MomentsScreen that reloads the friend page and shows the friend list.
 */
final class ScreenSwapForward extends Thread {
    private MomentsScreen manager;

    ScreenSwapForward(MomentsScreen parent) {
        this.manager = parent;
    }

    public final void run() {
        manager.friendItems = null;
        MomentsScreen.loadFriendPage(manager);

        // Both lists are removed first, so only the rebuilt friend list stays in children.
        manager.children.removeElement(manager.playerList);
        manager.children.removeElement(manager.friendList);
        MomentsScreen.rebuildFriendList(manager);
        manager.addItem(manager.friendList);

        if (manager.playerList != null) {
            manager.playerList.selectionVisible = false;
        }

        manager.friendList.selectionVisible = true;
        manager.friendList.selectFirst();

        // Runs last, after the new list is attached and selected.
        GameManager.clearBusy();
    }
}
