/*
 * Sends a challenge request off the UI thread when StartScreen's confirm button is chosen in level
 * mode. It passes the chosen duration, the opponent and the leaderboard id of the level at
 * levelIndex, then clears the busy marker the screen set. Finally it acts on the returned status.
 */
package app.game;

final class LevelLoadThread extends Thread {

    private StartScreen parent;

    LevelLoadThread(StartScreen startScreen) {
        parent = startScreen;
    }

    public final void run() {
        
        String levelId = ((ShareInfo) StartScreen.levels
                .elementAt(parent.levelIndex)).leaderboardId;

        ChallengeInfo data = GameManager.sponsorChallenge(StartScreen.getLastLevel(parent),
                parent.durationItem.text.trim(), StartScreen.opponentUid, levelId);

        GameManager.clearBusy();

        if (data != null) {
            // Status "0" stores the challenger id and level, restores the display and gives the
            // level id to the callback. "3001" opens a result dialog, and any other status shows
            // the server message. A null reply does nothing beyond clearing busy.
            if ("0".equals(data.status)) {/*成功*/
                GameManager.challengerId = data.challengerId;
                GameManager.restoreDisplay();
                GameManager.leaderboardId = levelId;
                System.out.println("....................levelId:"+levelId);
                GameManager.callback.onMessage(levelId);
            } else if ("3001".equals(data.status)) {
                StartScreen.showResult(parent, data.message);
            } else {
                GameManager.showMessage(data.message);
            }
        }
    }
}
