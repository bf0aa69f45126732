/*
 * Records one media-store image: its file path, the bucket id and name of its folder, the folder
 * path and the time taken. All fields are final and set once in the constructor, so an item never
 * changes after creation.
 */
package com.amnix.skinsmoothness;

/** One image of the device's media store, with the folder (bucket) it sits in. */
public class ImageItem {
    private final String path;
    private final String bucketId;
    private final String bucketName;
    private final String folderPath;
    private final long dateTaken;

    public ImageItem(String path, String bucketId, String bucketName, String folderPath, long dateTaken) {
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.folderPath = folderPath;
        this.dateTaken = dateTaken;
    }

    public String getPath() {
        return path;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public long getDateTaken() {
        return dateTaken;
    }
}
