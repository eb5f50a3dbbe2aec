/*
 * Refetches the current result page of a FriendSearchResultScreen and replaces its list with a
 * rebuilt one. It then focuses the first row and clears the busy flag set by reloadResults.
 */
package app.game;

final class SearchResultsRefreshThread extends Thread {
    private FriendSearchResultScreen owner;

    SearchResultsRefreshThread(FriendSearchResultScreen resultScreen) {
        this.owner = resultScreen;
    }

    public final void run() {
        FriendSearchResultScreen.refreshResults(this.owner);
        // The old list is removed first, so children holds only one result list.
        this.owner.children.removeElement(this.owner.resultList);
        FriendSearchResultScreen.rebuildResultList(this.owner);
        this.owner.addItem(this.owner.resultList);
        this.owner.resultList.selectionVisible = true;
        this.owner.resultList.selectFirst();
        GameManager.clearBusy();
    }
}
