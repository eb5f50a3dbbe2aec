/*
 * Plain holder for one user setting: a key, a description and a value.
 */
package app.game;

/**
 * 用户设置项(configId, configName, configValue)
 */
public final class CfgDetail {

    public String key;
    public String description;
    public String value;
}
