/*
 * Runs an in-app update flow. showCustomMessage shows a dialog with the version name and
 * description. Tapping its tv_updata view closes that dialog and calls loadFile with the given
 * URL. loadFile opens a horizontal progress dialog and builds a Retrofit service on that URL,
 * using an OkHttp client whose network interceptor wraps each response body in FileResponseBody.
 * It then enqueues a GET for the fixed path "zgz.apk". A FileCallback built with destFileDir and
 * destFileName moves the shared ProgressDialog field and, on success, passes the File on to the
 * DownloadFileCallBack.
 */
package com.ralmetro.atg.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.fileload.FileCallback;
import com.ralmetro.atg.fileload.FileResponseBody;
import com.ralmetro.atg.interfaces.DownloadFileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class FileLoadUtils
{

    private Context mContext;
    private Retrofit.Builder retrofit;
    /**
     * Directory under the external storage root, handed to FileCallback together with
     * destFileName; both are fixed at construction and have no setters.
     */
    private String destFileDir =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCB_DEFAULT_DIR";
    private String destFileName = "zgz.apk";
    /**
     * Receives the finished File; it is called before the progress dialog is dismissed.
     */
    private  DownloadFileCallBack  downlaodFileCallBack;

    public FileLoadUtils(Context mContext, DownloadFileCallBack fileCallback)
    {
        this.mContext = mContext;
        this.downlaodFileCallBack = fileCallback;
    }

    private void loadFile(String loadURL)
    {
        LogUtils.e("下载路径：" + loadURL);
        // The builder is created once and reused; each call overwrites its base URL and client
        // before build(), so only the latest URL is used.
        if (retrofit == null)
        {
            retrofit = new Retrofit.Builder();
        }
        showLoadPross();
        // Retrofit resolves the @GET path "zgz.apk" against loadURL, so loadURL must end in '/'
        // (Retrofit rejects a base URL without it), and the request goes to loadURL followed by
        // zgz.apk.
        retrofit.baseUrl(loadURL).client(initOkHttpClient()).build()
                .create(IFileLoad.class).loadFile().enqueue(
                new FileCallback(destFileDir, destFileName)
                {
                    @Override
                    public void onSuccess(final File file)
                    {
                        System.out.println("===请求成功===");
                        downlaodFileCallBack.fileCallBack(file);
                        dialog.dismiss();
                    }
                    @Override
                    public void onLoading(long progress, long total)
                    {
                        // Scales to the 0–100 range set in showLoadPross, multiplying as a long
                        // before the division; e.g. 512 of 2048 bytes gives 100*512/2048 = 25.
                        dialog.setProgress((int) (100L * progress / total));
                        System.out.println("===请求中===");

                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t)
                    {
                        // On failure the dialog closes but downlaodFileCallBack is not called, so
                        // the caller receives no File.
                        System.out.println("===请求失败===");
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Retrofit service interface; its single endpoint has a fixed relative path, so the name
     * requested never depends on destFileName.
     */
    public interface IFileLoad
    {
        @GET("zgz.apk")
        Call<ResponseBody> loadFile();
    }


    private OkHttpClient initOkHttpClient()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(100000, TimeUnit.SECONDS);
        // Added as a network interceptor so that the body the callback reads is the
        // FileResponseBody wrapper around the real response body.
        builder.networkInterceptors().add(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {

                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(
                        new FileResponseBody(originalResponse)).build();
            }
        });
        return builder.build();
    }
    /**
     * Message text for the progress dialog; null until setContent is called, so setContent must
     * run before the update view is tapped.
     */
    private String updateContent;

    public void setContent(String updateContent)
    {
        this.updateContent = updateContent;
    }

    //显示加载框
    ProgressDialog dialog;
    private Dialog lDialog;
    /**
     * Reuses one ProgressDialog across downloads and resets style, title, maximum 100 and progress
     * 0 each time; it is not cancellable, so back or outside taps can't close it mid-download.
     */
    void showLoadPross()
    {
        if (dialog == null)
        {
            dialog = new ProgressDialog(mContext);
        }
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载中");
        dialog.setMessage(updateContent);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setProgress(0);
    }


    /**
     * Inflates update_version into a local Dialog, separate from the progress dialog field, and
     * puts servsion in tv_servsion and description in tv_bug.
     */
    public void showCustomMessage(final String loadUrl,String description,String servsion)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.update_version, null);
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView bug = (TextView) layout.findViewById(R.id.tv_bug);
        TextView name = (TextView) layout.findViewById(R.id.tv_servsion);
        name.setText(servsion);
        bug.setText(description);
        TextView view=(TextView)layout.findViewById(R.id.tv_updata);
        dialog.setCancelable(false);
        dialog.show();
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                loadFile(loadUrl);
            }
        });
        // Returning true consumes every key, including back, so the only way out of this dialog is
        // the tv_updata view.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }
}
