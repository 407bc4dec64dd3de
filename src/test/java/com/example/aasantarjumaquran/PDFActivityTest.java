/*
 * Opens PDFActivity the way the app does: it sends loadPdfFromAsset to a fresh MainActivity and
 * builds the activity that call started. The tests then check the full-screen viewer and the
 * bookmark buttons. Bookmarks are "volumeXpage" strings kept under flutter.bookmark. The tests
 * seed them as a string set and read back what a toggle writes, which is a prefixed Base64 string
 * of a serialized, sorted List. Shared preferences persist across the opens inside one test, so
 * later opens see what earlier ones stored.
 */
package com.example.aasantarjumaquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

  /**
   * Not decoded here; storedList only checks that the stored value starts with it, then strips it.
   */
  private static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";

  @Test
  public void showsTheVolumeFullScreenFromTheDefaultPage() throws Exception {
    PDFActivity pdf = open(2);
    assertTrue(pdf.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    assertNotEquals(0, pdf.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    assertEquals(4, pdf.pdfView.getPageCount());
    assertEquals(2, pdf.pdfView.getCurrentPage());
    assertTrue(pdf.pdfView.isSwipeVertical());
    assertTrue(pdf.pdfView.getChildAt(0) instanceof DefaultScrollHandle);
  }

  @Test
  public void bookmarkMarkFollowsThePageBackToTheFirst() throws Exception {
    // Pages 0 and 2 of volume 1 are marked; page 3 is not.
    StartApp.prefs().edit().putStringSet("flutter.bookmark", Set.of("1X0", "1X2")).commit();
    PDFActivity pdf = open(1);
    assertEquals(1, (int) pdf.curPg);
    scrollTo(pdf, 2);
    assertMarked(pdf, true);
    scrollTo(pdf, 3);
    assertMarked(pdf, false);
    scrollTo(pdf, 0);
    assertEquals(0, (int) pdf.curPg);
    assertMarked(pdf, true);
  }

  @Test
  public void togglingStoresTheSortedPrefixedListAndUntogglingRemovesTheEntry() throws Exception {
    StartApp.prefs().edit().putStringSet("flutter.bookmark", Set.of("2X1")).commit();
    PDFActivity pdf = open(3);
    pdf.ib_bookmark_off.performClick();
    assertMarked(pdf, true);
    // The list is sorted as strings, so "1X3" comes before "2X1", and the seeded entry is kept.
    assertEquals(List.of("1X3", "2X1"), storedList());
    pdf.ib_bookmark_on.performClick();
    assertMarked(pdf, false);
    assertEquals(List.of("2X1"), storedList());
  }

  @Test
  public void bookmarksComeBackFromAStringSetOrTheEncodedListAndNoneFromNothing() throws Exception {
    assertEquals(Set.of(), open(1).bookmarkSet);
    StartApp.prefs().edit().putStringSet("flutter.bookmark", Set.of("1X3", "2X1")).commit();
    assertEquals(Set.of("1X3", "2X1"), open(1).bookmarkSet);
    // This toggle rewrites flutter.bookmark as the encoded string, so the next open must read that
    // form instead of the set.
    open(2).ib_bookmark_off.performClick();
    assertEquals(Set.of("1X2", "1X3", "2X1"), open(1).bookmarkSet);
  }

  /** Opens volume 1 at the page as the Dart side does, through MainActivity. */
  private static PDFActivity open(int page) throws InterruptedException {
    MainActivity main = StartApp.startMain();
    StartApp.call(main, "loadPdfFromAsset", "volume1.pdf", 1, page);
    return StartApp.openStarted(main).get();
  }

  /** jumpTo reports the page it leaves (on load too); the scroll after it reports the page reached. */
  private static void scrollTo(PDFActivity pdf, int page) {
    pdf.pdfView.jumpTo(page);
    pdf.pdfView.moveRelativeTo(0, 0);
  }

  private static void assertMarked(PDFActivity pdf, boolean marked) {
    // Hidden buttons are INVISIBLE, not GONE, and both buttons are checked, so they must switch
    // together.
    assertEquals(marked ? View.VISIBLE : View.INVISIBLE, pdf.ib_bookmark_on.getVisibility());
    assertEquals(marked ? View.INVISIBLE : View.VISIBLE, pdf.ib_bookmark_off.getVisibility());
  }

  @SuppressWarnings("unchecked")
  private static List<String> storedList() throws Exception {
    // An empty default makes the prefix assertion fail plainly when nothing was stored, rather
    // than failing on a null.
    String stored = StartApp.prefs().getString("flutter.bookmark", "");
    assertTrue(stored.startsWith(LIST_PREFIX));
    byte[] list = Base64.decode(stored.substring(LIST_PREFIX.length()), Base64.DEFAULT);
    return (List<String>) new ObjectInputStream(new ByteArrayInputStream(list)).readObject();
  }
}
