package com.sellelin.tiktokdownloadervideo;

public class MSDataTik {

    private String posterUrl;
    private String title;
    private String videoId;

    private boolean is22Null;
    private boolean is140Null;

    /**
     * Row holder linked to this item; isViewHolder compares its position with this item's.
     */
    private VideoViewRFTikAdapter.ViewHolder viewHolder;
    /**
     * The sizes and the position start at -1 until a setter assigns them.
     */
    private int videoSize = -1;
    private int mp3Size = -1;
    private int position = -1;
    private boolean isVideoBreak;
    private String mediaPath;
    private boolean isMP3Break;
    private String content;

    private boolean isVideo;

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public boolean isIs22Null() {
        return is22Null;
    }

    public void setIs22Null(boolean is22Null) {
        this.is22Null = is22Null;
    }

    public boolean isIs140Null() {
        return is140Null;
    }

    public void setIs140Null(boolean is140Null) {
        this.is140Null = is140Null;
    }

    public VideoViewRFTikAdapter.ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(VideoViewRFTikAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getMp3Size() {
        return mp3Size;
    }

    public void setMp3Size(int mp3Size) {
        this.mp3Size = mp3Size;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isVideoBreak() {
        return isVideoBreak;
    }

    public void setVideoBreak(boolean videoBreak) {
        isVideoBreak = videoBreak;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public boolean isMP3Break() {
        return isMP3Break;
    }

    public void setMP3Break(boolean MP3Break) {
        isMP3Break = MP3Break;
    }

    /**
     * True only when the linked holder's postion equals this item's position. setViewHolder must
     * be called first, because the holder is dereferenced without a check.
     */
    public boolean isViewHolder() {
        if (viewHolder.postion == position)
            return true;
        return false;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
