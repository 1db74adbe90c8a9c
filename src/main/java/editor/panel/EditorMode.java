package editor.panel;

/**
 * PhotoLayer reads this from the activity to pick its touch handler and fill color.
 */
public enum EditorMode {
    // For photo editor
    PHOTO_EDITOR,

    // For collage mode
    PHOTO_COLLAGE,

    // For frame mode
    PHOTO_FRAME
}
