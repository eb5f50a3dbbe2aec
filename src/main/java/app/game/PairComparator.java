/*
 * Orders two objects, returning negative, zero or positive as in Comparable.
 */
package app.game;

public interface PairComparator {
    int compare(Object first, Object second);
}
