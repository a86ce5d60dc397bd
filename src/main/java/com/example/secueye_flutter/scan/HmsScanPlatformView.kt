/*
 * Wraps a scanner RemoteView in a FrameLayout for Flutter, starts and resumes it on construction,
 * and binds itself to HmsScanManager so host lifecycle calls reach it. The created, started and
 * resumed flags make each lifecycle call idempotent and keep the order start, resume, pause, stop.
 * scanEnabled remembers whether continuous scanning should run, so a resume reapplies it. Each
 * decoded value pauses continuous scanning and is delivered on the UI thread.
 */
package com.example.secueye_flutter.scan

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

/**
 * HMS Scan Kit 封装为 Flutter PlatformView。
 *
 * - onStart/onStop 启停扫码引擎，onResume/onPause 恢复/暂停扫码回调
 * - pauseContinuouslyScan/resumeContinuouslyScan 控制连续扫码
 * - 扫到码后自动调 pauseContinuouslyScan，需重新 resumeContinuouslyScan 继续
 */
class HmsScanPlatformView(
    private val activity: Activity,
    context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    private val onScanResult: (String) -> Unit,
) : PlatformView {

    private val container: FrameLayout = FrameLayout(context)
    private val remoteView: RemoteView
    private var created = false
    private var started = false
    private var resumed = false
    private var scanEnabled = true
    private var torchOn = false

    init {
        val dm = activity.resources.displayMetrics
        // The bounding box is a 300 dp square centred on the screen. For example, at density 3.0
        // on a 1080×2400 display, scanSize is 900 and the rect is (90, 750, 990, 1650).
        val scanSize = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, dm)).toInt()
        val halfSize = scanSize / 2
        val rect = Rect(
            dm.widthPixels / 2 - halfSize,
            dm.heightPixels / 2 - halfSize,
            dm.widthPixels / 2 + halfSize,
            dm.heightPixels / 2 + halfSize,
        )
        remoteView = RemoteView.Builder()
            .setContext(activity)
            .setBoundingBox(rect)
            .setContinuouslyScan(true)
            .setFormat(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
            .build()
        remoteView.onCreate(null)
        container.addView(
            remoteView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ),
        )
        remoteView.setOnResultCallback { results ->
            if (results != null && results.isNotEmpty()) {
                // Only the first result is used. A null or empty value is ignored without pausing
                // the scan.
                val raw = results[0].originalValue ?: return@setOnResultCallback
                if (raw.isEmpty()) return@setOnResultCallback
                // Pausing before delivery stops the same code from being reported again until
                // resumeContinuouslyScan is called.
                pauseContinuouslyScan()
                activity.runOnUiThread { onScanResult(raw) }
            }
        }
        // Binding replaces any view that was bound earlier.
        HmsScanManager.bind(this)
        created = true
        startScan()
        resumeScan()
    }

    fun startScan() {
        if (created && !started) {
            remoteView.onStart()
            started = true
        }
    }

    fun resumeScan() {
        if (created && !resumed) {
            // Starting first lets a resume from the stopped state work without a separate onStart
            // call.
            startScan()
            remoteView.onResume()
            resumed = true
            if (scanEnabled) {
                remoteView.resumeContinuouslyScan()
            } else {
                remoteView.pauseContinuouslyScan()
            }
        }
    }

    fun pauseScan() {
        if (created && resumed) {
            remoteView.onPause()
            resumed = false
        }
    }

    fun stopScan() {
        if (created && started) {
            // Pausing first keeps onPause ahead of onStop and resets resumed.
            pauseScan()
            remoteView.onStop()
            started = false
            torchOn = false
        }
    }

    fun pauseContinuouslyScan() {
        if (!created) return
        scanEnabled = false
        // When the view is not resumed, only the flag changes, and resumeScan applies it later.
        if (resumed) {
            remoteView.pauseContinuouslyScan()
        }
    }

    fun resumeContinuouslyScan() {
        if (!created) return
        scanEnabled = true
        if (resumed) {
            remoteView.resumeContinuouslyScan()
        }
    }

    fun toggleTorch(): Boolean {
        if (!created) return torchOn
        remoteView.switchLight()
        // The torch state is tracked by flipping this flag on each switch, not read back from the
        // camera.
        torchOn = !torchOn
        return torchOn
    }

    fun isTorchOn(): Boolean = torchOn

    override fun getView(): View = container

    override fun dispose() {
        HmsScanManager.unbind(this)
        if (created) {
            stopScan()
            remoteView.onDestroy()
            // With created cleared after destroy, later lifecycle, scan and torch calls do
            // nothing.
            created = false
        }
    }
}
