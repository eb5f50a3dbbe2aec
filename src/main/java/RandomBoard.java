/*
 * Holds board dimensions set by setup and fills an array of count random values.
 */
import java.util.Random;

public class RandomBoard {

    int width;
    int[] values;
    int count;
    int height;
    Random random;

    public RandomBoard() {
        random = new Random();
    }

    public void setup(int width, int count, int height) {
        this.width = width;
        this.count = count;
        this.height = height;
    }

    public void fill() {
        if (count > 0) {
            values = new int[count];
            for (int i = 0; i < count; i++) {
                // The unsigned shift clears the sign bit, so the remainder is always 0 to 3.
                values[i] = (random.nextInt() >>> 1) % 4;
            }
        }
    }
}
