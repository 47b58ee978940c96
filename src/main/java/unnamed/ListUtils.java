/*
 * Two list helpers: converting to ArrayList, and case-insensitive membership.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> toArrayList(List<T> list) {
        // An ArrayList comes back as the same instance, so changes to the result also change the
        // caller's list; any other List is copied.
        return list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<T>(list);
    }
    public static boolean containsIgnoreCase(List<String> list, String find) {
        for (String item : list) {
            // Null items never match, but a null find throws on the first item.
            if (find.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }
}
