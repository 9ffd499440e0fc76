package util;

/**
 * Creates objects from class names given at run time (e.g. manifest meta-data).
 */
public class ReflectionUtil {

    /**
     * A null name gives null; a class that is missing or has no public no-arg constructor throws.
     */
    public static Object newInstance(String className) throws ReflectiveOperationException {
        if (className == null) {
            return null;
        }
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
