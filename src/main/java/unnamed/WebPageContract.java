package unnamed;

/**
 * The web page contract under the name the page presenters' subclasses use for it.
 */
public interface WebPageContract extends PageHost {
}
