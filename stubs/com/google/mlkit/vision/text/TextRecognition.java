// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition), not served by Maven Central and running a
// bundled model on the device: the bitmap is handed to Debian's tesseract-ocr (the tesseract command), whose
// paragraphs become the text blocks.
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class TextRecognition {
    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TextRecognizer(options.getLanguage());
    }
}
