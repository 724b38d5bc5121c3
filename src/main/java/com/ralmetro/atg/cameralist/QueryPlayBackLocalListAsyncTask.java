package com.ralmetro.atg.cameralist;

import android.os.AsyncTask;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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
     * Returns the segments found, or null when the search could not be made (no date, or a bad
     * limit).
     */
    @Override
    protected List<CloudPartInfoFile> doInBackground(String... params) {
        if (queryDate == null) {
            return null;
        }
        int max = Integer.MAX_VALUE;
        if (params != null && params.length > 0 && params[0] != null) {
            try {
                max = Integer.parseInt(params[0].trim());
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "bad limit: " + params[0]);
                return null;
            }
        }
        Calendar start = Calendar.getInstance();
        start.setTime(queryDate);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);

        List<CloudPartInfoFile> found = searchDeviceRecords(start, end);
        if (found.size() > max) {
            found = new ArrayList<CloudPartInfoFile>(found.subList(0, max));
        }
        return found;
    }

    @Override
    protected void onPostExecute(List<CloudPartInfoFile> result) {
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
            if (onlyHasLocal) {
                callback.queryOnlyHasLocalFile();
            }
            callback.queryLocalSucess(new ArrayList<CloudPartInfoFileEx>(), 0, result);
        }
        callback.queryTaskOver(0, 0, result == null ? 0 : result.size(), null);
    }

    /**
     * The recordings of the channel between start and end. The EZVIZ SDK stand-in cannot reach a
     * camera and offers no recording search, so no segment is ever found here.
     */
    private List<CloudPartInfoFile> searchDeviceRecords(Calendar start, Calendar end) {
        LogUtil.i(TAG, "search " + deviceSerial + "/" + channelNo + " from " + start.getTime()
                + " to " + end.getTime() + ": no camera service");
        return new ArrayList<CloudPartInfoFile>();
    }
}
