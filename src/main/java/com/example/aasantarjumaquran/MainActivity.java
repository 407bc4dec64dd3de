/*
 * Bridges a Flutter screen and a native PDF viewer over one method channel. onCreate registers
 * plugins, keeps this instance in a static field, and answers "loadPdfFromAsset" by packing page,
 * volume and resolved asset path into an Intent that starts PDFActivity; any other method name
 * gets notImplemented. MsgToFlutter reuses the stored instance to invoke "message" on the same
 * channel name, so onCreate must have run first.
 */
package com.example.aasantarjumaquran;

import android.content.Intent;
import android.os.Bundle;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {

  private static final String CHANNEL = "org.example.qtq/pdf";
  /**
   * Assigned in onCreate and read by MsgToFlutter, so it stays null until the first onCreate.
   */
  private static MainActivity myInstance;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    GeneratedPluginRegistrant.registerWith(this);
    myInstance = this;
    MethodChannel channel = new MethodChannel(getFlutterView(), CHANNEL);
    channel.setMethodCallHandler(
        new MethodChannel.MethodCallHandler() {
          @Override
          public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
            if (methodCall.method.equals("loadPdfFromAsset")) {
              Intent pdfAct = new Intent(getFlutterView().getContext(), PDFActivity.class);
              pdfAct.putExtra("method", methodCall.method);
              // The cast keeps the extra an Integer, which PDFActivity reads back with getInt.
              pdfAct.putExtra("defaultPage", (Integer) methodCall.argument("defaultPage"));
              pdfAct.putExtra("volumeNo", (Integer) methodCall.argument("volumeNo"));
              String fPath = methodCall.argument("assetPath");
              // The Flutter asset path is turned into the lookup key under which the asset sits in
              // the APK assets, the form pdfView.fromAsset expects.
              pdfAct.putExtra("assetPath", getFlutterView().getLookupKeyForAsset(fPath));
              startActivity(pdfAct);
              // Success only means the viewer activity was started, not that the PDF loaded.
              result.success(true);

            } else {
              result.notImplemented();
            }
          }
        });
  }

  public static void MsgToFlutter() {
    // Called when the PDF viewer is destroyed, to send a message to Flutter

    MethodChannel mCh = new MethodChannel(myInstance.getFlutterView(), CHANNEL);
    mCh.invokeMethod("message", "Hello from native host");
  }

}
