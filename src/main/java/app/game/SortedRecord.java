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

    public final int compare(Object obj, Object obj2) {
        SortedRecord sortedRecord = (SortedRecord) obj;
        SortedRecord sortedRecord2 = (SortedRecord) obj2;
        int compareTo = sortedRecord.key.compareTo(sortedRecord2.key);
        return compareTo == 0 ? sortedRecord.value.compareTo(sortedRecord2.value) : compareTo;
    }
}
