package app.game;

/**
 * 成就信息
 */
public final class AchievementInfo {

    public String title;       // 成就名称
    public String subtitle;    // 成就描述
    public int count;          // 积分
    public boolean selected;   // 是否已解锁
    public String icon;        // 解锁日期
}
