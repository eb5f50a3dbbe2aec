package app.game;

/**
 * 成就信息
 */
public final class AchievementInfo {

    /**
     * Plain data holder: every field is public and unchecked, so any string may be null.
     */
    public String title;       // 成就名称
    public String description;    // 成就描述
    public int points;          // 积分
    public boolean unlocked;   // 是否已解锁
    public String unlockDate;        // 解锁日期
}
