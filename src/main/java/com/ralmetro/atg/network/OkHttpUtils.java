/*
 * Builds every request on one shared OkHttpClient, runs it asynchronously and hands results back
 * through a main-thread Handler. The JSON posts and plain uploads go through signed for their
 * headers and through enqueue, which turns the reply into onSuccess, onEmpty or onFailure.
 * uploadFileUI and the two downloads use their own callbacks instead, reporting byte counts to a
 * UIProgressListener; downloads stream the body into a file and give its path to a
 * FileDownPathCallBack. CountingRequestBody wraps a file part so the bytes written during an
 * upload are reported as they go out.
 */
package com.ralmetro.atg.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.download.listener.ProgressListener;
import com.ralmetro.atg.download.listener.impl.UIProgressListener;
import com.ralmetro.atg.interfaces.FileDownPathCallBack;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.utils.SesSharedReferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Every call to the server. post sends a params object as JSON with the session token and the sign
 * key from SesSharedReferences; postWithOutKey sends no params, only the token. Replies reach the
 * LoadingListener on the main thread: the body, onEmpty for an empty body, onFailure for a broken
 * connection or an HTTP error.
 */
public class OkHttpUtils {

    private static final String TAG = "OkHttpUtils";
    /**
     * Media type of every JSON post body; STREAM below is used for the file parts of uploads.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /**
     * One client for every call, so connections and worker threads are reused; a server that
     * cannot be reached within ten seconds ends in onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp runs its callbacks on background threads; results and paths are posted through this
     * handler so listeners run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Context context, String url, String json, LoadingListener listener) {
        // A null json is sent as an empty body, so the request is still made.
        Request request = signed(context, new Request.Builder().url(url), true)
                .post(RequestBody.create(JSON, json == null ? "" : json))
                .build();
        enqueue(request, listener);
    }

    public static void postWithOutKey(Context context, String url, LoadingListener listener) {
        // withKey is false, so the sign key is left out even when one is stored; the body is
        // always empty.
        Request request = signed(context, new Request.Builder().url(url), false)
                .post(RequestBody.create(JSON, ""))
                .build();
        enqueue(request, listener);
    }

    /**
     * One file with its form params (the JSON of the DAO's params class) to the given address.
     */
    public static void upload(Context context, String json, File file, String url, LoadingListener listener) {
        // The file is read when OkHttp writes the request, not here; its name becomes the filename
        // of the "file" part.
        MultipartBody body = singleFile(json, file, RequestBody.create(STREAM, file));
        enqueue(signed(context, new Request.Builder().url(url), true).post(body).build(), listener);
    }

    /**
     * Shared by upload and uploadFileUI; fileBody is either the plain file body or the counting
     * wrapper, and the params JSON always goes first as the "params" part.
     */
    private static MultipartBody singleFile(String json, File file, RequestBody fileBody) {
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("params", json)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
    }

    /**
     * Several files with their form params to the server's upload address.
     */
    public static void uploadMulite(Context context, String json, List<String> paths, LoadingListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("params", json);
        // Each path becomes its own part under the same field name "files"; an empty list sends
        // only the params part.
        for (String path : paths) {
            File file = new File(path);
            builder.addFormDataPart("files", file.getName(), RequestBody.create(STREAM, file));
        }
        Request request = signed(context, new Request.Builder().url(Urls.getUPLOAD_FILES_URL()), true)
                .post(builder.build()).build();
        enqueue(request, listener);
    }

    /**
     * One file, reporting the bytes sent to the progress listener; done comes once the server
     * has accepted it, and a failure or an HTTP error reaches the listener's onFailure.
     */
    public static void uploadFileUI(Context context, String json, File file, String url, final UIProgressListener listener) {
        // Kept unwrapped so its length can be read again after the server answers.
        final RequestBody fileBody = RequestBody.create(STREAM, file);
        // While the body is written, the wrapper sends reports with done false; the done report
        // comes only from onResponse.
        MultipartBody body = singleFile(json, file, new CountingRequestBody(fileBody, listener));
        Request request = signed(context, new Request.Builder().url(url), true).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "upload failed: " + e);
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read, so the response is closed at once; the status code stays
                // readable after closing.
                response.close();
                if (!response.isSuccessful()) {
                    // Routed through this callback's own onFailure, so HTTP errors and connection
                    // errors both end in listener.onFailure.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    // The done report uses the file length as both counts, e.g. a 2048-byte file
                    // gives onProgress(2048, 2048, true); if the length cannot be read, only a log
                    // line is written and no done report follows.
                    long length = fileBody.contentLength();
                    listener.onProgress(length, length, true);
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Saves what the address serves under the name given, in the download folder's MxSample
     * folder where the document screen looks for files already downloaded, reporting the bytes
     * read; the callback gets the saved file's path, and a failure reaches the listener's
     * onFailure.
     */
    public static void download(final String fileName, String url, final UIProgressListener listener, final FileDownPathCallBack callBack) {
        save(url, Constants.IMAGE_DOWNLOAD_FILE_DIR + File.separator + "MxSample", fileName, listener, callBack);
    }

    /**
     * Saves an image in the image folder; the callback gets the saved file's path.
     */
    public static void downloadImg(String fileName, String url, FileDownPathCallBack callBack) {
        // No progress listener is passed, so a failed image download is only logged and the
        // callback never runs.
        save(url, Constants.IMAGE_DOWNLOAD_DIR, fileName, null, callBack);
    }

    /**
     * Shared by both downloads; listener and callBack may each be null and are checked before
     * every use.
     */
    private static void save(String url, final String dir, final String fileName, final UIProgressListener listener, final FileDownPathCallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "download failed: " + e);
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed and ends in onFailure before any folder or file is
                // created.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                File folder = new File(dir);
                // Creates the whole folder path when it is missing; an existing folder is left as
                // it is.
                folder.mkdirs();
                final File file = new File(folder, fileName);
                // Is -1 when the server sends no length, and the progress reports during the read
                // then carry -1 as total.
                long total = response.body().contentLength();
                long read = 0;
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                // Set only once the loop reaches the end of the stream; the finally block uses it
                // to delete a partly written file.
                boolean complete = false;
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        read += n;
                        if (listener != null) {
                            // Reported from the OkHttp thread; UIProgressListener posts each
                            // report to the main thread itself.
                            listener.onProgress(read, total, false);
                        }
                    }
                    complete = true;
                } catch (IOException e) {
                    // A read error goes to listener.onFailure; the return still runs the finally
                    // block, which closes both streams and deletes the partial file.
                    onFailure(call, e);
                    return;
                } finally {
                    out.close();
                    response.close();
                    if (!complete) {
                        file.delete();
                    }
                }
                if (listener != null) {
                    // An unknown length is replaced by the bytes read, e.g. 5000 bytes with no
                    // length gives onProgress(5000, 5000, true).
                    listener.onProgress(read, total == -1 ? read : total, true);
                }
                if (callBack != null) {
                    // The path is posted only after the file has been closed, so the callback sees
                    // the complete file.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.path(file.getAbsolutePath());
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the same builder for chaining. A value that is not stored or is empty adds no header
     * at all rather than an empty one; the sign key is added only when withKey is true.
     */
    private static Request.Builder signed(Context context, Request.Builder builder, boolean withKey) {
        String token = SesSharedReferences.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        String signKey = SesSharedReferences.getSignKey(context);
        if (withKey && !TextUtils.isEmpty(signKey)) {
            builder.header("signKey", signKey);
        }
        return builder;
    }

    private static void enqueue(Request request, final LoadingListener listener) {
        Log.d(TAG, "request: " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliverFailure(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status counts as a failure and its body is not read.
                    if (!response.isSuccessful()) {
                        deliverFailure(listener, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The whole body is read into memory on the OkHttp thread; an error while
                    // reading is caught below and reported as a failure.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body goes to onEmpty instead of onSuccess, so listeners
                            // never get an empty string.
                            if (TextUtils.isEmpty(body)) {
                                listener.onEmpty();
                            } else {
                                listener.onSuccess(body);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(listener, e);
                } finally {
                    // Closes the response on every path, including the early return for an HTTP
                    // error.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts like the success path, so onFailure also runs on the main thread whichever way the
     * call failed.
     */
    private static void deliverFailure(final LoadingListener listener, final Exception e) {
        Log.e(TAG, "request failed: " + e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(e);
            }
        });
    }

    /**
     * A request body that reports each written chunk to a progress listener.
     */
    private static class CountingRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressListener listener;

        CountingRequestBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing; -1 when the wrapped body's length is unknown, and the
            // reports then carry -1 as total.
            final long total = contentLength();
            // The counter lives in this sink, so each writeTo call counts from zero again.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Counting after the pass-through means a report never includes bytes that
                    // were not handed on to the real sink.
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total, false);
                }
            });
            delegate.writeTo(counting);
            // The buffered wrapper may still hold the last bytes; without the flush they would not
            // reach the request or be counted.
            counting.flush();
        }
    }
}
