// Stand-in for the Flutter engine's FlutterActivity: an Activity that creates its FlutterEngine,
// hands it to configureFlutterEngine (where an app adds its plugins) and shows the engine's
// platform views in its content; the engine is destroyed with the activity. No Dart UI is drawn.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlatformViewsController().attachToView(content);
        configureFlutterEngine(flutterEngine);
        setContentView(content);
    }

    /** Called once the engine exists; an app overrides it to add its plugins. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        super.onDestroy();
    }
}
