/*
 * Supplies a primary and a secondary string key for ordering objects.
 */
package app.game;

public interface SortKey {
    String primaryKey();

    String secondaryKey();
}
