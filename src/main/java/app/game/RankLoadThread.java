/*
 * Background page reload for GameListScreen. It nulls items so loadItems fetches again, rebuilds
 * and re-adds the list, then clears the busy flag.
 */
package app.game;

final class RankLoadThread extends Thread {

	RankLoadThread(GameListScreen owner) {
		this.owner = owner;
	}
	
	public final void run() {
		this.owner.items = null;
		GameListScreen.loadItemsFor(this.owner);
		this.owner.children.removeElement(this.owner.list);
		GameListScreen.rebuildList(this.owner);
		this.owner.addItem(this.owner.list);
		this.owner.list.selectionVisible = true;
		this.owner.list.selectFirst();
		GameManager.clearBusy();
	}

	private GameListScreen owner;

}
