package unnamed;

public class StringUtils {

    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Checks whether certain {@link String} contains or not another {@link String} ignoring it's case.
     *
     * @param string {@link String} that is going to be compared with.
     * @param other  {@link String} that is going to be compared to.
     * @return true if contained (also when other is empty) or false if not.
     */
    public static boolean containsIgnoreCase(String string, String other) {

        // Null on either side gives false, even when both are null. An empty other gives true for
        // any non-null string.
        if (string == null || other == null)
            return false;

        final int len = other.length();
        if (len == 0) {
            return true;
        }
        // Search backwards from the last possible start position, and return false if
        // "other" is not found at any starting position.
        for (int i = string.length() - len; i >= 0; i--) {
            if (string.regionMatches(true, i, other, 0, len)) {
                return true;
            }
        }
        return false;
    }
}
