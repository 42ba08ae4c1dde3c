/*
 * Renders text into bitmaps for image views. renderText lays the text out with a StaticLayout in
 * the bundled Arial font, scaled by screen density, and draws it vertically centred.
 * drawTextToView takes its size from the ImageView and sets the result as the view's image. The
 * bitmap and canvas are static and reused, so each render replaces the previous one. Failures go
 * to showToast, which displays only while showErrors is true.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

public class TextImageRenderer {
    static Bitmap bitmap;
    static Canvas canvas;
    static boolean showErrors = false;
    static Context context;

    public TextImageRenderer(Context cont) {
        context = cont;
    }

    /**
     * The width and height parameters are offsets: bitmap2 is drawn with its top-left corner at
     * (width, height) over a copy of bitmap1, at bitmap1's size and config.
     */
    public static Bitmap overlayBitmap(Bitmap bitmap1, Bitmap bitmap2, int width, int height) {
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, width, height, null);
        return bmOverlay;
    }

    public static Bitmap renderText(String title, Context context, int fontSizeDp, int width, int height, String alignment, int color) {
        try {
            // An empty title returns null before any allocation.
            if (title.length() == 0) return null;
            Typeface fontTitle = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
            Typeface font = Typeface.createFromAsset(context.getAssets(), "arial.ttf");
            float density = context.getResources().getDisplayMetrics().density;
            // Detaches the shared canvas from the old bitmap before both are replaced.
            if (canvas != null) {
                canvas.setBitmap(null);
                canvas = null;
            }
            if (bitmap != null) bitmap = null;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) bitmapConfig = Bitmap.Config.ARGB_8888;
            // The copy is mutable; if the config cannot be read, it falls back to ARGB_8888.
            bitmap = bitmap.copy(bitmapConfig, true);
            canvas = new Canvas(bitmap);
            StaticLayout sl;
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            // Converts dp to pixels: 20dp at density 2.0 gives 40px.
            textPaint.setTextSize((int) (fontSizeDp * density));
            textPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
            textPaint.setColor(color);
            textPaint.setTypeface(font);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // Leaves a 4dp margin on each side: width 300 at density 2 gives layoutWidth 284 and x
            // = 8.
            int layoutWidth = canvas.getWidth() - (int) (8 * density);
            // Any alignment other than "center", such as the "" passed by drawTextToView, gives
            // left alignment.
            if (alignment.equals("center"))
                sl = new StaticLayout(title, textPaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            else
                sl = new StaticLayout(title, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            int textHeight = sl.getHeight();
            // Integer division happens before the float conversion: height 100 and textHeight 45
            // give y = 27. Text taller than the bitmap gives a negative y and is clipped at the
            // top.
            float x = (bitmap.getWidth() - layoutWidth) / 2, y = (bitmap.getHeight() - textHeight) / 2;
            // save/restore keeps the translate from carrying over to the next draw on the shared
            // canvas.
            canvas.save();
            canvas.translate(x, y);
            sl.draw(canvas);
            canvas.restore();
            return bitmap;
        } catch (Exception ex) {
            showToast(ex.getMessage(), context, 20, 20, showErrors);
        }
        return null;
    }

    static void showToast(String message, Context context, int fromLeftPx, int fromTopPx, boolean show) {
        if (message.length() > 0 && show) {
            // Shifts the toast left by 5px per character: a 10-character message with fromLeftPx
            // 20 gives gr = -30. A negative fromLeftPx is used unchanged.
            int cor = message.length() * 5;
            int gr = fromLeftPx >= 0 ? fromLeftPx - cor : fromLeftPx;
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.LEFT, gr, fromTopPx);
            toast.show();
        }
    }

    public void drawTextToView(Context context, String title, ImageView imageView, int defaultHeight, int defaultWidth, int fontSizeDp) {
        int w;
        int h;
        try {
            h = imageView.getHeight();
            w = imageView.getWidth();
            // A view that has not been laid out yet reports 0, so the default sizes are used.
            if (h == 0) h = defaultHeight;
            if (w == 0) w = defaultWidth;
            imageView.destroyDrawingCache();
            // renderText may return null, which clears the view's image.
            imageView.setImageBitmap(renderText(title, context, fontSizeDp, w, h, "", Color.WHITE));
        } catch (Exception ex) {
            showToast(ex.getMessage(), context, 20, 20, showErrors);
        }
    }
}
