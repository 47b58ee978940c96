package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of a connect call: every method name the client knows, and the methods to run.
 */
public class BatchRequest {

    @Expose
    @SerializedName("Names")
    private final String[] names;
    @Expose
    @SerializedName("Methods")
    private final List<RtgMethod> methods;

    public BatchRequest(String[] names, List<RtgMethod> methods) {
        this.names = names;
        this.methods = methods;
    }
}
