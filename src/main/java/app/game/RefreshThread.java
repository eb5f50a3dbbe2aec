package app.game;

/**
 * Reloads a ChallengeScreen's results off the UI thread. It removes both the own panel and the
 * result panel, rebuilds and re-adds only the result panel, gives it the selection and finally
 * clears the busy marker.
 */
final class RefreshThread extends Thread {

    private ChallengeScreen parent;

    RefreshThread(ChallengeScreen startScreen) {
        parent = startScreen;
    }

    public final void run() {
        ChallengeScreen.loadResults(parent);

        parent.children.removeElement(parent.ownPanel);

        parent.children.removeElement(parent.resultPanel);
        parent.buildResultPanel();
        parent.addItem(parent.resultPanel);
        parent.resultPanel.selectionVisible = true;
        if (parent.ownPanel != null) {
            parent.ownPanel.selectionVisible = false;
        }
        parent.resultPanel.selectFirst();

        GameManager.clearBusy();

    }
}
