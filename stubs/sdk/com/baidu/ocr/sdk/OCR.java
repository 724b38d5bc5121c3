// Stand-in for the Baidu OCR service (not served by any registry, and a remote service): no photo is
// sent anywhere. A recognition answers with what a tester wrote for that kind of card in a
// properties file in the folder "ocr" of external storage (idcard_front.properties,
// idcard_back.properties, bankcard.properties); without that file, or without the photo, it
// reports an OCRError.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class OCR {
    private static final OCR INSTANCE = new OCR();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static OCR getInstance() {
        return INSTANCE;
    }

    /**
     * The recognition service is not reached from here, so no token is issued.
     */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        fail(listener, "the recognition service is not available here");
    }

    /**
     * This recognises without any access token, while the Baidu OCR SDK needs
     * initAccessTokenWithAkSk to succeed first, which never happens in this stub.
     */
    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        final Properties answer;
        try {
            answer = answer(params.getImageFile(), "back".equals(params.getIdCardSide()) ? "idcard_back" : "idcard_front");
        } catch (IOException e) {
            fail(listener, e.getMessage());
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new IDCardResult(answer));
            }
        });
    }

    public void recognizeBankCard(BankCardParams params, final OnResultListener<BankCardResult> listener) {
        final Properties answer;
        try {
            answer = answer(params.getImageFile(), "bankcard");
        } catch (IOException e) {
            fail(listener, e.getMessage());
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new BankCardResult(answer));
            }
        });
    }

    private static Properties answer(File image, String kind) throws IOException {
        if (image == null || !image.isFile()) {
            throw new IOException("no photo to recognise");
        }
        File file = new File(new File(Environment.getExternalStorageDirectory(), "ocr"), kind + ".properties");
        if (!file.isFile()) {
            throw new IOException("nothing recognised on the photo");
        }
        Properties fields = new Properties();
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            fields.load(reader);
        } finally {
            reader.close();
        }
        return fields;
    }

    private void fail(final OnResultListener<?> listener, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(message));
            }
        });
    }
}
