/*
 * Plays the Dart side against MainActivity's channel handler. A loadPdfFromAsset call must answer
 * true and start PDFActivity with the asset under flutter_assets/ plus the volume and page extras.
 * Any other method must come back not implemented with nothing started. Closing the viewer must
 * store the last place and send one message back.
 */
package com.example.aasantarjumaquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.flutter.plugin.common.MethodCall;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void loadPdfFromAssetStartsTheViewerAndAnswersTrue() {
    MainActivity main = StartApp.startMain();
    // call takes the volume before the page, so this opens volume 3 at page 2; using two different
    // numbers catches a swap of the two extras.
    assertEquals(true, StartApp.call(main, "loadPdfFromAsset", "volume1.pdf", 3, 2));
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(PDFActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("loadPdfFromAsset", started.getStringExtra("method"));
    assertEquals("flutter_assets/volume1.pdf", started.getStringExtra("assetPath"));
    assertEquals(2, started.getIntExtra("defaultPage", -1));
    assertEquals(3, started.getIntExtra("volumeNo", -1));
  }

  @Test
  public void otherMethodsAreNotImplemented() {
    MainActivity main = StartApp.startMain();
    assertThrows(UnsupportedOperationException.class,
        () -> StartApp.call(main, "loadPdfFromFile", "volume1.pdf", 1, 0));
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void leavingTheViewerStoresTheLastPlaceAndMessagesTheDartSide() throws Exception {
    MainActivity main = StartApp.startMain();
    StartApp.call(main, "loadPdfFromAsset", "volume1.pdf", 3, 2);
    StartApp.openStarted(main).pause().stop().destroy();
    // The place is stored as volume, then X, then page: volume 3 and page 2 give "3X2".
    assertEquals("3X2", StartApp.prefs().getString("flutter.lvp", null));
    List<MethodCall> sent = main.getFlutterView().sentOn(StartApp.CHANNEL);
    assertEquals(1, sent.size());
    assertEquals("message", sent.get(0).method);
    assertEquals("Hello from native host", sent.get(0).arguments);
  }
}
