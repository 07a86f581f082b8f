/*
 * Holds one post that MainActivity fetched: its text, its author's name, the avatar, cover and
 * video URLs and, after a save, the local paths of the video and the cover. FetchTask fills in the
 * URLs, and DownloadTask sets a path only once a file has been written completely.
 */
package com.sellelin.tiktokdownloadervideo;

/**
 * One fetched post in the main list. A media counts as downloaded once its full path is set.
 */
public class InstFTikFileItem {

    private String content;
    private String userName;
    private String imageUrl;
    private String profileImage;
    private String videoUrl;
    /**
     * Null until a save succeeds. A non-null value is the only thing that marks the media as
     * downloaded.
     */
    private String videoFullPath;
    private String imageFullPath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Tests the stored path only. It does not check whether the file still exists on disk.
     */
    public boolean isVideoDownloaded() {
        return videoFullPath != null;
    }

    public String getVideoFullPath() {
        return videoFullPath;
    }

    public void setVideoFullPath(String videoFullPath) {
        this.videoFullPath = videoFullPath;
    }

    public boolean isImageDownloaded() {
        return imageFullPath != null;
    }

    public String getImageFullPath() {
        return imageFullPath;
    }

    public void setImageFullPath(String imageFullPath) {
        this.imageFullPath = imageFullPath;
    }
}
