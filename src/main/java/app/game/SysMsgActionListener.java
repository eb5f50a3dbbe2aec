/*
 * Confirmation dialog that deletes MessageScreen.selected from its owner when closed with result
 * 1.
 */
package app.game;

final class SysMsgActionListener extends MessageDialog {

	SysMsgActionListener(MessageScreen owner) {
		this.owner = owner;
	}
	
	public final void onClose() {
		if (result == 1) {
			MessageScreen.deleteSelected(this.owner, MessageScreen.selected);
		}
	}
	
	private MessageScreen owner;

}
