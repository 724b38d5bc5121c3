/*
 * Builds request bodies for the file and wiki-folder endpoints and sends them through OkHttpUtils,
 * handing results back asynchronously. Each public method fills a cached parameter object,
 * serializes it with the shared Gson instance and posts it to a URL taken from Urls. A
 * LoadingListener then forwards the raw response to the caller's Handler, as what 300 for file
 * lists, rename and delete, or what 500 for followed folders. Uploads report either through a
 * UIProgressListener or through a Handler, and folderHandle only logs. Callers reach the methods
 * through the single instance returned by getInstance.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.download.listener.impl.UIProgressListener;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.FileFormParam;
import com.ralmetro.atg.params.FileIdParams;
import com.ralmetro.atg.params.FileListParams;
import com.ralmetro.atg.params.FileRenameParams;
import com.ralmetro.atg.params.FolderListParams;
import com.ralmetro.atg.params.WikiFolderHandleParams;
import com.ralmetro.atg.params.WikiFoldersParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.google.gson.Gson;

import java.io.File;

/**
 * 资料模块Dao
 */
public class FileDao {

    /**
     * One Gson serves every method; it turns the parameter objects below into JSON request bodies.
     */
    private Gson gson = new Gson();

    private static FileDao mInstance;
    /**
     * 上传文件参数
     */
    private FileFormParam fileParam;
    /**
     * Each parameter object is created on first use and kept for later calls of the same method,
     * which overwrite the fields they use before serializing.
     */
    private FileListParams fileListParams;
    private FileRenameParams fileRenameParams;
    private FileIdParams fileIdParams;
    private WikiFoldersParams wikiFoldersParams;
    private WikiFolderHandleParams wikiFolderHandleParams;
    private FolderListParams folderListParams;


    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static FileDao getInstance() {
        if (mInstance == null) {
            synchronized (FileDao.class) {
                // Second check inside the lock, so a thread that waited while another created the
                // instance does not create a second one.
                if (mInstance == null)
                    mInstance = new FileDao();

            }
        }
        return mInstance;
    }


    /**
     * 文件上传（带UI回调）
     */
    public void uploadFile(Context mContext, String userId, String projId, String parentId, int type, String path, UIProgressListener uiProgressListener) {
        // fileParam is shared by both uploadFile overloads, and each call sets the same four
        // fields before serializing.
        if (fileParam == null) {
            fileParam = new FileFormParam();
        }
        fileParam.setUserId(userId);
        fileParam.setProjId(projId);
        fileParam.setParentId(parentId);
        fileParam.setType(type);
        // Logs the JSON body at error level before sending; the body is serialized again for the
        // request itself.
        LogUtils.e("参数：" + gson.toJson(fileParam, FileFormParam.class));
        // Sends the JSON parameters together with the file at path; progress and the result go to
        // uiProgressListener instead of a Handler.
        OkHttpUtils.uploadFileUI(mContext, gson.toJson(fileParam, FileFormParam.class), new File(path), Urls.getDATUM_FILE_UPLOAD(), uiProgressListener);
    }

    /**
     * Handler variant of the upload: success posts what 503 to the handler with the raw response,
     * and failure posts what 503 with no response.
     */
    public void uploadFile(Context mContext, String userId, String projId, String parentId, int type, String path, final Handler handler) {
        if (fileParam == null) {
            fileParam = new FileFormParam();
        }
        fileParam.setUserId(userId);
        fileParam.setProjId(projId);
        fileParam.setParentId(parentId);
        fileParam.setType(type);
        LogUtils.e("参数：" + gson.toJson(fileParam, FileFormParam.class));
        OkHttpUtils.upload(mContext, gson.toJson(fileParam, FileFormParam.class), new File(path), Urls.getDATUM_FILE_UPLOAD(), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 503, response);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e(e.toString());
                HandlerMessageUtils.sendSucMsg(handler, 503);
            }

            // An empty result sends no message, so the handler then hears nothing for this upload.
            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * 用户端获取文件列表，每页10条
     */
    public void fileList(Context mContext, long projId, String name, String type, String parentId, String orderBy, int currentPage, final Handler handler) {
        if (fileListParams == null) {
            fileListParams = new FileListParams();
        }
        fileListParams.setProjId(projId);
        fileListParams.setName(name);
        fileListParams.setParentId(parentId);
        fileListParams.setType(type);
        fileListParams.setOrderBy(orderBy);
        fileListParams.setCurrentPage(currentPage);
        // Page size is fixed at 10; only currentPage comes from the caller.
        fileListParams.setPageSize(10);
        // Success reaches the handler as what 300 with the raw response.
        OkHttpUtils.post(mContext, Urls.getDATUM_FILE_LIST(), gson.toJson(fileListParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 300, response);
            }

            // Failures and empty results are dropped here, so the handler receives nothing in
            // those cases.
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * 用户文件列表
     * <p>
     * opType为1时按folderId查询，否则folderId传空
     */
    public void folderList(Context mContext, String folderId, String name, String orderBy, int currentPage, int opType, final Handler handler) {
        if (folderListParams == null) {
            folderListParams = new FolderListParams();
        }
        // Only opType 1 filters by folderId; any other value, such as 0 or 2, sends an empty
        // folderId.
        if (1 == opType) {
            folderListParams.setFolderId(folderId);
        } else {
            // Setting the empty string explicitly matters because folderListParams is reused:
            // without it a folderId from an earlier opType 1 call would be sent again.
            folderListParams.setFolderId("");
        }
        folderListParams.setName(name);
        folderListParams.setOrderBy(orderBy);
        folderListParams.setCurrentPage(currentPage);
        folderListParams.setPageSize(10);

        // Posts to the wiki file list URL rather than the one fileList uses, but reports success
        // with the same what 300.
        OkHttpUtils.post(mContext, Urls.getWIKI_FILE_LIST(), gson.toJson(folderListParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 300, response);
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });

    }


    /**
     * Renames item id to name; success also arrives as what 300, the same code fileList,
     * folderList and del use, so a handler shared with them cannot tell the replies apart by what
     * alone.
     */
    public void rename(Context mContext, long id, String name, final Handler handler) {
        if (fileRenameParams == null) {
            fileRenameParams = new FileRenameParams();
        }
        fileRenameParams.setId(id);
        fileRenameParams.setName(name);
        OkHttpUtils.post(mContext, Urls.getDATUM_FILE_RENAME(), gson.toJson(fileRenameParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 300, response);
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * Deletes the item with the given id; only the id is set on fileIdParams before posting.
     */
    public void del(Context mContext, long id, final Handler handler) {
        if (fileIdParams == null) {
            fileIdParams = new FileIdParams();
        }
        fileIdParams.setId(id);
        OkHttpUtils.post(mContext, Urls.getDATUM_FILE_DEL(), gson.toJson(fileIdParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 300, response);
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * 查询用户已关注的文件夹列表
     */
    public void getWikiFolders(Context mContext, int currentPage, final Handler handler) {
        if (wikiFoldersParams == null) {
            wikiFoldersParams = new WikiFoldersParams();
        }
        wikiFoldersParams.setCurrentPage(currentPage);
        // Followed folders are paged 10 at a time, and success is reported as what 500 rather than
        // 300.
        wikiFoldersParams.setPageSize(10);

        OkHttpUtils.post(mContext, Urls.getWIKI_FILE_FOLDER(), gson.toJson(wikiFoldersParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 500, response);
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * 处理关注文件夹操作
     */
    public void folderHandle(Context mContext, long fileId, String handleType) {
        // Takes no Handler: the outcome of the follow operation is only logged on success and
        // otherwise ignored, so callers get no result back.
        if (wikiFolderHandleParams == null) {
            wikiFolderHandleParams = new WikiFolderHandleParams();
        }

        wikiFolderHandleParams.setFileId(fileId);
        wikiFolderHandleParams.setHandleType(handleType);

        OkHttpUtils.post(mContext, Urls.getWIKI_FILE_HANDLE(), gson.toJson(wikiFolderHandleParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.e("上传用户文件操作成功");
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });

    }
}
