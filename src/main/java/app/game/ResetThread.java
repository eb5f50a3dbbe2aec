/*
 * Refetches the friend ranking and replaces both lists with a freshly built friendList on its own
 * thread, clearing the busy flag at the end.
 */
package app.game;

final class ResetThread extends Thread {
    private RankingScreen owner;

    ResetThread(final RankingScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        // Read before the rebuild replaces friendList, so the new list keeps the old one's
        // selection visibility.
        boolean paging = owner.friendList != null && owner.friendList.selectionVisible;
        owner.friendRanking = null;
        RankingScreen.loadFriendRankingFor(owner);
        owner.children.removeElement(owner.topList);
        owner.children.removeElement(owner.friendList);
        RankingScreen.buildFriendListFor(owner);
        owner.addItem(owner.friendList);
        if (owner.topList != null) {
            owner.topList.selectionVisible = false;
        }
        owner.friendList.selectionVisible = paging;
        if (paging) {
            owner.friendList.selectFirst();
        }

        GameManager.clearBusy();
    }
}
