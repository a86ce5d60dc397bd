/*
 * Holds the one scan view that is currently bound and forwards lifecycle, continuous-scan and
 * torch commands to it. Every call does nothing when no view is bound, and the torch queries then
 * return false.
 */
package com.example.secueye_flutter.scan

/**
 * HMS 扫码页面的生命周期桥：转发 onStart/Stop/Resume/Pause、暂停/恢复扫码与闪光灯指令。
 *
 * 全局最多绑定 1 个 HmsScanPlatformView。
 */
object HmsScanManager {
    @Volatile private var activeView: HmsScanPlatformView? = null

    fun bind(view: HmsScanPlatformView) {
        activeView = view
    }

    fun unbind(view: HmsScanPlatformView) {
        // Compared by identity, so disposing an older view does not unbind a newer one that has
        // replaced it.
        if (activeView === view) activeView = null
    }

    fun onStart() {
        activeView?.startScan()
    }

    fun onStop() {
        activeView?.stopScan()
    }

    fun onResume() {
        activeView?.resumeScan()
    }

    fun onPause() {
        activeView?.pauseScan()
    }

    fun pauseContinuouslyScan() {
        activeView?.pauseContinuouslyScan()
    }

    fun resumeContinuouslyScan() {
        activeView?.resumeContinuouslyScan()
    }

    fun toggleTorch(): Boolean = activeView?.toggleTorch() ?: false

    fun isTorchOn(): Boolean = activeView?.isTorchOn() ?: false
}
