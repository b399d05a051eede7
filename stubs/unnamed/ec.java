/*
 * Draws a colour wheel and turns touches into colours: onDraw lays ring r's max(1, 6r) dots at
 * evenly spaced hues with saturation r/density, then circles the selected colour; onTouchEvent
 * takes hue from the finger's angle and saturation from its distance over the radius, capped at 1,
 * stores it, redraws and calls listener.a.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the colour picker library's wheel view (not served). Rings of dots show the hues
 * around the centre, paler towards it; touching the wheel picks the colour under the finger, and
 * a circle marks the picked colour.
 */
public class ec extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor;
    private gc listener;

    public ec(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void a(gc listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = resolveSize((int) (280 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
        setSelectedColor(Color.HSVToColor(new float[]{hue, saturation, 1f}));
        if (listener != null) {
            listener.a(selectedColor);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radius();
        float dot = radius / density / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int ring = 0; ring <= density; ring++) {
            int dots = Math.max(1, ring * 6);
            for (int i = 0; i < dots; i++) {
                float hue = 360f * i / dots;
                double angle = Math.toRadians(hue);
                float distance = (radius - dot) * ring / density;
                paint.setColor(Color.HSVToColor(new float[]{hue, (float) ring / density, 1f}));
                canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * distance,
                        getHeight() / 2f + (float) Math.sin(angle) * distance, dot, paint);
            }
        }
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dot / 2f);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * hsv[1] * radius,
                getHeight() / 2f + (float) Math.sin(angle) * hsv[1] * radius, dot * 1.5f, paint);
    }

    public enum c {
        FLOWER
    }
}
