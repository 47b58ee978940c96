/*
 * Holds a game category (id, color, display name) as a search result that can travel through an
 * Android Parcel. It is built from an API Category, from raw values, or from a parcel through
 * CREATOR. writeToParcel must write the fields in the order the parcel constructor reads them, and
 * equality and hashing use the id alone.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltanor.androidnative.model.api.game.Category;

/*
This represents a game category
 */
public class GameCategory implements SearchResult {
    private int id;
    private int color;
    private String displayName;
    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<GameCategory> CREATOR = new Parcelable.Creator<GameCategory>() {
        public GameCategory createFromParcel(Parcel in) {
            return new GameCategory(in);
        }

        public GameCategory[] newArray(int size) {
            return new GameCategory[size];
        }
    };

    public GameCategory(Category category) {
        this.id = category.getId();
        this.displayName = category.getDisplayName();
        this.color = category.getColor();
    }

    public GameCategory(int id, int color, String displayName) {
        this.id = id;
        this.color = color;
        this.displayName = displayName;
    }

    /**
     * Reads id, color, then name; this must match the write order in writeToParcel or the values
     * land in the wrong fields.
     */
    protected GameCategory(Parcel parcel) {
        this.id = parcel.readInt();
        this.color = parcel.readInt();
        this.displayName = parcel.readString();
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int describeContents() {
        // No file descriptors inside (1 would be CONTENTS_FILE_DESCRIPTOR; other bits are undefined flags).
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeInt(this.color);
        parcel.writeString(this.displayName);
    }

    /**
     * Only the id counts, so two categories with the same id but different names or colors are
     * equal.
     */
    public boolean equals(Object other) {
        return other instanceof GameCategory && ((GameCategory)other).getId() == this.id;
    }

    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals.
        return this.id;
    }

    public int getId() {
        return this.id;
    }

    public int getColor() {
        return this.color;
    }
}
