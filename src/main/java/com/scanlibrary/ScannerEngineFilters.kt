package com.scanlibrary

import android.content.Context
import android.graphics.Bitmap

// The engine's enhance filters under the names the edit screens call them.

fun ScannerEngine.getDocsBitmap(src: Bitmap): Bitmap = enhanceDefault(src)

fun ScannerEngine.getDocBitmap(src: Bitmap): Bitmap = enhanceDefault(src)

fun ScannerEngine.getEnhanceBitmap(src: Bitmap): Bitmap = enhanceLight(src)

fun ScannerEngine.getSuperBitmap(src: Bitmap, context: Context): Bitmap = applyGpuGammaEnhance(src, context)

fun ScannerEngine.getInvertBitmap(src: Bitmap, context: Context): Bitmap = applyGpuContrastFilter(src, context)
