/*
 * Receives the AlbumInfo of a tapped grid cell from ImageGridAdapter.
 */
package picker.listener;

import picker.model.AlbumInfo;

public interface ItemClickListener {

    void onItemClick(AlbumInfo info);
}
