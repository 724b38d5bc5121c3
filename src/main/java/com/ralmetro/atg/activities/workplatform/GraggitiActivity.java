/*
 * Loads the image named in a GraffitiParams object, lays a GraffitiView drawing surface over it,
 * and binds the toolbar to shape choice, undo, clear and save. Callers start it with the static
 * startActivityForResult helper, which puts the params under KEY_PARAMS. onCreate reads the params
 * back and finishes early if they, their image path or the decoded bitmap are missing; only then
 * does it build the view. Saving runs through the view's listener: onSaved writes a JPEG, sets
 * RESULT_OK with the file path under KEY_IMAGE_PATH and finishes, while a failed write finishes
 * with RESULT_ERROR.
 */
package com.ralmetro.atg.activities.workplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.XBitmapUtils;
import com.ralmetro.atg.view.GraffitiView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File Description：涂鸦
 *
 */
public class GraggitiActivity extends BaseActivity {
    /**
     * Result code set by the listener's onError when saving fails. It differs from the platform's
     * RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell a failed save from a dismissal.
     */
    public static final int RESULT_ERROR = -111;

    /**
     * Frame that receives the GraffitiView, which is built in code in onCreate rather than
     * inflated, and sized to match its parent.
     */
    private FrameLayout container;
    /**
     * Toolbar buttons bound in initView. The first four pick a shape, back undoes and clean clears
     * after a confirmation, all through one shared GraffitiOnClickListener.
     */
    private TextView handle;
    private TextView arrow;
    private TextView cicle;
    private TextView rengtle;
    private TextView back;
    private TextView clean;
    private GraffitiView mGraffitiView;

    /**
     * Extra key for the Parcelable GraffitiParams, used both in the launching intent and in the
     * saved instance state.
     */
    public static final String KEY_PARAMS = "key_graffiti_params";
    /**
     * Result extra key holding the absolute path of the saved JPEG.
     */
    public static final String KEY_IMAGE_PATH = "key_image_path";

    /**
     * Launches the editor for a result. The caller's onActivityResult gets requestCode with
     * RESULT_OK and KEY_IMAGE_PATH, with RESULT_ERROR, or with RESULT_CANCELED when the activity
     * finishes without setting a result.
     */
    public static void startActivityForResult(Activity activity, GraffitiParams params, int requestCode) {
        Intent intent = new Intent(activity, GraggitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Read from the intent in onCreate while still null. It must be non-null for the editor to
     * open.
     */
    private GraffitiParams mGraffitiParams;
    private String mImagePath;
    /**
     * Decoded from mImagePath and handed to GraffitiView as the picture to draw on.
     */
    private Bitmap mBitmap;
    private View.OnClickListener mOnClickListener;

    float mCenterXOnGraffiti;
    float mCenterYOnGraffiti;
    private int mTouchSlop;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the params so a recreated activity can use them instead of reading the intent
        // extras again.
        outState.putParcelable(KEY_PARAMS, mGraffitiParams);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        mGraffitiParams = savedInstanceState.getParcelable(KEY_PARAMS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graggiti);
        mImagePath = getIntent().getStringExtra("path");
        // findViewById only finds views after setContentView has inflated the layout, so this call
        // has to stay after it.
        initView();
        // On a fresh start the params come from the launching intent's extras.
        if (mGraffitiParams == null) {
            Bundle bundle = getIntent().getExtras();
            mGraffitiParams = bundle.getParcelable(KEY_PARAMS);
        }
        if (mGraffitiParams == null) {
            Log.d("TAG","mGraffitiParams is null!");
            finish();
            return;

        }
        // The image to edit always comes from the params. Without it there is nothing to draw on,
        // so the activity closes with no result set.
        mImagePath = mGraffitiParams.mImagePath;
        if(mImagePath == null) {
            Log.d("TAG","mImagePath is null!");
            finish();
            return;
        }
        Log.d("TAG", mImagePath);
        // The full-screen flag is applied before the drawing view is built and added.
        if(mGraffitiParams.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // If the file cannot be decoded, the activity closes without a result.
        mBitmap = XBitmapUtils.getInstance().createBitmapFromPath(mImagePath, this);
        if (mBitmap == null) {
            finish();
            return;
        }

        // The listener is the way back out of the editor: GraffitiView calls onSaved with the
        // finished bitmap, onError on failure, and onReady when it can take input.
        mGraffitiView = new GraffitiView(this, mBitmap, this.mGraffitiParams.mEraserPath, this.mGraffitiParams.mEraserImageIsResizeable, new GraffitiView.GraffitiListener() {
            @Override
            public void onSaved(Bitmap bitmap, Bitmap bitmapEraser) {
                // The eraser bitmap is never written out, so it is recycled here to free its
                // memory at once.
                if (bitmapEraser != null) {
                    bitmapEraser.recycle();
                }
                String savePath = mGraffitiParams.mSavePath;
                boolean savePathIsDir = mGraffitiParams.mSavePathIsDir;
                FileOutputStream outputStream = null;
                File file = null;
                File fileDirs = null;
                // The target is picked in three ways. A null or empty mSavePath gives
                // ZGZ_CACHE_DIR/GraffitiImg/Graffiti/<millis>.jpg. A mSavePath of "/sdcard/out"
                // with mSavePathIsDir true gives /sdcard/out/<millis>.jpg. Otherwise mSavePath
                // itself is the file, and its parent is the folder.
                if (TextUtils.isEmpty(savePath)) {
                    File dcim = new File(Constants.ZGZ_CACHE_DIR, "GraffitiImg");
                    fileDirs = new File(dcim, "Graffiti");
                    file = new File(fileDirs, System.currentTimeMillis() + ".jpg");
                } else if (savePathIsDir) {
                    fileDirs = new File(savePath);
                    file = new File(fileDirs, System.currentTimeMillis() + ".jpg");
                } else {
                    file = new File(savePath);
                    fileDirs = file.getParentFile();
                }
                // Creates any missing folders. If they cannot be made, opening the stream below
                // throws, and the catch reports the error.
                fileDirs.mkdirs();
                try {
                    outputStream = new FileOutputStream(file);
                    // JPEG at quality 95 of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);

                    XBitmapUtils.getInstance().addImage(getContentResolver(), file.getAbsolutePath());

                    Intent data = new Intent();
                    data.putExtra(KEY_IMAGE_PATH, file.getAbsolutePath());
                    // The result carries the absolute path so the caller can open the file. finish
                    // only schedules closing, so the finally block still runs and closes the
                    // stream.
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(-2, e.getMessage());
                } finally {
                    // The stream is closed on both paths. A failure while closing is ignored
                    // because the result has already been decided.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String msg) {
                // The error code and message are not passed on; the caller only sees RESULT_ERROR.
                setResult(RESULT_ERROR);
                GraggitiActivity.this.finish();
            }

            @Override
            public void onReady() {
                // Simulates a tap on the hand-write button, so a shape is set and its button shows
                // as selected once the view is ready.
                GraggitiActivity.this.findViewById(R.id.handle).performClick();
            }
        });
        // Stroke width and whether drawing may go past the image come from the params; the default
        // paint size is 15.
        mGraffitiView.setPaintSize(mGraffitiParams.mPaintSize);
        mGraffitiView.setIsDrawableOutside(mGraffitiParams.mIsDrawableOutside);
        container.addView(mGraffitiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mOnClickListener = new GraffitiOnClickListener();
        final ViewConfiguration configuration = ViewConfiguration.get(getApplicationContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        // One listener serves every toolbar button and both title buttons, and tells them apart by
        // view id.
        handle.setOnClickListener(mOnClickListener);
        arrow.setOnClickListener(mOnClickListener);
        cicle.setOnClickListener(mOnClickListener);
        rengtle.setOnClickListener(mOnClickListener);
        back.setOnClickListener(mOnClickListener);
        clean.setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_btn_finish).setOnClickListener(mOnClickListener);
        findViewById(R.id.graffiti_btn_back).setOnClickListener(mOnClickListener);
    }

    private void initView() {
        container = (FrameLayout)findViewById(R.id.graffiti_container);
        handle = (TextView)findViewById(R.id.handle);
        arrow = (TextView)findViewById(R.id.arrow);
        cicle = (TextView)findViewById(R.id.circle);
        rengtle = (TextView)findViewById(R.id.rengle);
        back = (TextView)findViewById(R.id.back);
        clean = (TextView)findViewById(R.id.clean);
    }

    /**
     * Handles clicks in three passes keyed by view id, with mDone stopping later passes once one
     * pass has handled the click. The passes are edit actions (clean, back), then title buttons
     * (finish, back), then the four shape buttons.
     */
    private class GraffitiOnClickListener implements View.OnClickListener {
        /**
         * The shape button currently shown as selected, so only one is highlighted at a time.
         */
        private View mLastShapeView;
        private boolean mDone = false;
        @Override
        public void onClick(View v) {
            // Reset on every click so the flag left by the previous click cannot block this one.
            mDone = false;
            if (v.getId() == R.id.clean) {
                // Clearing waits for the positive button; the cancel button leaves the drawing as
                // it is.
                new AlertDialog.Builder(GraggitiActivity.this)
                        .setTitle(R.string.graffiti_clear_screen)
                        .setMessage(R.string.graffiti_cant_undo_after_clearing)
                        .setPositiveButton(R.string.graffiti_enter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mGraffitiView.clear();
                            }
                        })
                        .setNegativeButton(R.string.graffiti_cancel, null)
                        .show();
                // Set right after show, before the user answers, because show returns without
                // waiting for a choice.
                mDone = true;
            } else if (v.getId() == R.id.back) {
                mGraffitiView.undo();
                mDone = true;
            }
            if (!mDone) {
                if (v.getId() == R.id.graffiti_btn_finish) {
                    // The result and finish come later from the listener's onSaved or onError, not
                    // from here.
                    mGraffitiView.save();
                    mDone = true;
                } else if (v.getId() == R.id.graffiti_btn_back) {
                    // Nothing drawn: close at once with no result, so the caller gets
                    // RESULT_CANCELED.
                    if (!mGraffitiView.isModified()) {
                        finish();
                        return;
                    }
                    // There are unsaved changes. The positive button saves through the same path
                    // as the finish button, and the negative one closes and drops them.
                    new AlertDialog.Builder(GraggitiActivity.this)
                            .setTitle(R.string.graffiti_saving_picture)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(R.string.graffiti_enter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mGraffitiView.save();
                                }
                            })
                            .setNegativeButton(R.string.graffiti_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                    mDone = true;
                }
            }

            if (!mDone) {
                // Only the four shape buttons reach this block, since every other registered id
                // set mDone above.
                if(v.getId()==R.id.handle){
                    mGraffitiView.setShape(GraffitiView.Shape.HAND_WRITE);
                } else if (v.getId()==R.id.arrow) {
                    mGraffitiView.setShape(GraffitiView.Shape.ARROW);
                } else if (v.getId() == R.id.circle) {
                    mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_CIRCLE);
                } else if (v.getId() == R.id.rengle) {
                    mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_RECT);
                }
                // Moves the selected state from the previous shape button to this one.
                if (mLastShapeView != null) {
                    mLastShapeView.setSelected(false);
                }
                v.setSelected(true);
                mLastShapeView = v;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same unsaved-changes check as the title back
        // button.
        findViewById(R.id.graffiti_btn_back).performClick();
    }

    /**
     * 涂鸦参数
     */
    public static class GraffitiParams implements Parcelable {
        /**
         * Required: onCreate finishes when it is null. mSavePath falls back to the cache folder
         * when null or empty, and mSavePathIsDir decides whether it names a folder or a file.
         */
        public String mImagePath;
        public String mSavePath;
        public boolean mSavePathIsDir;
        public String mEraserPath;
        /**
         * Defaults apply when a caller leaves a field unset: resizable eraser image, delay 800,
         * amplifier scale 2.5, windowed mode and paint size 15.
         */
        public boolean mEraserImageIsResizeable = true;
        public boolean mIsDrawableOutside;
        public long mChangePanelVisibilityDelay = 800;
        public float mAmplifierScale = 2.5f;
        public boolean mIsFullScreen = false;
        public float mPaintSize = 15.0f;

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A change to one order
         * must be made to the other, or every later field is read from the wrong bytes. Booleans
         * travel as ints, with 1 meaning true.
         */
        public static final Parcelable.Creator<GraffitiParams> CREATOR = new Parcelable.Creator<GraffitiParams>() {
            @Override
            public GraffitiParams createFromParcel(Parcel in) {
                GraffitiParams result = new GraffitiParams();
                result.mImagePath = in.readString();
                result.mSavePath = in.readString();
                result.mSavePathIsDir = in.readInt() == 1;
                result.mEraserPath = in.readString();
                result.mEraserImageIsResizeable = in.readInt() == 1;
                result.mIsDrawableOutside = in.readInt() == 1;
                result.mChangePanelVisibilityDelay = in.readLong();
                result.mAmplifierScale = in.readFloat();
                result.mIsFullScreen = in.readInt() == 1;
                result.mPaintSize = in.readFloat();
                return result;
            }

            @Override
            public GraffitiParams[] newArray(int size) {
                return new GraffitiParams[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are zero.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mImagePath);
            dest.writeString(mSavePath);
            dest.writeInt(mSavePathIsDir ? 1 : 0);
            dest.writeString(mEraserPath);
            dest.writeInt(mEraserImageIsResizeable ? 1 : 0);
            dest.writeInt(mIsDrawableOutside ? 1 : 0);
            dest.writeLong(mChangePanelVisibilityDelay);
            dest.writeFloat(mAmplifierScale);
            dest.writeInt(mIsFullScreen ? 1 : 0);
            dest.writeFloat(mPaintSize);
        }
    }
}
