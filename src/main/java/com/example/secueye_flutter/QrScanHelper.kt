/*
 * Decodes the first barcode in an image, given either as a Uri or a Bitmap, using HMS Scan Kit.
 * decodeFromUri first tries to resolve a filesystem path so that ScanUtil can load a compressed
 * bitmap from it. Failing that, it decodes the raw stream with BitmapFactory. Both routes end in
 * decodeFromBitmap, and every failure, including exceptions, yields an empty string instead of an
 * error.
 */
package com.example.secueye_flutter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import java.io.InputStream

object QrScanHelper {
    private const val TAG = "QrScanHelper"

    /** 从 Uri（content:// 或 file://）解码二维码，返回 originalValue，失败返回空串 */
    fun decodeFromUri(context: Context, uri: Uri): String {
        return try {
            // 优先用 ScanKit 提供的压缩方法
            val path = resolvePath(context, uri)
            // A path exists for file Uris and for content Uris whose MediaStore row has a DATA
            // value. If that path gives no bitmap, the stream is tried next.
            val bitmap = if (!path.isNullOrEmpty()) ScanUtil.compressBitmap(context, path) else null
            if (bitmap != null) {
                decodeFromBitmap(context, bitmap)
            } else {
                // A null stream, or a stream BitmapFactory cannot decode, yields an empty string.
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    decodeFromStream(context, stream)
                } ?: ""
            }
        } catch (e: Exception) {
            Log.e(TAG, "decodeFromUri failed", e)
            ""
        }
    }

    private fun decodeFromStream(context: Context, input: InputStream): String {
        val bitmap = BitmapFactory.decodeStream(input) ?: return ""
        return decodeFromBitmap(context, bitmap)
    }

    fun decodeFromBitmap(context: Context, bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        return try {
            val options = HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(0)
                .setPhotoMode(false)
                .create()
            val results: Array<HmsScan>? = ScanUtil.decodeWithBitmap(context, bitmap, options)
            // Only the first result is used when several codes are found. A null originalValue
            // becomes an empty string.
            if (!results.isNullOrEmpty()) results[0].originalValue ?: "" else ""
        } catch (e: Exception) {
            Log.e(TAG, "decodeFromBitmap failed", e)
            ""
        }
    }

    private fun resolvePath(context: Context, uri: Uri): String? {
        // 1) file:// 直接取 path
        if (uri.scheme == "file") return uri.path

        // 2) content:// 用 MediaStore 查询真实路径
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        context.contentResolver.query(uri, proj, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idx = cursor.getColumnIndex(proj[0])
                // Returning from inside use still closes the cursor. An empty cursor or a missing
                // column falls through to null.
                if (idx >= 0) return cursor.getString(idx)
            }
        }

        // 3) 无法获取真实路径，返回 null
        return null
    }
}
