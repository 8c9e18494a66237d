package pdfpage;

/** A page of the signing pager, told when the pager shows it. */
public interface PageView {
    void refresh();
}
