/*
 * Orders SortKey objects by primary key, breaking ties by secondary key; any other argument type
 * fails the cast.
 */
package app.game;

final class ItemComparator implements PairComparator {
    public final int compare(final Object o1, final Object o2) {
        final SortKey sk1 = (SortKey) o1;
        final SortKey sk2 = (SortKey) o2;

        int result;
        if ((result = sk1.primaryKey().compareTo(sk2.primaryKey())) == 0) {
            return sk1.secondaryKey().compareTo(sk2.secondaryKey());
        } else {
            return result;
        }
    }
}
