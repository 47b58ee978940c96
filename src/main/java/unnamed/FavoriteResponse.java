package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of a server reply: whether it has errors, and the server's error code and message.
 */
public class FavoriteResponse {

    @Expose
    @SerializedName("HasErrors")
    private Boolean hasErrors;
    @Expose
    @SerializedName("ErrorCode")
    private Integer errorCode;
    @Expose
    @SerializedName("Message")
    private String message;

    public FavoriteResponse() {
    }

    FavoriteResponse(String message) {
        this.hasErrors = true;
        this.message = message;
    }

    public Boolean hasErrors() {
        return hasErrors;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
