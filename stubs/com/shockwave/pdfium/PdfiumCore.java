// Stand-in for pdfium's native renderer, which cannot load off an Android device: the members
// the PDF viewer calls, with the work done by Apache PDFBox.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class PdfiumCore {
  private final int densityDpi;

  public PdfiumCore(Context context) {
    densityDpi = context.getResources().getDisplayMetrics().densityDpi;
  }

  public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
    try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
      return newDocument(in.readAllBytes(), password);
    }
  }

  /**
   * The password is ignored, unlike pdfium, which uses it to open an encrypted file.
   */
  public PdfDocument newDocument(byte[] data, String password) throws IOException {
    return new PdfDocument(Loader.loadPDF(data));
  }

  public int getPageCount(PdfDocument doc) {
    return doc.document.getNumberOfPages();
  }

  /**
   * Returns the index itself and opens nothing, where pdfium returns a native page pointer.
   */
  public long openPage(PdfDocument doc, int pageIndex) {
    return pageIndex;
  }

  /** The page's size in pixels at the screen's density; PDF units are 1/72 inch. */
  public Size getPageSize(PdfDocument doc, int index) {
    PDRectangle box = doc.document.getPage(index).getCropBox();
    return new Size((int) (box.getWidth() * densityDpi / 72), (int) (box.getHeight() * densityDpi / 72));
  }

  /** Draws the page, scaled to drawSizeX by drawSizeY and placed at startX, startY, on white. */
  public synchronized void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
      int drawSizeX, int drawSizeY, boolean renderAnnot) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setBackground(Color.WHITE);
    graphics.translate(startX, startY);
    PDRectangle box = doc.document.getPage(pageIndex).getCropBox();
    try {
      doc.renderer.renderPageToGraphics(pageIndex, graphics,
          drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } finally {
      graphics.dispose();
    }
    bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
  }

  /** Links are not read: a tap finds none. */
  public List<?> getPageLinks(PdfDocument doc, int pageIndex) {
    return Collections.emptyList();
  }

  public synchronized void closeDocument(PdfDocument doc) {
    try {
      doc.document.close();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
