package unnamed;

/**
 * Marks a method that may go out alone before a skin id is set, without a skin header.
 */
public interface RawMethod {
}
