// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition), not served by Maven Central and running a
// bundled model on the device: the bitmap is handed to Debian's tesseract-ocr (the tesseract command), whose
// paragraphs become the text blocks.
package com.google.mlkit.vision.text.latin;

/** Latin script: tesseract's English model. */
public class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    public String getLanguage() {
        return "eng";
    }
}
