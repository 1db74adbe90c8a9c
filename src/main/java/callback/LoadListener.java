package callback;

/**
 * Passed along when an asset is loaded into a layer; may be null.
 */
public interface LoadListener {
}
