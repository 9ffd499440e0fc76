/*
 * Null-tolerant list helpers: a null collection counts as empty, so size, search and convert need
 * no null checks. find builds on indexOf, and Converter and Filter are the callbacks these methods
 * take.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListUtil {

    public interface Converter<S, T> {
        T convert(S source);
    }

    public interface Filter<T> {
        boolean accept(T item);
    }

    private ListUtil() {
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    /**
     * True for negative indices and for any index on a null or empty list.
     */
    public static boolean isOutOfRange(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    public static <T> T find(List<T> list, Filter<? super T> filter) {
        int index = indexOf(list, filter);
        // Returns null both when nothing matches and when the matching element is itself null.
        return index < 0 ? null : list.get(index);
    }

    public static <T> int indexOf(List<T> list, Filter<? super T> filter) {
        for (int i = 0; i < size(list); i++) {
            if (filter.accept(list.get(i))) return i;
        }
        return -1;
    }

    public static <S, T> List<T> convert(List<S> list, Converter<? super S, ? extends T> converter) {
        // A null input gives an empty list. The result is always a new ArrayList that the caller
        // owns.
        List<T> result = new ArrayList<>(size(list));
        for (int i = 0; i < size(list); i++) {
            result.add(converter.convert(list.get(i)));
        }
        return result;
    }

    public static <T> List<T> singletonList(T item) {
        // Unlike Collections.singletonList, this list stays modifiable.
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }
}
