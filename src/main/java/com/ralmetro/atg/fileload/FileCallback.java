/*
 * A Retrofit callback that writes the response body to a file and passes that file to onSuccess. A
 * failing status, a missing body or a write error reaches onFailure instead; subclasses supply
 * onFailure from Callback.
 */
package com.ralmetro.atg.fileload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saves a downloaded body as destFileDir/destFileName, reporting the bytes written to onLoading,
 * then hands the file to onSuccess; a failed save goes to onFailure.
 */
public abstract class FileCallback implements Callback<ResponseBody> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(File file);

    public abstract void onLoading(long progress, long total);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        // An error status or a null body becomes an IOException carrying the code, e.g. "HTTP
        // 404", so every failure is handled in onFailure.
        if (!response.isSuccessful() || body == null) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        try {
            onSuccess(saveFile(body));
        } catch (IOException e) {
            onFailure(call, e);
        }
    }

    private File saveFile(ResponseBody body) throws IOException {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long total = body.contentLength();
        long progress = 0;
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                progress += n;
                // When the server sends no length, contentLength is -1, and the bytes so far are
                // given as the total. For example, after the first 8192 bytes onLoading gets
                // (8192, 8192).
                onLoading(progress, total == -1 ? progress : total);
            }
        } finally {
            // Both streams are closed even when a read or a write throws. The exception then goes
            // on to onResponse, which passes it to onFailure.
            out.close();
            body.close();
        }
        return file;
    }
}
