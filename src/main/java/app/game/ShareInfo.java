package app.game;

public final class ShareInfo {

    public String title;
    public String url;
    public String desc;
    public String imageUrl;

    public ShareInfo() {
        String empty = "";
        title = empty;
        url = empty;
        desc = empty;
        imageUrl = empty;
    }
}
