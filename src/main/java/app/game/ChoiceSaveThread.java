/*
 * Reloads the setting records and rebuilds the settings list on its own thread, then clears the
 * busy flag set by reloadSettingsAsync.
 */
package app.game;

final class ChoiceSaveThread extends Thread {
    private PersonalSettingsScreen owner;

    ChoiceSaveThread(final PersonalSettingsScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        PersonalSettingsScreen.reloadRecords(owner);
        owner.children.removeElement(owner.list);
        PersonalSettingsScreen.rebuildList(owner);
        owner.addItem(owner.list);
        owner.list.selectionVisible = true;
        owner.list.selectFirst();

        GameManager.clearBusy();
    }
}
