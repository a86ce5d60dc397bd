// Stand-in for the Flutter engine's PlatformViewsController: keeps the registered factories and
// the live platform views. createView is what a Dart platform-view widget does: it encodes its
// creation parameters, the factory's codec decodes them, the factory builds the view, and the view
// goes into the host's view tree (the FlutterActivity's content) when there is one.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Context context;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new LinkedHashMap<>();
    private ViewGroup host;

    private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    };

    public PlatformViewsController(Context context) {
        this.context = context;
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** The view group the created views are shown in (the FlutterActivity sets its content). */
    public void attachToView(ViewGroup host) {
        this.host = host;
    }

    /**
     * Dart side: creates the platform view {@code viewId} of type {@code viewType} with the given
     * creation parameters (null for none).
     *
     * @throws IllegalStateException when no factory has that type or the id is taken
     */
    public PlatformView createView(int viewId, String viewType, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        if (views.containsKey(viewId)) throw new IllegalStateException("Trying to create an already created platform view, view id: " + viewId);
        Object args = null;
        if (creationParams != null) {
            ByteBuffer encoded = factory.getCreateArgsCodec().encodeMessage(creationParams);
            args = factory.getCreateArgsCodec().decodeMessage(encoded);
        }
        PlatformView view = factory.create(context, viewId, args);
        views.put(viewId, view);
        View androidView = view.getView();
        if (host != null && androidView != null && androidView.getParent() == null) {
            host.addView(androidView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    /** Dart side: the widget of view {@code viewId} is gone; the view is removed and disposed. */
    public void disposeView(int viewId) {
        PlatformView view = views.remove(viewId);
        if (view == null) return;
        View androidView = view.getView();
        if (androidView != null && androidView.getParent() instanceof ViewGroup) {
            ((ViewGroup) androidView.getParent()).removeView(androidView);
        }
        view.dispose();
    }

    /** Disposes every live view (the engine is being destroyed). */
    public void disposeAll() {
        for (Integer id : views.keySet().toArray(new Integer[0])) disposeView(id);
    }
}
