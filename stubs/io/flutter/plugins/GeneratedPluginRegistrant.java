// Stand-in for the Flutter engine: the Flutter tool generates this class from the Dart app's
// plugins; this stand-in has none to register.
package io.flutter.plugins;

import io.flutter.app.FlutterActivity;

public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterActivity registry) {
  }
}
