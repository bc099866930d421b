/*
 * Draws a translucent mask over its area with a clear square window cut out of it. The
 * constructors that call init settle the mask colour and allocate a screen-sized bitmap with its
 * own canvas. Each onDraw wipes that bitmap, fills it with the mask colour, cuts the square out
 * with a CLEAR-mode paint, and copies the bitmap onto the view's canvas. The window geometry comes
 * from frameWidth and frameHeight, which init sets to the screen size in pixels.
 */
package com.ixvifen.eaccount.recordlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixvifen.eaccount.R;

public class AutoRecordView extends FrameLayout {

    private Context context;

    private Bitmap maskBitmap;

    private Canvas maskCanvas;

    private Paint porterDuffPaint;

    private float frameWidth;
    private float frameHeight;
    private float density;
    private int maskColor;

    public AutoRecordView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public AutoRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //获取自定义资源
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoRecordView);
        // Attributes are read by their position in the AutoRecordView styleable array: 0 is the
        // colour, 1 the width, 2 the height; a missing colour yields white.
        maskColor = typedArray.getColor(0, Color.WHITE);
        frameWidth = typedArray.getFloat(1, 0);
        frameHeight = typedArray.getFloat(2, 0);
        typedArray.recycle();
        // init runs after the attributes are read because it replaces the white default colour and
        // derives the frame values.
        init(null, 0);
    }

    public AutoRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Programmatic constructor; its width and height go through the same init path, so onDraw
     * still works from the screen size.
     */
    public AutoRecordView(Context context, int color, int frameWidth, int frameHeight) {
        this(context);
        this.maskColor = color;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        init(null, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // A FrameLayout skips onDraw by default; clearing this flag lets the mask draw.
        setWillNotDraw(false);
        //将dp转化为px
        density = context.getResources().getDisplayMetrics().density;

        // 获取全局的宽和高
        Point size = new Point();
        size.x = context.getResources().getDisplayMetrics().widthPixels;
        size.y = context.getResources().getDisplayMetrics().heightPixels;

        frameWidth = frameWidth * density;
        frameHeight = frameHeight * density;

        // onDraw works from these screen pixel sizes rather than the density-scaled values
        // computed just above.
        frameWidth = size.x;
        frameHeight = size.y;
        //半透明
        if (maskColor == Color.WHITE) {
            // White is the attribute default, so it is treated as "no colour given" and swapped
            // for the translucent default.
            maskColor = Color.parseColor("#80101010");
        }
        //得到一个相同宽高的位图，用于空间开辟绘制
        maskBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        //创建这个位图对象的画布
        maskCanvas = new Canvas(maskBitmap);
        // 设置透明覆盖效果
        porterDuffPaint = new Paint();
        porterDuffPaint.setColor(Color.WHITE);
        // CLEAR mode turns every pixel the rectangle covers fully transparent in the bitmap, which
        // forms the hole; the paint's colour has no effect in this mode.
        porterDuffPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        porterDuffPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //清除背景
        maskBitmap.eraseColor(Color.TRANSPARENT);
        //画一层半透明的灰色画布
        maskCanvas.drawColor(maskColor);
        float left, top, right, bottom;
        // The geometry scales from a 720x1280 layout: 80 px side margins and a square hole,
        // centred in the height that is left after reserving 300/1280 of it at the bottom. On
        // 1080x1920, scale=1.5, left=120, right=960, top=(1920-450-840)/2=315 and bottom=1155.
        float scale = frameWidth / 720;
        left = scale * 80;
        right = frameWidth - scale * 80;
        top = (frameHeight - frameHeight / 1280 * 300 - (right - left)) / 2;
        bottom = top + (right - left);
        // The hole is cut in the off-screen bitmap, so only mask pixels are cleared before the
        // bitmap is composited onto the view's canvas.
        maskCanvas.drawRect(left, top, right, bottom, porterDuffPaint);
        //先画个背景，然后中间抠图
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

}
