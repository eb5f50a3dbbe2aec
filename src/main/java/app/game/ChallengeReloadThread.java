/*
 * A background thread that re-fetches the challenge page held in the screen's paging state and
 * swaps a freshly built own-challenge panel in place of the old one and of any result panel. It
 * then focuses that panel's first row and finally releases the busy flag set before the thread was
 * started.
 */
package app.game;

final class ChallengeReloadThread extends Thread {

	private ChallengeScreen screen;

	ChallengeReloadThread(ChallengeScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		ChallengeScreen.reloadChallenges(screen);

		screen.children.removeElement(screen.ownPanel);
		screen.children.removeElement(screen.resultPanel);
		screen.buildOwnPanel();
		screen.addItem(screen.ownPanel);
		screen.ownPanel.selectionVisible = true;
		if (screen.resultPanel != null) {
			screen.resultPanel.selectionVisible = false;
		}

		screen.ownPanel.selectFirst();

		GameManager.clearBusy();
	}
}
