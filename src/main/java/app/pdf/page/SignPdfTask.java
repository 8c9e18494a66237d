/*
 * Reopens the document behind the activity's renderer with PDFBox off the main thread, draws the
 * bitmap of every placed element that has one onto the same-numbered page, saves, and has the
 * media scanner index the file. doInBackground returns the saved path, or null on any failure.
 * onPostExecute runs on the main thread and passes that to the activity as a success flag.
 */
package app.pdf.page;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;

import com.elrelin.camscanner.ui.main.tools.signature.DigitalSignatureActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.InputStream;

import app.pdf.element.PageElement;
import app.pdf.render.PdfPage;
import app.pdf2.FileUtils2;
import pdf.SignDocument;

/**
 * Writes the signed copy of the open document: every element placed on a page is drawn onto that
 * page at its bounds. The copy goes to Downloads/Cam Scanner/<name>.pdf, without a password; the
 * screen is then told whether it worked.
 */
public class SignPdfTask extends AsyncTask<Void, Void, String> {
    /**
     * Supplies the document being signed and receives the result.
     */
    private final DigitalSignatureActivity activity;
    private final String name;
    /**
     * Only handed back to the activity with the result.
     */
    private final boolean share;

    public SignPdfTask(DigitalSignatureActivity activity, String name, boolean share) {
        this.activity = activity;
        this.name = name;
        this.share = share;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // With no open document the task ends as a failed save.
        SignDocument source = activity.getPdfRenderer();
        if (source == null) return null;
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Cam Scanner");
        File target = new File(folder, name + ".pdf");
        String password = source.getPassword();
        // Both close even when loading, drawing or saving throws.
        try (InputStream input = activity.getContentResolver().openInputStream(source.getUri());
             PDDocument document = PDDocument.load(input, password == null ? "" : password)) {
            document.setAllSecurityToBeRemoved(true);
            // Pages are matched by index. A renderer page past the PDF's end makes getPage throw,
            // and the task ends as a failed save.
            for (int i = 0; i < source.pageCount(); i++) {
                PdfPage page = source.getPage(i);
                if (page.getElementCount() == 0) continue;
                PDPage pdPage = document.getPage(i);
                PDRectangle box = pdPage.getMediaBox();
                // APPEND draws over the existing content. The final true saves the old graphics
                // state around that content, so a transform it leaves set cannot shift the images.
                try (PDPageContentStream stream = new PDPageContentStream(document, pdPage, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    for (int e = 0; e < page.getElementCount(); e++) {
                        PageElement element = page.getElementAt(e);
                        Bitmap bitmap = element.getBitmap();
                        if (bitmap == null) continue;
                        PDImageXObject image = LosslessFactory.createFromImage(document, bitmap);
                        // Example: a media box from 0,0 to 612,792 with bounds left 100 and bottom
                        // 150 puts the image's lower left at 100, 642.
                        RectF bounds = element.getBounds();
                        // Element bounds run from the page's top left; PDF's origin is its bottom left.
                        stream.drawImage(image, box.getLowerLeftX() + bounds.left, box.getUpperRightY() - bounds.bottom,
                                bounds.width(), bounds.height());
                    }
                }
            }
            folder.mkdirs();
            document.save(target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // This runs once the document is closed, so the scanner sees the finished file.
        FileUtils2.INSTANCE.scanMediaFile(activity, target);
        return target.getPath();
    }

    @Override
    protected void onPostExecute(String path) {
        activity.onPdfSaveResult(path != null, path == null ? "" : path, share);
    }
}
