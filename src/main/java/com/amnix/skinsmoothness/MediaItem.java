/*
 * Holds a status file's name and path, fixed at construction, with public flags for video,
 * selection and saved state that screens change directly.
 */
package com.amnix.skinsmoothness;

/** A file in the status folder. */
public class MediaItem {
    private final String name;
    private final String path;
    public boolean isVideo;
    public boolean isSelected;
    public boolean isSaved;

    public MediaItem(String name, String path, boolean isVideo, boolean isSelected, boolean isSaved) {
        this.name = name;
        this.path = path;
        this.isVideo = isVideo;
        this.isSelected = isSelected;
        this.isSaved = isSaved;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
