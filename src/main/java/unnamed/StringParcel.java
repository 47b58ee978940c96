/*
 * Carries one string as a parcelable search result; the string is both the display name and the
 * identity. The parcel constructor reads back exactly the single string that writeToParcel writes.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class StringParcel implements SearchResult {
    private String value;
    public static final Parcelable.Creator<StringParcel> CREATOR = new Parcelable.Creator<StringParcel>() {
        public StringParcel createFromParcel(Parcel in) {
            return new StringParcel(in);
        }

        public StringParcel[] newArray(int size) {
            return new StringParcel[size];
        }
    };

    public StringParcel(String value) {
        this.value = value;
    }

    protected StringParcel(Parcel parcel) {
        this.value = parcel.readString();
    }

    public String getDisplayName() {
        return this.value;
    }

    public int describeContents() {
        // No file descriptors inside (3 set CONTENTS_FILE_DESCRIPTOR or an undefined flag).
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.value);
    }

    public boolean equals(Object other) {
        // Equal when the strings match; the other object's value must be non-null or this throws.
        return other instanceof StringParcel && ((StringParcel)other).getValue().equals(this.value);
    }

    public int hashCode() {
        // A null value hashes to 0, so hashing never throws.
        return this.value != null ? this.value.hashCode() : 0;
    }

    public String getValue() {
        return this.value;
    }
}
