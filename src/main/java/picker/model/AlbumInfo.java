/*
 * Holds a name, a thumbnail path and a path, which the adapters show as text or load with Glide.
 * index can be set, but this class never reads it.
 */
package picker.model;

public class AlbumInfo {
    String name;
    String thumbnailPath;
    String path;
    int index;
    public AlbumInfo(String name, String thumbnailPath, String path) {
        this.name = name;
        this.thumbnailPath = thumbnailPath;
        this.path = path;
    }
    public String getThumbnailPath() {
        return thumbnailPath;
    }
    public void setIndex(int index){
        this.index=index;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
