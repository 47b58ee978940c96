package unnamed;

import android.graphics.Color;

/**
 * System color(hex value) manipulation
 */

public class ColorUtils {

    private static final LogcatLogger log = AppLogger.getLogger(ColorUtils.class);

    /**
     * @param color Hex value eg. 0xffFFFFFF (white opaque)
     * @return a darker int color
     */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value (brightness) to 70% and keeps hue and saturation, e.g. 1.0 becomes
        // 0.7.
        hsv[2] *= 0.7f;
        // HSVToColor without an alpha argument always returns a fully opaque color.
        return Color.HSVToColor(hsv);
    }

    /**
     * Attempts to parse the given <code>colorString</code> into an integer that can be used
     * by {@link android.graphics.Color}. Returns <code>defaultColor</code> if it cannot be parsed.
     */
    public static int parseColor(String colorString, int defaultColor) {
        int result = defaultColor;
        if (!StringUtils.isNullOrEmpty(colorString)) {
            try {
                if (colorString.startsWith("#")) {
                    result = Color.parseColor(colorString.trim());
                } else {
                    result = Color.parseColor("#" + colorString.trim());
                }
            } catch (IllegalArgumentException e) {
                log.error("Unable to parse color: " + colorString, e);
            }
        }
        return result;
    }

    public static String toHexString(int color) {
        // Masks off alpha and pads to six lowercase hex digits, e.g. 0x80FF0000 gives "#ff0000".
        return String.format("#%06x", 0xFFFFFF & color);
    }
}
