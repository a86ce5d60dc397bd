// Stand-in for the Flutter engine's PlatformViewRegistry: where plugins register a factory per
// view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false when the view type already has a factory (the first one stays). */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
