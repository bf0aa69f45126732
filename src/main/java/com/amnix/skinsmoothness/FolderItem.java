/*
 * Holds one image folder's details and its images. Equality and hashing use only the bucket id,
 * read through String.valueOf, so items for the same bucket collapse into one in sets and list
 * lookups.
 */
package com.amnix.skinsmoothness;

import java.util.ArrayList;

/** A folder (bucket) of the device's images, shown as one gallery tab. Two items are equal when they hold the same bucket. */
public class FolderItem {
    private String bucketId;
    private String bucketName;
    private String coverPath;
    private String folderPath;
    private long dateTaken;
    /**
     * Starts empty, so getImages returns a list before any setImages call.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    @Override
    public boolean equals(Object o) {
        // A null id compares as the text "null", so two items that both lack an id count as equal.
        return o instanceof FolderItem && String.valueOf(bucketId).equals(String.valueOf(((FolderItem) o).bucketId));
    }

    @Override
    public int hashCode() {
        // Hashes the same string equals compares, keeping the two consistent.
        return String.valueOf(bucketId).hashCode();
    }
}
