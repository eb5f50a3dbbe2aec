/*
 * Holds a link's title, image and details URLs and player count, all starting empty.
 */
package app.game;

public final class LinkInfo {

    public String title;
    public String imageUrl;
    public String detailsUrl;
    public String playerCount;

    public LinkInfo() {
        String empty = "";
        title = empty;
        imageUrl = empty;
        detailsUrl = empty;
        playerCount = empty;
    }
}
