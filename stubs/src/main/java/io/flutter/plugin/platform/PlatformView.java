// Stand-in for the Flutter engine's PlatformView: an Android view that Dart places in its widget
// tree; disposed when the Dart widget goes.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
