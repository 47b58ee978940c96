package unnamed;

import com.squareup.picasso.Picasso;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zaltanor.androidnative.R;

public class ImageLoader {

    /**
     * Created on the first call. Later calls ignore their context argument and reuse the first
     * one.
     */
    private static ImageLoader instance = null;

    private final Picasso picasso;

    // transparent drawable used when no placeholder is provided
    private static final Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);

    private ImageLoader(Context context) {
        this.picasso = Picasso.with(context);
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Loads the image at the given url into the view, showing the placeholder meanwhile.
     * Without a url only the placeholder (or an empty drawable) is shown.
     *
     * @param imageView       the target {@link ImageView}
     * @param url             image url
     * @param placeholderResId placeholder resource id
     */
    public void loadImage(ImageView imageView, String url, int placeholderResId) {
        // A placeholderResId of 0 means none. Without a url, the placeholder or R.drawable.empty
        // is shown directly. With a url, the placeholder or a transparent drawable is shown while
        // loading.
        if (StringUtils.isNullOrEmpty(url)) {
            if (placeholderResId == 0) {
                picasso.load(R.drawable.empty).into(imageView);
            } else {
                picasso.load(placeholderResId).into(imageView);
            }

        } else {
            if (placeholderResId == 0) {
                picasso.load(url).placeholder(transparentDrawable).into(imageView);
            } else {
                picasso.load(url).placeholder(placeholderResId).into(imageView);
            }
        }
    }
}
