// Stand-in for androidwm-light (com.huangyz0918:androidwm-light), which no registry here serves: the result of
// a WatermarkBuilder, the background with the text drawn on it.
package com.watermark.androidwm_light;

import android.graphics.Bitmap;

public class Watermark {
    private final Bitmap outputImage;

    Watermark(Bitmap outputImage) {
        this.outputImage = outputImage;
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }
}
