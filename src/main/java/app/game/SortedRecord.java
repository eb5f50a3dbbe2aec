/*
 * Key/value record that serves as its own sort key and comparator, ordering by key and then by
 * value.
 */
package app.game;

public final class SortedRecord implements PairComparator, SortKey {
    private String key;
    private String value;

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String str) {
        this.key = str;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String str) {
        this.value = str;
    }

    public final String primaryKey() {
        return this.key;
    }

    public final String secondaryKey() {
        return this.value;
    }

    /**
     * Both arguments must be SortedRecords with non-null fields; e.g. (a, z) against (a, b) ties
     * on key and returns the positive result of comparing z with b.
     */
    public final int compare(Object first, Object second) {
        SortedRecord a = (SortedRecord) first;
        SortedRecord b = (SortedRecord) second;
        int compareTo = a.key.compareTo(b.key);
        return compareTo == 0 ? a.value.compareTo(b.value) : compareTo;
    }
}
