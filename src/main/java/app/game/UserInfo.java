/*
 * Profile record for one user, filled in by other code; AchieveScreen reads its name, achievement
 * count and gameFeint for ranking rows and passes it on when a row is opened. The text fields
 * start as empty strings except uid, title and profilePictureUrl, which start null, and signature,
 * which has a fixed default.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class UserInfo {

    public String uid;
    public String title;
    public String userName;
    public String province;
    public String city;
    public String profilePictureUrl;
    public Image avatar;
    public String signature;
    private String gameName;
    public int score;
    public int rank;
    public String gameFeint;
    /**
     * Kept as text so it can be appended directly into display strings.
     */
    public String achieveCount;
    public String extraInfo;

    public UserInfo() {
        uid = null;
        title = null;
        userName = "";
        province = "";
        city = "";
        avatar = null;
        signature = "\u5F00\u5FC3";
        gameName = "";
        gameFeint = "";
        achieveCount = "";
        extraInfo = "";
    }

    /**
     * Builds a one-line debug summary; the achieve slot prints the literal 0 and online prints
     * false, and a null profilePictureUrl shows as "null".
     */
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("User name ");
        buf.append(userName);
        buf.append(" province ");
        buf.append(province);
        buf.append("  city ");
        buf.append(city);
        buf.append(" profilePictureUrl  ");
        buf.append(profilePictureUrl);
        buf.append(" sig ");
        buf.append(signature);
        buf.append(" gameName ");
        buf.append(gameName);
        buf.append(" achieve ");
        String gotAchieveStr = "0";
        buf.append(gotAchieveStr);
        buf.append(" score ");
        buf.append(score);
        buf.append(" rank ");
        buf.append(rank);
        buf.append(" online ");
        boolean isOnline = false;
        buf.append(isOnline);
        buf.append("  gameFeint ");
        buf.append(gameFeint);
        return buf.toString();
    }
}
