package app.game;

final class RefreshThread extends Thread {

    private ChallengeScreen parent;

    RefreshThread(ChallengeScreen startScreen) {
        parent = startScreen;
    }

    public final void run() {
        ChallengeScreen.refreshOtherList(parent);

        parent.children.removeElement(parent.ownPanel);

        parent.children.removeElement(parent.receivedPanel);
        parent.buildReceivedPanel();
        parent.addItem(parent.receivedPanel);
        parent.receivedPanel.selectionVisible = true;
        if (parent.ownPanel != null) {
            parent.ownPanel.selectionVisible = false;
        }
        parent.receivedPanel.selectFirst();

        GameManager.clearBusy();

    }
}
