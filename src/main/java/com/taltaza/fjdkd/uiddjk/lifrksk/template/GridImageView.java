/*
 * Shows an image file scaled to fit inside the view, centred, with the area around it filled in
 * light grey. onMeasure records the view size, and setImagePath decodes the file and scales it by
 * the smaller of the width and height ratios after padding. onDraw then paints the scaled bitmap
 * in the middle plus four rectangles over the margins, using the one paint from initPaint for
 * both.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class GridImageView extends View {
    public Bitmap scaledBitmap;
    public Bitmap sourceBitmap;
    /**
     * Pixels kept free on each side when fitting; setImagePath subtracts it twice from each
     * dimension.
     */
    public int padding =0;
    //灰色背景画笔
    public Paint paint;
    public int viewWidth;
    public int viewHeight;
    public GridImageView(Context context) {
        this(context, null);
    }
    public GridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //居中绘制图片，并用背景色填充四周
        if (scaledBitmap != null) {
            // Offsets centre the bitmap: in a 1000x800 view, a 600x800 bitmap is drawn at x = 500
            // - 300 = 200, y = 400 - 400 = 0.
            canvas.drawBitmap(scaledBitmap, viewWidth / 2 - scaledBitmap.getWidth() / 2,
                    viewHeight / 2 - scaledBitmap.getHeight() / 2, paint);

            // The four strips overlap at the corners and together cover everything outside the
            // bitmap; a strip is empty where the bitmap reaches that edge.
            Rect topRect = new Rect(0, 0, viewWidth, viewHeight / 2 - scaledBitmap.getHeight() / 2);
            Rect leftRect = new Rect(0, 0, viewWidth / 2 - scaledBitmap.getWidth() / 2, viewHeight);
            Rect rightRect = new Rect(viewWidth / 2 + scaledBitmap.getWidth() / 2, 0, viewWidth, viewHeight);
            Rect bottomRect = new Rect(0, viewHeight / 2 + scaledBitmap.getHeight() / 2, viewWidth, viewHeight);
            canvas.drawRect(topRect, paint);
            canvas.drawRect(leftRect, paint);
            canvas.drawRect(rightRect, paint);
            canvas.drawRect(bottomRect, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the spec sizes are kept, so setImagePath must run after measuring, or the scale is
        // computed from zero and the scaled size is zero.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * 设置图片路径
     */
    public void setImagePath(String imgPath) {
        Log.e("123:。。。","width:"+viewWidth+"===height:"+viewHeight);
        // decodeFile returns null when the path cannot be decoded; the view then stays empty.
        sourceBitmap = BitmapFactory.decodeFile(imgPath);
        if (sourceBitmap == null) {
            return;
        }
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        // Example: a 1000x800 view, padding 0 and a 2000x1000 image give widthScale 0.5 and
        // heightScale 0.8.
        double widthScale = (viewWidth - padding*2) * 1.0d / bitmapWidth;
        double heightScale = (viewHeight- padding*2) * 1.0d / bitmapHeight;
        // Taking the smaller ratio keeps both sides inside the view: with 0.5 the example image
        // becomes 1000x500.
        double scale =Math.min(widthScale,heightScale);
        //让图片适应控件宽高
         scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (bitmapWidth * scale),
                (int) (bitmapHeight * scale), true).copy(Bitmap.Config.ARGB_8888, true);
        // Schedules onDraw so the new bitmap appears.
        invalidate();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#f5f5f5"));
        // 去除锯齿
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

}
