package app.game;

final class ChallengeReloadThread extends Thread {

	private ChallengeScreen screen;

	ChallengeReloadThread(ChallengeScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		ChallengeScreen.reloadChallenges(screen);

		screen.children.removeElement(screen.ownPanel);
		screen.children.removeElement(screen.receivedPanel);
		screen.buildOwnPanel();
		screen.addItem(screen.ownPanel);
		screen.ownPanel.selectionVisible = true;
		if (screen.receivedPanel != null) {
			screen.receivedPanel.selectionVisible = false;
		}

		screen.ownPanel.selectFirst();

		GameManager.clearBusy();
	}
}
