package unnamed;

/**
 * The presenter of a fragment or a custom view. Presenter stays raw, as the BaseViewPresenter
 * subclasses that implement this inherit it raw.
 */
public interface ViewPresenter<V> extends Presenter {
}
