/*
 * Clears AchieveScreen.achieveList, reloads through loadRanking and rebuilds achieveMenu on its
 * own thread, then hides pageMenu's selection, selects the first achieveMenu entry and clears the
 * busy flag.
 */
package app.game;

final class DismissThread extends Thread {
    private AchieveScreen owner;

    DismissThread(final AchieveScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        AchieveScreen.achieveList = null;
        AchieveScreen.loadRanking(owner);
        owner.children.removeElement(owner.achieveMenu);
        AchieveScreen.refreshAchieveMenu(owner);
        if (owner.pageMenu != null) {
            owner.pageMenu.selectionVisible = false;
        }
        owner.achieveMenu.selectionVisible = true;

        owner.achieveMenu.selectFirst();
        owner.addItem(owner.achieveMenu);

        GameManager.clearBusy();
    }
}
