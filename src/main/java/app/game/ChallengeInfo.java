package app.game;

/**
 * 挑战信息
 */
public final class ChallengeInfo {

    /**
     * Holds both challengerId and challengerUid; this class never relates the two.
     */
    public String challengerId;
    public String content;    // 挑战内容
    public String challengerUid;
    public String leaderboardId;
    public String status;    // 状态
    public String message;   // 服务器消息
    public int kind;       // challengerType: 0 单挑, 5 擂台
}
