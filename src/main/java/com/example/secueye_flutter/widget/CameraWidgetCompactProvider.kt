/*
 * A widget provider that inherits all behavior from CameraWidgetProvider unchanged.
 */
package com.example.secueye_flutter.widget

class CameraWidgetCompactProvider : CameraWidgetProvider()
