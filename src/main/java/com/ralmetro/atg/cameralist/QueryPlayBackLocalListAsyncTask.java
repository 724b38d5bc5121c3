/*
 * Searches one device channel's own storage for a day's recordings and reports to
 * QueryPlayBackListTaskCallback. setQueryDate, and setOnlyHasLocal if wanted, must be called
 * before execute. doInBackground builds the day's bounds, asks the SDK through searchDeviceRecords
 * and trims the list to the limit. onPostExecute then picks the callbacks on the main thread: a
 * null result means failure and an empty list means no recordings.
 */
package com.ralmetro.atg.cameralist;

import android.os.AsyncTask;

import com.ralmetro.atg.base.BaseApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Looks up, off the main thread, the recordings one camera channel kept on its own storage for
 * one day, and tells the callback on the main thread what was found. The argument of execute is
 * the largest number of segments wanted, e.g. "100000".
 */
public class QueryPlayBackLocalListAsyncTask extends AsyncTask<String, Void, List<CloudPartInfoFile>> {

    private static final String TAG = "QueryPlayBackLocalList";

    private final String deviceSerial;
    private final int channelNo;
    private final QueryPlayBackListTaskCallback callback;
    /**
     * Set after construction; if it is still null when the task runs, doInBackground returns null
     * and the callback gets queryLocalException.
     */
    private Date queryDate;
    private boolean onlyHasLocal;

    public QueryPlayBackLocalListAsyncTask(String deviceSerial, int channelNo,
                                           QueryPlayBackListTaskCallback callback) {
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.callback = callback;
    }

    /**
     * Any time of the wanted day; the search covers that whole day.
     */
    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    /**
     * True when only the device is searched, so the "only local" callbacks are used.
     */
    public void setOnlyHasLocal(boolean onlyHasLocal) {
        this.onlyHasLocal = onlyHasLocal;
    }

    /**
     * Returns the segments found, or null when the search could not be made (no date, a bad
     * limit, or a camera that cannot be asked).
     */
    @Override
    protected List<CloudPartInfoFile> doInBackground(String... params) {
        if (queryDate == null) {
            return null;
        }
        // With no argument, or a null one, no limit applies; execute("100000") caps the list at
        // 100000 segments.
        int max = Integer.MAX_VALUE;
        if (params != null && params.length > 0 && params[0] != null) {
            try {
                // trim lets a padded number such as " 50 " parse; any non-number ends the task as
                // a failure instead of dropping the limit.
                max = Integer.parseInt(params[0].trim());
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "bad limit: " + params[0]);
                return null;
            }
        }
        // Clears the time of day, so a date at 14:30 gives a start of 00:00:00.000 that day in the
        // default time zone.
        Calendar start = Calendar.getInstance();
        start.setTime(queryDate);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // end is the next midnight minus one millisecond, 23:59:59.999, so the search covers the
        // whole day and never reaches the next one.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);

        List<CloudPartInfoFile> found = searchDeviceRecords(start, end);
        // Keeps the first max segments in the SDK's order; the copy separates the result from the
        // larger list that subList only views.
        if (found != null && found.size() > max) {
            found = new ArrayList<CloudPartInfoFile>(found.subList(0, max));
        }
        return found;
    }

    @Override
    protected void onPostExecute(List<CloudPartInfoFile> result) {
        // Without a callback the result is dropped, and queryTaskOver is not called either.
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.queryLocalException();
        } else if (result.isEmpty()) {
            if (onlyHasLocal) {
                callback.queryOnlyLocalNoData();
            } else {
                callback.queryLocalNoData();
            }
        } else {
            // In only-local mode queryOnlyHasLocalFile fires first and queryLocalSucess follows,
            // so both run for the same result.
            if (onlyHasLocal) {
                callback.queryOnlyHasLocalFile();
            }
            // The grouped list is always empty and status is always 0, so receivers must read the
            // plain segment list.
            callback.queryLocalSucess(new ArrayList<CloudPartInfoFileEx>(), 0, result);
        }
        // queryTaskOver runs last in every branch, with num 0 after a failure.
        callback.queryTaskOver(0, 0, result == null ? 0 : result.size(), null);
    }

    /**
     * The recordings the camera keeps for the channel that start between start and end, as list
     * entries of the device; null when the camera cannot be asked.
     */
    private List<CloudPartInfoFile> searchDeviceRecords(Calendar start, Calendar end) {
        List<EZDeviceRecordFile> files;
        try {
            // A BaseException from the SDK becomes null, which onPostExecute reports as
            // queryLocalException.
            files = BaseApplication.getOpenSDK().searchRecordFileFromDevice(deviceSerial, channelNo, start, end);
        } catch (BaseException e) {
            LogUtil.e(TAG, "search " + deviceSerial + "/" + channelNo + ": " + e.getMessage());
            return null;
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // fourteen digits run from the year down to the second, so the strings sort in time order.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        List<CloudPartInfoFile> found = new ArrayList<CloudPartInfoFile>();
        for (EZDeviceRecordFile file : files) {
            CloudPartInfoFile entry = new CloudPartInfoFile();
            entry.setStartTime(format.format(file.getStartTime().getTime()));
            entry.setEndTime(format.format(file.getStopTime().getTime()));
            entry.setStartMillis(file.getStartTime().getTimeInMillis());
            entry.setEndMillis(file.getStopTime().getTimeInMillis());
            // position is the entry's index in found, counted from 0 in the SDK's order.
            entry.setPosition(found.size());
            entry.setCloud(false);
            RemoteFileInfo info = new RemoteFileInfo();
            info.setStartTime(file.getStartTime());
            entry.setRemoteFileInfo(info);
            found.add(entry);
        }
        return found;
    }
}
