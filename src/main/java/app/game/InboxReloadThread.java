/*
 * Reloads a MessageScreen's system messages in the background. It nulls newSysMessages when the
 * screen is showing more, otherwise sysMessages, then reloads. It swaps both lists out for a
 * rebuilt sysList, focuses its first row, and clears the busy flag.
 */
package app.game;

final class InboxReloadThread extends Thread {

	InboxReloadThread(MessageScreen owner) {
		this.owner = owner;
	}
	
	public final void run() {
		if (MessageScreen.isShowingMore(this.owner)) {
			MessageScreen.newSysMessages = null;
		} else {
			MessageScreen.sysMessages = null;
		}
		System.out.println("this is reloadSysMsg");
		MessageScreen.loadPage(this.owner);
		System.out.println("this is reloadSysMsg");
		this.owner.children.removeElement(owner.myList);
		this.owner.children.removeElement(owner.sysList);
		MessageScreen.rebuildSysList(this.owner);
		this.owner.addItem(owner.sysList);
		if (owner.myList != null)
			owner.myList.selectionVisible = false;
		this.owner.sysList.selectionVisible = true;
		this.owner.sysList.selectFirst();
		GameManager.clearBusy();
	}

	private MessageScreen owner;

}
