/*
 * Holds helpers for the tests, plus one runnable method that walks the whole flow. That method
 * starts MainActivity, delivers loadPdfFromAsset on the channel, builds the PDFActivity it started
 * and waits for its pages. It then closes the viewer and prints the channel traffic and the stored
 * last place. startMain must come first, because deliver looks up the handler MainActivity set on
 * the channel during setup. openStarted then consumes the intent that call caused.
 */
package com.example.aasantarjumaquran;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host and plays the Dart side: opens a volume through the channel, waits
 * for the PDF, closes it and prints what came back. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  /**
   * Must equal the name MainActivity opens its channel under, or deliver finds no handler.
   */
  static final String CHANNEL = "org.example.qtq/pdf";

  static MainActivity startMain() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** The file that PDFActivity and Flutter's shared_preferences share. */
  static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication()
        .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
  }

  /** Sends a call from the Dart side with the arguments loadPdfFromAsset takes. */
  static Object call(MainActivity main, String method, String asset, int volume, int page) {
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("assetPath", asset);
    arguments.put("volumeNo", volume);
    arguments.put("defaultPage", page);
    return main.getFlutterView().deliver(CHANNEL, method, arguments);
  }

  /** Builds the PDFActivity that MainActivity started and idles until its PDF has loaded. */
  static ActivityController<PDFActivity> openStarted(MainActivity main) throws InterruptedException {
    ActivityController<PDFActivity> pdf =
        Robolectric.buildActivity(PDFActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    // The page count stays 0 until loading finishes, so this sleeps and runs queued main-looper
    // work until it changes. It gives up after 400 rounds of 25 ms, about 10 seconds, and returns
    // the controller even if the viewer is still empty.
    for (int i = 0; i < 400 && pdf.get().pdfView.getPageCount() == 0; i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return pdf;
  }

  @Test
  public void start() throws InterruptedException {
    MainActivity main = startMain();
    // The asset, volume and page come from the system properties asset, volume and page,
    // defaulting to volume1.pdf, volume 1 and page 0.
    Object answer = call(main, "loadPdfFromAsset", System.getProperty("asset", "volume1.pdf"),
        Integer.getInteger("volume", 1), Integer.getInteger("page", 0));
    System.out.println("loadPdfFromAsset answered: " + answer);
    ActivityController<PDFActivity> pdf = openStarted(main);
    System.out.println("pages: " + pdf.get().pdfView.getPageCount()
        + ", current page: " + pdf.get().pdfView.getCurrentPage());
    pdf.get().finish();
    pdf.pause().stop().destroy();
    for (MethodCall sent : main.getFlutterView().sentOn(CHANNEL)) {
      System.out.println("the Dart side received: " + sent.method + " " + sent.arguments);
    }
    System.out.println("stored flutter.lvp: " + prefs().getString("flutter.lvp", null));
  }
}
