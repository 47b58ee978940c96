/*
 * Immutable record of a resource URI and the local file path it is cached at. It is packed into a
 * Parcel so it can be returned across a Binder call, such as the prefetch service's
 * getCachedResource.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class CachedResource implements Parcelable {
    public final String uri;
    public final String filePath;

    public CachedResource(String uri, String filePath) {
        this.uri = uri;
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(filePath);
    }

    /**
     * Reads the two strings in the same order that writeToParcel writes them. Changing either
     * order alone would swap uri and filePath.
     */
    private CachedResource(Parcel in) {
        uri = in.readString();
        filePath = in.readString();
    }

    public static final Creator<CachedResource> CREATOR = new Creator<CachedResource>() {
        public CachedResource createFromParcel(Parcel in) {
            return new CachedResource(in);
        }

        public CachedResource[] newArray(int size) {
            return new CachedResource[size];
        }
    };
}
