package unnamed;

/**
 * A list screen that shows while its data loads.
 */
public interface ListViewBase extends ViewBase {
}
