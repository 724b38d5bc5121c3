/*
 * Hands file downloads to OkHttpUtils. General downloads report progress and the saved path to the
 * caller's listeners, while image downloads store the saved path through SesSharedReferences as
 * the local logo location. The single instance comes from getInstance.
 */
package com.ralmetro.atg.dao;

import android.content.Context;

import com.ralmetro.atg.download.listener.impl.UIProgressListener;
import com.ralmetro.atg.interfaces.FileDownPathCallBack;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.utils.SesSharedReferences;

public class DownloadDao {

    private static DownloadDao mInstance;
    /**
     * Not read by any method of this class.
     */
    private String savePath = "";

    public static DownloadDao getInstance() {
        if (mInstance == null) {
            synchronized (DownloadDao.class) {
                if (mInstance == null) {
                    mInstance = new DownloadDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * Passes its arguments unchanged to OkHttpUtils.download. The saved path reaches the caller
     * through callBack, not a return value.
     */
    public void download(final String fileName, String url, UIProgressListener uiProgressListener, final FileDownPathCallBack callBack) {
        OkHttpUtils.download(fileName, url, uiProgressListener, callBack);
    }

    /**
     * 保存图片到本地, 并记录本地路径
     *
     * @param context
     * @param fileName   保存文件名
     * @param downLoadIP 图片下载地址
     */
    public void downloadImg(final Context context, String fileName, String downLoadIP) {
        // The path is stored only when OkHttpUtils invokes the callback. context is declared final
        // so the anonymous callback can capture it.
        OkHttpUtils.downloadImg(fileName, downLoadIP, new FileDownPathCallBack() {
            @Override
            public void path(String path) {
                SesSharedReferences.setLogoLocal(context, path);
            }
        });
    }


}
