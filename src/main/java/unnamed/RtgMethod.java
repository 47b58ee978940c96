/*
 * Describes one hub method call. The hub name, method name and argument list carry Gson names, and
 * the response type and callback go up to RtgRequest. Two calls are equal and hash alike when
 * their response type, hub, method and arguments match, and they are cacheable by default.
 * getRequestKey always throws for these requests.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class RtgMethod<T> extends RtgRequest {

    @Expose
    @SerializedName(value="hub")
    private String hub;

    @Expose
    @SerializedName(value="method")
    private String method;

    @Expose
    @SerializedName(value="arguments")
    private List<Object> arguments; // method args

    protected static final List<Object> sharedArguments = new ArrayList<>();

    public RtgMethod(Class<T> type, RequestHub hub, String method, List<Object> arguments, ResponseCallback<T> callback, int responseVersion) {
        super(type, callback, responseVersion);
        this.hub = hub.toString();
        this.method = method;
        this.arguments = arguments;
    }

    public RtgMethod(Class<T> type, RequestHub hub, String method, List<Object> arguments, ResponseCallback<T> callback) {
        // When no response version is given, the default is 1.
        this(type, hub, method, arguments, callback, 1);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, hub, method, arguments);
    }

    @Override
    public boolean equals(Object obj) {
        // The response types are compared by reference, and the arguments with List.equals, which
        // compares the items in order.
        return obj == this || (obj instanceof RtgMethod
                && ((RtgMethod) obj).type == this.type
                && ((RtgMethod) obj).hub.equals(this.hub)
                && ((RtgMethod) obj).method.equals(this.method)
                && ((RtgMethod) obj).arguments.equals(this.arguments));
    }

    @Override
    public String getRequestKey() {
        throw new IllegalStateException("Method not supported for RtgMethod");
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
