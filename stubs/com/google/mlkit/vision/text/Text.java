// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition), not served by Maven Central and running a
// bundled model on the device: the bitmap is handed to Debian's tesseract-ocr (the tesseract command), whose
// paragraphs become the text blocks.
package com.google.mlkit.vision.text;

import java.util.ArrayList;
import java.util.List;

/** The recognized text, one block per paragraph. */
public class Text {
    private final List<TextBlock> blocks = new ArrayList<>();

    Text(String recognized) {
        for (String paragraph : recognized.split("\\n\\s*\\n")) {
            if (!paragraph.trim().isEmpty()) blocks.add(new TextBlock(paragraph.trim()));
        }
    }

    public List<TextBlock> getTextBlocks() {
        return blocks;
    }

    public String getText() {
        StringBuilder text = new StringBuilder();
        for (TextBlock block : blocks) text.append(text.length() == 0 ? "" : "\n").append(block.getText());
        return text.toString();
    }

    public static class TextBlock {
        private final String text;

        TextBlock(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
