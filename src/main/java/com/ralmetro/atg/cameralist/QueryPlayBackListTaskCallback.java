package com.ralmetro.atg.cameralist;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

/**
 * Results of a recording query, delivered on the main thread.
 */
public interface QueryPlayBackListTaskCallback {

    /** Neither the device nor the cloud holds a recording for the day. */
    void queryHasNoData();

    /** Recordings were found on the device; segments holds them in time order. */
    void queryLocalSucess(List<CloudPartInfoFileEx> cloudPartInfoFileList, int status,
                          List<CloudPartInfoFile> segments);

    /** The device holds no recording for the day. */
    void queryLocalNoData();

    /** The device search failed. */
    void queryLocalException();

    /** Only the device was searched and it holds recordings. */
    void queryOnlyHasLocalFile();

    /** Only the device was searched and it holds no recording for the day. */
    void queryOnlyLocalNoData();

    /** Recordings were found in the cloud; segments holds them in time order. */
    void queryCloudSucess(List<CloudPartInfoFileEx> cloudPartInfoFileList, int status,
                          List<CloudPartInfoFile> segments);

    /** The cloud search failed. */
    void queryException();

    /** The query has finished; num is the number of segments found. */
    void queryTaskOver(int version, int status, int num, String pageSurplus);
}
