/*
 * Swallows IOException; other exceptions still propagate.
 */
package streams;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the 2D engine's stream helper: closes quietly; null does nothing.
 */
public class StreamCloser {
    public static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
