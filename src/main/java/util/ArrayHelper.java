package util;

public final class ArrayHelper {

    private ArrayHelper() {
    }

    /** The first position of value in array, or -1. */
    public static int indexOf(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }
}
