package unnamed;

/**
 * A screen that can show an error.
 */
public interface ErrorView {

    void showError(ErrorInfo errorInfo);

    void showNoConnection();
}
