// Stand-in for the Flutter engine: the view that carries the channels to the Dart side. deliver()
// and sentOn() are the Dart side's way in.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterView extends View {

  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  private final Map<String, List<MethodCall>> sent = new HashMap<>();

  public FlutterView(Context context) {
    super(context);
  }

  /** Flutter packs each asset of the app under flutter_assets/. */
  public String getLookupKeyForAsset(String asset) {
    return "flutter_assets/" + asset;
  }

  public void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
    handlers.put(channel, handler);
  }

  /** The calls that invokeMethod sent to the Dart side on the channel. */
  public List<MethodCall> sentOn(String channel) {
    return sent.computeIfAbsent(channel, key -> new ArrayList<>());
  }

  /**
   * Delivers a call from the Dart side to the handler set on the channel. Gives back the value it
   * answered; an error or "not implemented" is thrown, as the Dart side's invokeMethod does.
   */
  public Object deliver(String channel, String method, Map<String, ?> arguments) {
    Object[] answer = new Object[1];
    RuntimeException[] failure = new RuntimeException[1];
    // The handler is called on this thread and its answer is read as soon as it returns. An answer
    // given later is lost and null comes back, whereas Flutter's channel answers asynchronously.
    handlers.get(channel).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
      @Override
      public void success(Object result) {
        answer[0] = result;
      }

      @Override
      public void error(String errorCode, String errorMessage, Object errorDetails) {
        failure[0] = new IllegalStateException(errorCode + ": " + errorMessage);
      }

      @Override
      public void notImplemented() {
        failure[0] = new UnsupportedOperationException(method + " is not implemented");
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
    return answer[0];
  }
}
