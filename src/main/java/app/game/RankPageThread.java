/*
 * Reloads the current page of scores and rebuilds the list on its own thread, restoring selection,
 * then clears the busy flag set by startPageThread.
 */
package app.game;

final class RankPageThread extends Thread {
    private RankSinglePageScreen owner;

    RankPageThread(final RankSinglePageScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        RankSinglePageScreen.reloadEntries(owner);
        owner.children.removeElement(owner.list);
        RankSinglePageScreen.rebuildList(owner);
        owner.addItem(owner.list);
        owner.list.selectionVisible = true;
        owner.list.selectFirst();

        GameManager.clearBusy();
    }
}
