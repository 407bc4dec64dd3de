// Stand-in for pdfium's native renderer: an open document, read and drawn by Apache PDFBox.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {
  final PDDocument document;
  final PDFRenderer renderer;

  PdfDocument(PDDocument document) {
    this.document = document;
    this.renderer = new PDFRenderer(document);
  }
}
