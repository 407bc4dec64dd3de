// Stand-in for the Flutter engine: a named channel between the Android side and the Dart side,
// carried by the FlutterView.
package io.flutter.plugin.common;

import io.flutter.view.FlutterView;

public final class MethodChannel {

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }

  private final FlutterView view;
  private final String name;

  public MethodChannel(FlutterView view, String name) {
    this.view = view;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    view.setHandler(name, handler);
  }

  public void invokeMethod(String method, Object arguments) {
    // Records the call on the view instead of sending it to Dart, as Flutter does.
    view.sentOn(name).add(new MethodCall(method, arguments));
  }
}
