/*
 * Bit-mask helpers for int flag sets.
 */
package util;

public final class FlagUtils {

    private FlagUtils() {
    }

    public static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set. For example, flags 0b0110 with flag 0b0011
        // gives false.
        return (flags & flag) == flag;
    }

    public static int addFlag(int flags, int flag) {
        return flags | flag;
    }

    public static int removeFlag(int flags, int flag) {
        return flags & ~flag;
    }

    /** Adds {@code add} and removes {@code remove}. */
    public static int replaceFlag(int flags, int add, int remove) {
        // Removal runs last, so a bit in both add and remove ends up cleared.
        return removeFlag(addFlag(flags, add), remove);
    }
}
