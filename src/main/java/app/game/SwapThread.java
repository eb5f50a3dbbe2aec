/*
 * Refetches the top ranking and replaces both lists with a newly built topList that takes the
 * selection from friendList, then clears the busy flag at the end.
 */
package app.game;

final class SwapThread extends Thread {
    private RankingScreen owner;

    SwapThread(final RankingScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        RankingScreen.topRanking = null;
        RankingScreen.loadTopRankingFor(owner);
        owner.children.removeElement(owner.friendList);
        owner.children.removeElement(owner.topList);
        RankingScreen.buildTopListFor(owner);
        owner.addItem(owner.topList);
        if (owner.friendList != null) {
            owner.friendList.selectionVisible = false;
        }
        owner.topList.selectionVisible = true;

        owner.topList.selectFirst();

        GameManager.clearBusy();
    }
}
