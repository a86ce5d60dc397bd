/*
 * Another widget provider that adds nothing to CameraWidgetProvider's inherited behavior.
 */
package com.example.secueye_flutter.widget

class CameraWidgetControlsProvider : CameraWidgetProvider()
