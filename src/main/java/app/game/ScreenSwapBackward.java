/*
 * Background thread that reloads MomentsScreen's player page, replaces whichever list is shown
 * with a rebuilt player list, and selects its first row.
 */
package app.game;

/**
 * Worker thread for MomentsScreen that reloads the player page and shows the player list.
 */
final class ScreenSwapBackward extends Thread {
    private MomentsScreen manager;

    ScreenSwapBackward(MomentsScreen parent) {
        this.manager = parent;
    }

    public final void run() {
        manager.playerItems = null;
        MomentsScreen.reloadPlayerPage(manager);

        // Both lists are removed first, so only the rebuilt player list stays in children.
        manager.children.removeElement(manager.playerList);
        manager.children.removeElement(manager.friendList);
        MomentsScreen.rebuildPlayerList(manager);
        manager.addItem(manager.playerList);

        manager.playerList.selectionVisible = true;
        if (manager.friendList != null) {
            manager.friendList.selectionVisible = false;
        }

        manager.playerList.selectFirst();
        // Runs last, after the new list is attached and selected.
        GameManager.clearBusy();
    }
}
