// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition), not served by Maven Central and running a
// bundled model on the device: the bitmap is handed to Debian's tesseract-ocr (the tesseract command), whose
// paragraphs become the text blocks.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {
    private final String language;

    TextRecognizer(String language) {
        this.language = language;
    }

    /** Runs tesseract on the image off the main thread; the task's listeners run on the main thread. */
    public Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        Bitmap bitmap = image.getBitmapInternal();
        new Thread(() -> {
            File png = null;
            try {
                png = File.createTempFile("ocr", ".png");
                try (OutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", language)
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    in.transferTo(text);
                }
                if (process.waitFor() != 0) throw new IllegalStateException("tesseract failed with " + process.exitValue());
                source.setResult(new Text(text.toString(StandardCharsets.UTF_8.name())));
            } catch (Exception e) {
                source.setException(e);
            } finally {
                if (png != null) png.delete();
            }
        }, "text-recognition").start();
        return source.getTask();
    }

    /** As ML Kit's close(): each process() runs its own tesseract process, so nothing is left to release. */
    public void close() {
    }
}
