package app.game;

public interface PairComparator {
    int compare(Object obj, Object obj2);
}
