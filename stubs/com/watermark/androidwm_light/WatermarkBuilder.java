// Stand-in for androidwm-light (com.huangyz0918:androidwm-light), which no registry here serves: draws a
// WatermarkText on a copy of the background, once at its position or, in tile mode, repeated over the whole
// image, with its colour, alpha, size and rotation.
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.watermark.androidwm_light.bean.WatermarkText;

/**
 * This stub draws only text watermarks; the library's builder also accepts image watermarks, which
 * this stub has no method for.
 */
public class WatermarkBuilder {
    private final Context context;
    private final Bitmap background;
    private boolean tileMode;
    private WatermarkText watermarkText;

    private WatermarkBuilder(Context context, Bitmap background) {
        this.context = context;
        this.background = background;
    }

    public static WatermarkBuilder create(Context context, Bitmap background) {
        return new WatermarkBuilder(context, background);
    }

    public WatermarkBuilder setTileMode(boolean tileMode) {
        this.tileMode = tileMode;
        return this;
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText watermarkText) {
        this.watermarkText = watermarkText;
        return this;
    }

    public Watermark getWatermark() {
        Bitmap output = background.copy(Bitmap.Config.ARGB_8888, true);
        if (watermarkText != null && !watermarkText.getText().isEmpty()) draw(new Canvas(output), output.getWidth(), output.getHeight());
        return new Watermark(output);
    }

    private void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(watermarkText.getTextColor());
        paint.setAlpha(watermarkText.getTextAlpha());
        paint.setTextSize((float) (watermarkText.getTextSize() * context.getResources().getDisplayMetrics().density));
        Rect bounds = new Rect();
        String text = watermarkText.getText();
        paint.getTextBounds(text, 0, text.length(), bounds);
        if (tileMode) {
            // One tile holds the text with a text-height gap around it; a shader repeats it over the rotated canvas.
            int gap = Math.max(1, bounds.height());
            Bitmap tile = Bitmap.createBitmap(bounds.width() + 2 * gap, bounds.height() + 2 * gap, Bitmap.Config.ARGB_8888);
            new Canvas(tile).drawText(text, gap - bounds.left, gap - bounds.top, paint);
            Paint tilePaint = new Paint();
            tilePaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.save();
            canvas.rotate((float) watermarkText.getRotation(), width / 2f, height / 2f);
            int reach = (int) Math.hypot(width, height);
            canvas.drawRect(-reach, -reach, 2 * reach, 2 * reach, tilePaint);
            canvas.restore();
        } else {
            float x = (float) (watermarkText.getPositionX() * width);
            float y = (float) (watermarkText.getPositionY() * height);
            canvas.save();
            canvas.rotate((float) watermarkText.getRotation(), x, y);
            canvas.drawText(text, x - bounds.exactCenterX(), y - bounds.exactCenterY(), paint);
            canvas.restore();
        }
    }
}
