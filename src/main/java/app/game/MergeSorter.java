/*
 * Sorts an array in place with a bottom-up merge sort that doubles the run width on each pass and
 * copies each merged range back from a temp buffer.
 */
package app.game;

/**
 * 稳定的归并排序(CLDC没有Arrays.sort)
 */
public final class MergeSorter {

    public static void sort(Object[] array, PairComparator comparator) {
        Object[] temp = new Object[array.length];
        for (int width = 1; width < array.length; width *= 2) {
            for (int lo = 0; lo < array.length - width; lo += width * 2) {
                int mid = lo + width;
                int hi = Math.min(lo + width * 2, array.length);
                int i = lo, j = mid, k = lo;
                while (i < mid && j < hi) {
                    // The right element is taken only when it is strictly smaller, so equal
                    // elements keep their order and the sort stays stable.
                    temp[k++] = comparator.compare(array[j], array[i]) < 0 ? array[j++] : array[i++];
                }
                while (i < mid) {
                    temp[k++] = array[i++];
                }
                while (j < hi) {
                    temp[k++] = array[j++];
                }
                System.arraycopy(temp, lo, array, lo, hi - lo);
            }
        }
    }
}
