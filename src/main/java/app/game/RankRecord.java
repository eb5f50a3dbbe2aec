package app.game;

public final class RankRecord {

    public String title;
    public String url;
    public String line2;
    public String line3;
    public String line4;
    public int count;

    public RankRecord() {
        String empty = "";
        line2 = empty;
        line3 = empty;
        line4 = empty;
    }
}
