/*
 * Holds a share entry's title, type, parent id and leaderboard id, each starting as an empty
 * string.
 */
package app.game;

public final class ShareInfo {

    public String title;
    public String type;
    public String parentId;
    public String leaderboardId;

    public ShareInfo() {
        String empty = "";
        title = empty;
        type = empty;
        parentId = empty;
        leaderboardId = empty;
    }
}
