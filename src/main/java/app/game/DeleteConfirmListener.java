/*
 * Confirmation dialog that deletes the owner screen's message when it closes with result 1.
 */
package app.game;

final class DeleteConfirmListener extends MessageDialog {

	DeleteConfirmListener(MessageDetailScreen owner) {
		this.owner = owner;
	}
	
	public final void onClose() {
		if (result == 1) {
			MessageDetailScreen.deleteMessage(this.owner);
		}
	}

	private MessageDetailScreen owner;

}
