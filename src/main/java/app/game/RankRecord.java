/*
 * Record with ids, sender, content, date and an int status; the text fields start empty and the
 * ids start null.
 */
package app.game;

public final class RankRecord {

    public String id;
    public String fromId;
    public String sender;
    public String content;
    public String date;
    public int status;

    public RankRecord() {
        String empty = "";
        sender = empty;
        content = empty;
        date = empty;
    }
}
