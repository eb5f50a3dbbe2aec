package app.game;

public final class LinkInfo {

    public String title;
    public String url;
    public String desc;
    public String imageUrl;

    public LinkInfo() {
        String empty = "";
        title = empty;
        url = empty;
        desc = empty;
        imageUrl = empty;
    }
}
