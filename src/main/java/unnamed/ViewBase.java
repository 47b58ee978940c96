package unnamed;

/**
 * A view that shows while its data loads.
 */
public interface ViewBase extends BaseView {

    void setLoading(boolean loading);
}
