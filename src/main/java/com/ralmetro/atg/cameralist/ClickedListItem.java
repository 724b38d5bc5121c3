/*
 * Holds the last picked playback segment. The full constructor fills every field except fileSize,
 * and the empty constructor with its setters lets one object be refilled in place.
 */
package com.ralmetro.atg.cameralist;

/**
 * The recording segment last picked in the playback list: its kind, its time span in
 * milliseconds and where it sits in the list.
 */
public class ClickedListItem {

    /** The segment's own position in the recording list it came from. */
    private int index;
    /** 0 for a cloud recording, 1 for one kept on the device. */
    private int type;
    /**
     * beginTime and endTime are in milliseconds, and their difference is the segment's length; for
     * example, 60000 to 120000 is one minute.
     */
    private long beginTime;
    private long endTime;
    /** The row of the segment in the playback list. */
    private int position;
    private long fileSize;

    public ClickedListItem() {
    }

    /**
     * Takes index and position separately, because the segment's place in its source list need not
     * match its row in the playback list; fileSize stays 0.
     */
    public ClickedListItem(int index, int type, long beginTime, long endTime, int position) {
        this.index = index;
        this.type = type;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
