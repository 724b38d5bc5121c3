// Stand-in for the EZVIZ open SDK's remote playback file description (not served by any registry): holds a start time and copies itself.
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemoteFileInfo {
    private Calendar startTime;

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public RemoteFileInfo copy() {
        RemoteFileInfo copy = new RemoteFileInfo();
        copy.startTime = startTime == null ? null : (Calendar) startTime.clone();
        return copy;
    }
}
