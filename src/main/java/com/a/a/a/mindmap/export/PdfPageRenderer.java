package com.a.a.a.mindmap.export;

import com.a.a.a.mindmap.export.model.ArgbColor;
import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Size;

/**
 * Abstract base for rendering a {@link Document} as a PDF page.
 * Holds the document, the page size and whether the raw content from
 * {@link #getRawContent()} is appended, and knows how to fill the page background.
 */
public abstract class PdfPageRenderer implements RawContentProvider {

    private Document document;
    private Size pageSize;
    private boolean borderEnabled;
    /**
     * Called under the scaling matrix, so the page size is divided by the scale to cover the whole
     * page; placement.origin is ignored. Example: width 842 at scale 2 fills 421 diagram units.
     */
    protected final void drawFilledRect(ContentWriter writer, Placement placement, int argbColor, Size pageSize) {
        ArgbColor pdfColor = ColorConverter.toPdfColor(argbColor);
        writer.write("mPDFWriter.addRawContent('q\\n');");
        writer.write("mPDFWriter.addRawContent('" + pdfColor.toRgbString() + " rg\\n');");
        writer.write("mPDFWriter.moveTo( 0,0 );");
        writer.write("mPDFWriter.lineTo( " + (pageSize.width / placement.scale) + ",0 );");
        writer.write("mPDFWriter.lineTo( " + (pageSize.width / placement.scale) + "," + (pageSize.height / placement.scale) + " );");
        writer.write("mPDFWriter.lineTo( 0," + (pageSize.height / placement.scale) + " );");
        writer.write("mPDFWriter.lineTo( 0,0 );");
        writer.write("mPDFWriter.closeAsFill();");
        writer.write("mPDFWriter.addRawContent('Q\\n');");
    }

    public final void setDocument(Document document) {
        this.document = document;
    }

    public final void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public final boolean getBorderEnabled() {
        return borderEnabled;
    }

    protected final Document getDocument() {
        return document;
    }

    public final Size getPageSize() {
        // Created on first use, so this never returns null. 842 by 595 points is A4 in landscape.
        if (pageSize == null) {
            // default page size in points
            pageSize = new Size(842F, 595F);
        }
        return pageSize;
    }

}
