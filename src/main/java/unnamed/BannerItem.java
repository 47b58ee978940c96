package unnamed;

import com.zaltanor.androidnative.enums.TextPosition;

/**
 * One banner of the lobby's promotion row.
 */
public class BannerItem {

    public final int bannerId;
    public final TextPosition textPosition;

    public BannerItem(int bannerId, TextPosition textPosition) {
        this.bannerId = bannerId;
        this.textPosition = textPosition;
    }
}
