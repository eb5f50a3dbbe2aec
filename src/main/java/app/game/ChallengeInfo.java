package app.game;

/**
 * 挑战信息
 */
public final class ChallengeInfo {

    public String title;   // challengerId
    public String text;    // 挑战内容
    public String author;  // challengerUid
    public String url;     // leaderboardId
    public String date;    // 状态
    public String extra;   // 服务器消息
    public int kind;       // challengerType: 0 单挑, 5 擂台
}
