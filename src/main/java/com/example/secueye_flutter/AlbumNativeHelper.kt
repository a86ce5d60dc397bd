/*
 * Wraps Android file actions for a media gallery: sharing or playing a file through a FileProvider
 * content URI, deleting a batch of paths, caching a JPEG thumbnail of a video, and copying photos
 * and videos into the device's shared media collections. Every method is a stateless call on a
 * singleton object. Each one reports success as a Boolean or a nullable path and logs exceptions
 * rather than throwing them. downloadFilesToAlbum sends each path to savePhotoToGallery or
 * saveVideoToGallery based on its ".mp4" suffix, and both name their output from the current time
 * in milliseconds.
 */
package com.example.secueye_flutter

import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.tencent.iot.explorer.link.kitlink.util.FileUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Locale

object AlbumNativeHelper {

    private const val TAG = "AlbumNativeHelper"

    // --- 通过 FileProvider 分享文件 ---
    fun shareFile(context: Context, filePath: String): Boolean {
        try {
            if (filePath.isBlank()) return false
            val sourceFile = File(filePath)
            if (!sourceFile.isFile || !sourceFile.canRead()) return false

            // The authority must match a FileProvider declared under packageName +
            // ".fileprovider". getUriForFile throws if the file lies outside that provider's
            // configured paths, and the catch turns this into false.
            val authority = "${context.packageName}.fileprovider"
            val contentUri = FileProvider.getUriForFile(context, authority, sourceFile)

            // The extension is lowercased so "PHOTO.JPG" resolves the same as "jpg". Unknown
            // extensions fall back to a generic binary type.
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(sourceFile.extension.lowercase(Locale.ROOT))
                ?: "application/octet-stream"

            val intent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, contentUri)
                // The URI is carried in ClipData as well as EXTRA_STREAM so that the read-grant
                // flag covers it in the receiving app.
                clipData = ClipData.newUri(context.contentResolver, sourceFile.name, contentUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The chooser also gets the read grant, plus NEW_TASK, because the context passed in
            // may not be an Activity.
            val chooser = Intent.createChooser(intent, null).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(chooser)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "shareFile failed", e)
            return false
        }
    }

    // --- 批量删除核心逻辑 ---
    fun deleteFiles(filePaths: List<String>): Boolean {
        // An empty list returns false, the same result as when nothing was deleted.
        if (filePaths.isEmpty()) return false

        var deletedCount = 0
        filePaths.forEach { path ->
            if (FileUtil.delete(path)) {
                deletedCount++
            }
        }
        // Returns true if at least one path was deleted, so a partial failure still reports
        // success; for example, 3 paths with 1 deleted gives true.
        return deletedCount > 0
    }

    // --- 视频播放 ---
    fun playVideo(context: Context, filePath: String): Boolean {
        try {
            val videoFile = File(filePath)
            if (!videoFile.exists()) return false

            val intent = Intent(Intent.ACTION_VIEW)
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val authority = "${context.packageName}.fileprovider"
                val fileUri = FileProvider.getUriForFile(context, authority, videoFile)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                fileUri
            } else {
                Uri.parse("file://$filePath")
            }

            // The MIME type is always video/mp4, whatever the file's extension.
            intent.setDataAndType(uri, "video/mp4")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "playVideo failed: $filePath", e)
            return false
        }
    }

    // --- 获取缩略图 ---
    /**
     * 获取指定视频的缓存缩略图路径 (同步方法)
     * 返回：缓存的 JPEG 绝对路径，如果提取失败返回 null
     */
    fun getVideoThumbnail(context: Context, videoPath: String): String? {
        try {
            val videoFile = File(videoPath)
            if (!videoFile.exists()) return null

            val cacheDirPath = File(context.cacheDir, "video_thumbs")
            if (!cacheDirPath.exists()) {
                cacheDirPath.mkdirs()
            }

            // 缓存文件以视频名加完整路径哈希命名，扩展名为 .jpg
            val thumbCacheFile = File(cacheDirPath, "${videoFile.nameWithoutExtension}_${videoFile.absolutePath.hashCode().toUInt()}.jpg")

            // 1. 判断缓存：如果缓存存在且合法，直接复用
            if (thumbCacheFile.exists() && thumbCacheFile.length() > 0) {
                return thumbCacheFile.absolutePath
            }

            // 2. 提取第一帧
            val bitmap = ThumbnailUtils.createVideoThumbnail(
                videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND
            ) ?: return null

            // 3. 将位图压成 JPEG 写入缓存文件
            java.io.FileOutputStream(thumbCacheFile).use { out ->
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out)
            }

            // The bitmap is recycled only after the JPEG has been written, which frees its pixel
            // memory straight away.
            if (!bitmap.isRecycled) bitmap.recycle()
            return thumbCacheFile.absolutePath

        } catch (e: Exception) {
            Log.e(TAG, "getVideoThumbnail failed: $videoPath", e)
            return null
        }
    }
    // --- 批量转存到系统相册 ---
    /**
     * 批量将照片和视频拷贝到系统公共目录，任一文件失败或不存在则返回 false
     */
    fun downloadFilesToAlbum(context: Context, filePaths: List<String>): Boolean {
        // An empty list returns false.
        if (filePaths.isEmpty()) return false
        var hasError = false

        for (path in filePaths) {
            val sourceFile = File(path)
            // A missing file marks an error, but the loop keeps going so the remaining files are
            // still copied. For example, 3 paths with 1 missing gives 2 copies and a result of
            // false.
            if (!sourceFile.exists()) {
                hasError = true
                continue
            }

            // Only the .mp4 suffix marks a video; every other path is decoded as an image.
            val isVideo = path.endsWith(".mp4", ignoreCase = true)
            val success = if (isVideo) {
                saveVideoToGallery(context, sourceFile)
            } else {
                savePhotoToGallery(context, sourceFile)
            }
            if (!success) hasError = true
        }
        return !hasError
    }

    // --- 原生照片存入 ---
    private fun savePhotoToGallery(context: Context, sourceFile: File): Boolean {
        return try {
            // decodeFile gives null for unreadable or non-image files, which returns false. Every
            // image is re-encoded as a JPEG at quality 90, whatever its source format.
            val bitmap = BitmapFactory.decodeFile(sourceFile.absolutePath) ?: return false
            // The name is a millisecond timestamp, so two saves in the same millisecond produce
            // the same name.
            val outputFileName = "${System.currentTimeMillis()}.jpg"

            // From Android Q, a MediaStore row is inserted under DCIM and the JPEG is streamed
            // into its URI, with no direct filesystem path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, outputFileName)
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                }
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false
                val written = runCatching {
                    context.contentResolver.openOutputStream(uri)?.use { out ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    }
                }.getOrNull() == true
                // An entry whose picture was not written is removed from the gallery again.
                if (!written) {
                    context.contentResolver.delete(uri, null, null)
                    return false
                }
            } else {
                val brand = Build.BRAND
                // Before Q, the file is written directly under external storage: two specific
                // device brands get DCIM/Camera, and all others get the DCIM root.
                val tempPath = if (brand.equals("xiaomi", true) || brand.equals("Huawei", true)) {
                    Environment.getExternalStorageDirectory().path + "/DCIM/Camera"
                } else {
                    Environment.getExternalStorageDirectory().path + "/DCIM"
                }
                val outputFile = File(tempPath, outputFileName)
                if (outputFile.parentFile?.exists() == false) outputFile.parentFile?.mkdirs()
                FileOutputStream(outputFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                }
                // The scan broadcast makes the newly written file known to the media provider.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)))
            }
            if (!bitmap.isRecycled) bitmap.recycle()
            return true
        } catch (e: Exception) {
            Log.e(TAG, "savePhotoToGallery failed", e)
            return false
        }
    }

    // --- 原生视频传输管道 ---
    private fun saveVideoToGallery(context: Context, sourceFile: File): Boolean {
        // Both streams are declared outside the try so that finally can close whichever of them
        // were opened, whatever the outcome.
        var inputStream: FileInputStream? = null
        var outputStream: OutputStream? = null
        var uri: Uri? = null
        return try {
            inputStream = FileInputStream(sourceFile)
            val videoName = "${System.currentTimeMillis()}.mp4"
            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.TITLE, videoName)
                put(MediaStore.Video.Media.DISPLAY_NAME, videoName)
                // From Android Q the row goes under Movies/ (older providers lack the column). Its
                // SIZE is preset from the source file's length.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/")
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.SIZE, sourceFile.length())
            }
            // If the insert returns null, the method returns false, and finally still closes the
            // input stream.
            uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false
            outputStream = context.contentResolver.openOutputStream(uri)
            if (outputStream != null) {
                // Copies in 1 KB chunks until read returns -1 at end of file.
                val buffer = ByteArray(1024)
                var length: Int
                while (inputStream.read(buffer).also { length = it } != -1) {
                    outputStream.write(buffer, 0, length)
                }
                outputStream.flush()
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                true
            } else false
        } catch (e: Exception) {
            Log.e(TAG, "saveVideoToGallery failed", e)
            // An entry whose video was not written is removed from the gallery again.
            uri?.let { context.contentResolver.delete(it, null, null) }
            false
        } finally {
            // Each close has its own try, so a failure closing the input still lets the output
            // close.
            try { inputStream?.close() } catch (e: Exception) {}
            try { outputStream?.close() } catch (e: Exception) {}
        }
    }
}
