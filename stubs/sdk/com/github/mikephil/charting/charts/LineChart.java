// Stand-in for the MPAndroidChart line chart view (not served by any registry): draws the lines, points, values and axis labels it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public class LineChart extends View {

    private static final int GRID_COLOR = Color.rgb(220, 220, 220);
    private static final int VALUE_TEXT_COLOR = Color.rgb(60, 60, 60);

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Description description;
    private boolean touchEnabled = true;
    private int borderColor = Color.BLACK;
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The description carries no text in this stand-in; null removes it. */
    public void setDescription(Description description) {
        this.description = description;
    }

    /** The chart has no gestures, so this is only remembered. */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Borders are not drawn, so the colour is only remembered. */
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Null until setData is called. */
    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /** Re-reads the bounds of the data and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        int w = getWidth();
        int h = getHeight();
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextSize(12 * dp);
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", w / 2f, h / 2f, textPaint);
            return;
        }

        float xMin = data.getXMin();
        float xMax = data.getXMax();
        // The y range always reaches down to zero and gets only 5% headroom above; MPAndroidChart
        // does not force zero by default and instead pads both ends by the axis's space
        // percentages, 10% each by default.
        float yLow = Math.min(0f, data.getYMin());
        float yHigh = data.getYMax();
        if (yHigh <= yLow) {
            yHigh = yLow + 1f;
        }
        yHigh += (yHigh - yLow) * 0.05f;

        // Room around the content rect for the labels.
        float pad = 8 * dp;
        float left = pad;
        float right = w - pad;
        float top = pad + maxValueTextHeight(dp);
        float bottom = h - pad;
        if (legend.isEnabled() && hasLabelledSet()) {
            bottom -= 16 * dp;
        }
        List<Float> xLabels = labelValues(xMin, xMax, xAxis);
        // The x axis is always laid out and drawn at the bottom, whatever XAxis.getPosition
        // returns; MPAndroidChart honours the position and puts the axis on top by default.
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(xAxis.getTextSize() * dp);
            bottom -= textPaint.getTextSize() + 4 * dp;
        }
        // Both y axes share the one range computed above; in MPAndroidChart each axis is scaled
        // from the data sets bound to it.
        List<Float> yLabels = labelValues(yLow, yHigh, axisLeft);
        if (axisLeft.isEnabled()) {
            left += maxLabelWidth(yLabels, axisLeft, dp) + 4 * dp;
        }
        List<Float> yRightLabels = labelValues(yLow, yHigh, axisRight);
        if (axisRight.isEnabled()) {
            right -= maxLabelWidth(yRightLabels, axisRight, dp) + 4 * dp;
        }
        if (right <= left || bottom <= top) {
            return;
        }
        viewPortHandler.setContentRect(left, top, right, bottom);
        RectF content = viewPortHandler.getContentRect();

        drawXAxis(canvas, content, xLabels, xMin, xMax, dp);
        drawYAxis(canvas, content, axisLeft, yLabels, yLow, yHigh, true, dp);
        drawYAxis(canvas, content, axisRight, yRightLabels, yLow, yHigh, false, dp);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            if (set != null && !set.getValues().isEmpty()) {
                drawDataSet(canvas, content, set, i, xMin, xMax, yLow, yHigh, dp);
            }
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, h - pad, dp);
        }
    }

    private float px(float x, RectF c, float xMin, float xMax) {
        if (xMax <= xMin) {
            return c.centerX();
        }
        return c.left + (x - xMin) / (xMax - xMin) * c.width();
    }

    private float py(float y, RectF c, float yLow, float yHigh) {
        return c.bottom - (y - yLow) / (yHigh - yLow) * c.height();
    }

    /** Evenly spaced values when forced, otherwise values on a round step within [min, max]. */
    private static List<Float> labelValues(float min, float max, AxisBase axis) {
        List<Float> out = new ArrayList<>();
        int count = axis.getLabelCount();
        double range = max - min;
        if (range <= 0) {
            out.add(min);
            return out;
        }
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) {
                out.add((float) (min + range * i / (count - 1)));
            }
            return out;
        }
        double raw = range / (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double nice = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
        double step = nice * magnitude;
        double first = Math.ceil(min / step) * step;
        for (int i = 0; first + i * step <= max + step * 1e-6; i++) {
            out.add((float) Math.min(max, first + i * step));
        }
        return out;
    }

    private static String label(float value, AxisBase axis) {
        IAxisValueFormatter f = axis.getValueFormatter();
        return f != null ? f.getFormattedValue(value, axis) : plain(value);
    }

    private static String plain(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    private float maxLabelWidth(List<Float> values, AxisBase axis, float dp) {
        textPaint.setTextSize(axis.getTextSize() * dp);
        float max = 0f;
        for (Float v : values) {
            max = Math.max(max, textPaint.measureText(label(v, axis)));
        }
        return max;
    }

    private float maxValueTextHeight(float dp) {
        float max = 0f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            if (set != null) {
                max = Math.max(max, set.getValueTextSize() * dp + set.getCircleRadius() * dp);
            }
        }
        return max;
    }

    private boolean hasLabelledSet() {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            if (set != null && set.getLabel() != null) {
                return true;
            }
        }
        return false;
    }

    private void drawXAxis(Canvas canvas, RectF c, List<Float> labels, float xMin, float xMax, float dp) {
        if (!xAxis.isEnabled()) {
            return;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1 * dp);
        if (xAxis.isDrawGridLinesEnabled()) {
            linePaint.setColor(GRID_COLOR);
            for (Float v : labels) {
                float x = px(v, c, xMin, xMax);
                canvas.drawLine(x, c.top, x, c.bottom, linePaint);
            }
        }
        linePaint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(c.left, c.bottom, c.right, c.bottom, linePaint);

        textPaint.setTextSize(xAxis.getTextSize() * dp);
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = c.bottom + 2 * dp + textPaint.getTextSize();
        for (Float v : labels) {
            String text = label(v, xAxis);
            float x = px(v, c, xMin, xMax);
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                float half = textPaint.measureText(text) / 2f;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(text, x, baseline, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF c, YAxis axis, List<Float> labels, float yLow, float yHigh,
                           boolean isLeft, float dp) {
        if (!axis.isEnabled()) {
            return;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1 * dp);
        if (axis.isDrawGridLinesEnabled()) {
            linePaint.setColor(GRID_COLOR);
            for (Float v : labels) {
                float y = py(v, c, yLow, yHigh);
                canvas.drawLine(c.left, y, c.right, y, linePaint);
            }
        }
        float x = isLeft ? c.left : c.right;
        linePaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, c.top, x, c.bottom, linePaint);

        textPaint.setTextSize(axis.getTextSize() * dp);
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = isLeft ? x - 4 * dp : x + 4 * dp;
        for (Float v : labels) {
            float y = py(v, c, yLow, yHigh) + textPaint.getTextSize() / 3f;
            canvas.drawText(label(v, axis), textX, y, textPaint);
        }
    }

    private void drawDataSet(Canvas canvas, RectF c, LineDataSet set, int index, float xMin, float xMax,
                             float yLow, float yHigh, float dp) {
        List<Entry> values = set.getValues();
        path.reset();
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            float x = px(e.getX(), c, xMin, xMax);
            float y = py(e.getY(), c, yLow, yHigh);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }

        if (set.isDrawFilledEnabled() && values.size() > 1) {
            Path fill = new Path(path);
            float baseY = py(Math.max(yLow, 0f), c, yLow, yHigh);
            fill.lineTo(px(values.get(values.size() - 1).getX(), c, xMin, xMax), baseY);
            fill.lineTo(px(values.get(0).getX(), c, xMin, xMax), baseY);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(set.getLineWidth() * dp);
        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);

        float radius = set.getCircleRadius() * dp;
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(set.getValueTextSize() * dp);
        textPaint.setColor(VALUE_TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        IValueFormatter formatter = set.getValueFormatter();
        // A value label is drawn at every point; MPAndroidChart draws values only when the set
        // allows it and the chart holds fewer entries than its maximum visible count, 100 by
        // default.
        for (Entry e : values) {
            float x = px(e.getX(), c, xMin, xMax);
            float y = py(e.getY(), c, yLow, yHigh);
            fillPaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, fillPaint);
            if (set.isDrawCircleHoleEnabled()) {
                fillPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius / 2f, fillPaint);
            }
            String text = formatter != null
                    ? formatter.getFormattedValue(e.getY(), e, index, viewPortHandler)
                    : plain(e.getY());
            canvas.drawText(text, x, y - radius - 2 * dp, textPaint);
        }
    }

    private void drawLegend(Canvas canvas, float baseline, float dp) {
        float x = 8 * dp;
        textPaint.setTextSize(11 * dp);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            if (set == null || set.getLabel() == null) {
                continue;
            }
            float form = set.getFormSize() * dp;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(set.getFormLineWidth() * dp);
            linePaint.setColor(set.getColor());
            float midY = baseline - textPaint.getTextSize() / 3f;
            // Each labelled set gets a short line as its legend form; MPAndroidChart's legend
            // draws a square by default.
            canvas.drawLine(x, midY, x + form, midY, linePaint);
            x += form + 4 * dp;
            canvas.drawText(set.getLabel(), x, baseline, textPaint);
            x += textPaint.measureText(set.getLabel()) + 12 * dp;
        }
    }
}
