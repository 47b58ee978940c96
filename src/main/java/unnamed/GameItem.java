/*
 * Wraps a game's unique id and name as a parcelable search result, built from an API Game, from
 * raw values or from a parcel. writeToParcel and the parcel constructor share the order uniqueId
 * then name, and identity rests on uniqueId alone.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltanor.androidnative.model.api.game.Game;

public class GameItem implements SearchResult {
    private String uniqueId;
    private String name;
    public static final Parcelable.Creator<GameItem> CREATOR = new Parcelable.Creator<GameItem>() {
        public GameItem createFromParcel(Parcel in) {
            return new GameItem(in);
        }

        public GameItem[] newArray(int size) {
            return new GameItem[size];
        }
    };

    public GameItem(Game game) {
        this.uniqueId = game.getUniqueId();
        this.name = game.getName();
    }

    public GameItem(String uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    /**
     * Reads uniqueId then name, the same order writeToParcel writes them.
     */
    protected GameItem(Parcel parcel) {
        this.uniqueId = parcel.readString();
        this.name = parcel.readString();
    }

    public String getDisplayName() {
        return this.name;
    }

    /**
     * Nothing in this object is a file descriptor, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.uniqueId);
        parcel.writeString(this.name);
    }

    public boolean equals(Object other) {
        // The name is ignored; both items need a non-null uniqueId or this throws.
        return other instanceof GameItem && ((GameItem)other).getUniqueId().equals(this.getUniqueId());
    }

    public int hashCode() {
        // Same key as equals, so equal items hash alike; a null uniqueId throws here.
        return this.uniqueId.hashCode();
    }

    public String getUniqueId() {
        return this.uniqueId;
    }
}
