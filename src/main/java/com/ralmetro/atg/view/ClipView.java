/*
 * Overlay for image cropping: it dims everything outside a centered square and outlines that
 * square in white. The square's side is the view width minus BORDERDISTANCE on each side, and it
 * is centered vertically.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片裁切视图
 *
 */
public class ClipView extends View{
    private Paint mPaint=new Paint();
    /**
     * Measured in pixels, not density-independent units.
     */
    public static final int BORDERDISTANCE=50;//左右边框与屏幕的距离
    public ClipView(Context context) {
        this(context, null);
    }
    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);//获得View的宽高
        int mWidth=getWidth();
        int mHeight=getHeight();
        //预留一定的空间供左右边来隐藏裁剪框之外的图片部分
        int borderlength=mWidth-2*BORDERDISTANCE;
        // Semi-transparent black bands cover the area outside the square; for example, a 1080x1920
        // view gives a 980 side, a top band 0 to 470, a bottom band 1450 to 1920, and side bands 0
        // to 50 and 1030 to 1080.
        mPaint.setColor(0xaa000000);//绘制裁剪框之外的Border
        //上
        canvas.drawRect(0, 0, mWidth, (mHeight-borderlength)/2, mPaint);
        //下
        canvas.drawRect(0, (mHeight+borderlength)/2, mWidth, mHeight, mPaint);
        //左
        canvas.drawRect(0, (mHeight-borderlength)/2, BORDERDISTANCE,(mHeight+borderlength)/2,mPaint);
        //右
        canvas.drawRect(borderlength+BORDERDISTANCE, (mHeight-borderlength)/2, mWidth,(mHeight+borderlength)/2,mPaint);
        // The paint is switched to opaque white with a 2 px stroke for the four edges of the
        // square, which lie on the inner edges of the dark bands.
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(2);
        //上
        canvas.drawLine(BORDERDISTANCE, (mHeight-borderlength)/2, mWidth-BORDERDISTANCE,(mHeight-borderlength)/2,mPaint);
        //下
        canvas.drawLine(BORDERDISTANCE, (mHeight+borderlength)/2, mWidth-BORDERDISTANCE,(mHeight+borderlength)/2,mPaint);
        //左
        canvas.drawLine(BORDERDISTANCE, (mHeight-borderlength)/2,BORDERDISTANCE,(mHeight+borderlength)/2,mPaint);
        //右
        canvas.drawLine(mWidth-BORDERDISTANCE, (mHeight-borderlength)/2, mWidth-BORDERDISTANCE,(mHeight+borderlength)/2,mPaint);
    }
}
