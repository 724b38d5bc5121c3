/*
 * Loads the picture whose path comes in the intent and lets the user place it under the ClipView
 * frame by touch. It then draws the framed square into a new bitmap, writes it as a jpg and
 * returns the file's path. onCreate runs getPreData, init, initTitle and initView in that order,
 * because initTitle needs titleBarUtils and initView needs path. The field matrix is the one
 * placement state. initMatrix seeds it after layout, onTouch rebuilds it from savedMatrix on every
 * move, and clip copies it to map the picture into the output. The decoded bitmap belongs to this
 * screen and is recycled in onDestroy.
 */
package com.ralmetro.atg.activities.user;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.IOUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.XBitmapUtils;
import com.ralmetro.atg.view.ClipView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪
 * Shows the picture at the "value" extra under the square frame of ClipView; the user moves it
 * with one finger and zooms it with two. 确定 saves the part inside the frame as a jpg in
 * Constants.IMAGE_TEMP_DIR and returns its path as "value" with RESULT_OK.
 */
public class ClipViewActivity extends BaseActivity implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private TitleBarUtils titleBarUtils;
    private ImageView srcPic;
    private ClipView clipView;
    private Bitmap bitmap;
    private String path;

    /**
     * matrix is what the ImageView shows, and savedMatrix is its snapshot at the start of a
     * gesture. Each move is applied to the gesture's starting placement instead of piling up frame
     * by frame.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing at the moment the second finger went down; the zoom factor during the gesture
     * is measured against it.
     */
    private float oldDist = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_view);
        getPreData();
        init();
        initTitle();
        initView();
    }

    private void getPreData() {
        path = getIntent().getStringExtra("value");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("裁剪");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("确定");
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
    }

    private void initView() {
        srcPic = (ImageView) findViewById(R.id.src_pic);
        clipView = (ClipView) findViewById(R.id.clipview);
        if (!TextUtils.isEmpty(path)) {
            bitmap = XBitmapUtils.getInstance().createBitmapFromPath(path, this);
        }
        // This covers both an empty path and a file that XBitmapUtils could not decode. The screen
        // closes here because every later step reads bitmap.
        if (bitmap == null) {
            ToastUtils.shortShowStr(this, "图片加载失败");
            finish();
            return;
        }
        srcPic.setImageBitmap(bitmap);
        srcPic.setOnTouchListener(this);
        // The frame size depends on the laid-out width, so the picture is placed after layout.
        clipView.post(new Runnable() {
            @Override
            public void run() {
                initMatrix();
            }
        });
    }

    /**
     * Scales the picture so that it just covers the frame and centres it on the frame.
     */
    private void initMatrix() {
        int width = clipView.getWidth();
        int height = clipView.getHeight();
        // border is the side of the square frame: the view width minus BORDERDISTANCE on both
        // sides.
        int border = width - 2 * ClipView.BORDERDISTANCE;
        // Taking the larger ratio makes the picture's shorter side equal the frame, so no gap is
        // left. For example, a 600 frame and a 1200x800 picture give max(0.5, 0.75) = 0.75, which
        // scales the picture to 900x600.
        float scale = Math.max((float) border / bitmap.getWidth(), (float) border / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        // Translating by half the leftover space centres the scaled picture in the view. The
        // 900x600 example in a 720x1000 view moves by (-90, 200).
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        srcPic.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer-index bits, so a second finger's down and up match
        // POINTER_DOWN and POINTER_UP whatever its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A spacing of 10 px or less is ignored so that newDist / oldDist never divides by
                // a near-zero start. In that case the gesture stays in DRAG.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, and the finger left on the screen moves nothing
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Restoring savedMatrix first makes the offset the total since touch-down. A
                    // finger that went down at (100,100) and is now at (130,90) shifts the picture
                    // by (30,-10) from where it started.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The factor is relative to the spacing at gesture start and is applied
                        // around the fingers' midpoint. Spreading from 200 to 300 px zooms the
                        // saved placement by 1.5.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // This runs for every event, including down and up, where matrix is unchanged.
        srcPic.setImageMatrix(matrix);
        // Returning true keeps the ImageView receiving the rest of the gesture.
        return true;
    }

    /** Distance between the first two fingers. */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Middle point of the first two fingers. */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Draws the part of the picture inside the frame into a square bitmap, saves it and returns
     * its path.
     */
    private void clip() {
        // border is recomputed from the current width. A value of zero or less means the frame has
        // no area, and nothing is written.
        int border = clipView.getWidth() - 2 * ClipView.BORDERDISTANCE;
        if (bitmap == null || border <= 0) {
            return;
        }
        // RGB_565 has no alpha, which JPEG cannot store anyway. The white fill shows wherever the
        // picture does not reach the frame.
        Bitmap clipBitmap = Bitmap.createBitmap(border, border, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(clipBitmap);
        canvas.drawColor(Color.WHITE);
        Matrix clipMatrix = new Matrix(matrix);
        // Shifting by the frame's top-left corner, BORDERDISTANCE from the left and vertically
        // centred, maps view coordinates into the square. A 1000-high view with a 600 frame moves
        // the picture up by 200.
        clipMatrix.postTranslate(-ClipView.BORDERDISTANCE, -(clipView.getHeight() - border) / 2f);
        canvas.drawBitmap(bitmap, clipMatrix, null);

        String clipPath = saveBitmap(clipBitmap);
        // The pixels are already in the file or the save failed, so the clip bitmap is freed at
        // once in both cases.
        clipBitmap.recycle();
        if (clipPath == null) {
            ToastUtils.shortShowStr(this, "图片保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("value", clipPath);
        // The caller reads the new file's path under the same "value" key that brought the source
        // path in.
        setResult(RESULT_OK, intent);
        finish();
    }

    /** Writes the bitmap as a jpg into Constants.IMAGE_TEMP_DIR; null when it cannot be written. */
    private String saveBitmap(Bitmap clipBitmap) {
        File dir = new File(Constants.IMAGE_TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each clip its own name, so earlier clips are not
        // overwritten.
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG quality 90 on the 0–100 scale.
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the IOException path, after the return value has
            // already been chosen.
            IOUtils.getInstance().close(fos);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmap is null when loading failed and initView finished the screen, so both checks are
        // needed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
