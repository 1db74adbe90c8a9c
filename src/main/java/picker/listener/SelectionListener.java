/*
 * Reports album-list taps to whoever implements it, by row position.
 */
package picker.listener;

public interface SelectionListener {

    /**
     * Receives the position of the tapped album row.
     */
    void onAlbumSelected(int position);
}
