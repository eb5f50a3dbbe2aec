/*
 * Background rebuild of a MessageScreen's own messages. It nulls the cache, reloads, replaces both
 * lists with a rebuilt myList, focuses its first row, and clears the busy flag.
 */
package app.game;

final class OutboxRebuildThread extends Thread {

	OutboxRebuildThread(MessageScreen owner) {
		this.owner = owner;
	}
	
	public final void run() {
		MessageScreen.messages = null;
		MessageScreen.reloadMessages(this.owner);
		this.owner.children.removeElement(owner.myList);
		this.owner.children.removeElement(owner.sysList);
		this.owner.buildMyList();
		this.owner.addItem(owner.myList);
		if (owner.sysList != null) {
			owner.sysList.selectionVisible = false;
		}
		this.owner.myList.selectionVisible = true;
		this.owner.myList.selectFirst();
		GameManager.clearBusy();
	}

	private MessageScreen owner;

}
