package com.example.secueye_flutter.widget

/**
 * 大尺寸视频小部件；所有逻辑继承基类。
 */
class CameraWidgetLargeProvider : CameraWidgetProvider()
