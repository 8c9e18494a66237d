/*
 * Image operations shared across the process: GPUImage filters built fresh on each call, and
 * native methods backed by the opencv_java3 and Scanner libraries. Callers use getInstance, and
 * the static block loads both libraries during class initialisation, before any native method can
 * be called.
 */
package com.scanlibrary;

import android.content.Context;
import android.graphics.Bitmap;

import filters.ContrastFilter;
import filters.GammaFilter;
import filters.GrayscaleFilter;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ScannerEngine {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    public static ScannerEngine instance;

    static {
        instance = new ScannerEngine();
        // Both libraries must load for the native methods below to link; a load failure throws
        // during class initialisation.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("Scanner");
    }

    public static ScannerEngine getInstance() {
        return instance;
    }

    public Bitmap enhanceDefault(Bitmap src) {
        // Fixed presets for adjustImage: brightness 30, contrast 1.6 and sharpness 5 here, and 0,
        // 1.6 and 0.5 in enhanceLight.
        return adjustImage(src, 30, 1.6f, 5);
    }

    public Bitmap enhanceLight(Bitmap src) {
        return adjustImage(src, 0, 1.6f, 0.5F);
    }

    //轉成灰階
    public Bitmap applyGpuGrayFilter(Bitmap bitmap, Context context) {
        // Each filter method creates its own GPUImage, renders a single filter and returns the
        // filtered bitmap, so nothing is shared between calls.
        GPUImage mGPUImage = new GPUImage(context);
        mGPUImage.setImage(bitmap);
        GrayscaleFilter currentFilter = new GrayscaleFilter();
        mGPUImage.setFilter(currentFilter);
        return mGPUImage.getBitmapWithFilterApplied();
    }

    //調整對比
    public Bitmap applyGpuContrastFilter(Bitmap bitmap, Context context) {
        GPUImage mGPUImage = new GPUImage(context);
        mGPUImage.setImage(bitmap);
        ContrastFilter currentFilter = new ContrastFilter();
        mGPUImage.setFilter(currentFilter);
        return mGPUImage.getBitmapWithFilterApplied();

    }

    public Bitmap applyGpuGammaEnhance(Bitmap bitmap, Context context) {
        GPUImage mGPUImage = new GPUImage(context);
        mGPUImage.setImage(bitmap);
        // Gamma 2.2 is applied on the GPU, then the native adjustImage runs on that result with
        // brightness 50, contrast 2 and sharpness 5.
        GammaFilter currentFilter = new GammaFilter(2.2f);
        mGPUImage.setFilter(currentFilter);
        Bitmap bmp = mGPUImage.getBitmapWithFilterApplied();
        return adjustImage(bmp,50,2,5);

    }

    //灰階濾鏡
    public native Bitmap getGrayBitmap(Bitmap src);

    //黑白濾鏡
    public native Bitmap getBWBitmap(Bitmap src);

    //魔術增色
    public native Bitmap getMagicColorBitmap(Bitmap src);

    public native Bitmap adjustImage(Bitmap src, float brightness, float contrast, float sharpness);

    public native Bitmap adjustBrightness(Bitmap src, float brightness);

    public native Bitmap adjustContrast(Bitmap src, float contrast);

    public native Bitmap adjustSharpen(Bitmap src, float sharpness);

    //回傳各角座標
    public native float[] getPoints(Bitmap src);

    //裁切並回傳修正後圖片
    public native Bitmap getScannedBitmap(Bitmap src, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

}
