/*
 * Builds one picked-file record from a content or file URI: the constructor stamps the time, takes
 * a coarse type from the MIME type, reads the name and size, then decides whether to copy the
 * bytes into the app cache. type and name must be set before isCache runs, because it reads both.
 * path stays empty unless the copy finishes, and chooseFile in Index.kt drops records whose path
 * is empty.
 */
package uts.sdk.modules.limeChooseFile

import android.net.Uri
import android.provider.OpenableColumns

import io.dcloud.uts.Date
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class ChooseFileImpl : ChooseFile {
    override var type: String = "file";
    // 文件名
    override var name: String = ""
    // 尺寸（字节）
    override var size: Number = 0
    // 文件路径
    override var path: String = ""
    // 时间戳
    override var time: Number = 0


    constructor(uri: Uri, options: ChooseFileOption) {
        time = Date.now()
        type = getFileTypeFromUri(uri)
        getFileInfoFromUri(uri)
        if (isCache(options)) {
            console.log("isCache");
            copyFileToCache(uri);
        }
    }
    /**
     * 判断文件是否需要缓存
     */
    private fun isCache(options: ChooseFileOption): Boolean {
        // Example: with type "file", a picked "a.pdf" of MIME application/pdf and extension
        // ["pdf"] matches isFileTypeMatch, but isExtensionIncluded is also true, so no copy is
        // made. A name without a dot never counts as included.
        val fileExtension = getFileExtension(this.name);
        val extension = options.extension;
        val requestedType = options.type ?: "all";
        val isExtensionIncluded = extension != null && fileExtension != "" && extension.includes(fileExtension);
        val isVideoOrImageRequested = utsArrayOf("video", "image").includes(requestedType);
        val isFileTypeMatch = requestedType == "file" && !utsArrayOf("video", "image").includes(this.type);

        // 判断是否需要缓存文件
        return (requestedType == "all" || isVideoOrImageRequested || isFileTypeMatch) && !isExtensionIncluded;
    }
    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", and "README" gives an empty
     * string.
     */
    private fun getFileExtension(fileName: String): String {
        val dotIndex = fileName.lastIndexOf(".")
        return if (dotIndex == -1) {
            "" // 如果没有找到 '.'，返回空字符串
        } else {
            fileName.substring(dotIndex + 1) // 获取 '.' 之后的字符串
        }
    }
    private fun copyFileToCache(uri: Uri) {
        val cacheDir = UTSAndroid.getAppCachePath()
        val applicationContext = UTSAndroid.getAppContext()

        // 如果缓存文件夹不存在，则创建
        if (cacheDir != null) {
            val file = File(cacheDir);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        val outputFile = File(cacheDir, name);
        try {
            if (cacheDir != null) {
                val basePath = File(cacheDir).canonicalPath
                // A display name whose canonical path leaves the cache folder, such as one
                // containing "../", makes the method return with path still empty.
                if (!outputFile.canonicalPath.startsWith(basePath + File.separator)) {
                    return
                }
            }
            val inputStream: InputStream? = applicationContext!!.contentResolver.openInputStream(uri);
            val outputStream = FileOutputStream(outputFile);

            val buffer = ByteArray(1024);
            var length: Int;

            if (inputStream != null) {
                length = inputStream.read(buffer);
            } else {
                length = -1;
            }

            // Copies in 1024-byte chunks until read returns 0 or -1. A null stream writes nothing,
            // but the output file has already been created.
            while (length > 0) {
                outputStream.write(buffer, 0, length);
                if (inputStream != null) {
                    length = inputStream.read(buffer);
                } else {
                    length = 0;
                }
            }
            // path is set only after both streams close, so any exception before that, which the
            // catch swallows, leaves path empty.
            inputStream?.close();
            outputStream.close();

            // 更新路径信息
            this.path = cacheDir + name
        }  catch (e: Throwable) {
        }
    }

    /**
     * Maps the MIME type by prefix: "image/png" gives "image" and "video/mp4" gives "video". Any
     * other type, or no type at all, gives "file".
     */
    private fun getFileTypeFromUri(uri: Uri): String {
        val applicationContext = UTSAndroid.getAppContext()
        val fileType: String? = applicationContext!!.contentResolver.getType(uri);
        return if (fileType != null) {
            when {
                fileType.startsWith("video") -> "video"
                fileType.startsWith("image") -> "image"
                else -> "file"
            }
        } else {
            "file";
        }
    }
    private fun getFileInfoFromUri(uri: Uri) {
        val applicationContext = UTSAndroid.getAppContext()
        val cursor = applicationContext!!.contentResolver.query(uri, null, null, null, null);

        // 处理从 Content Resolver 获取的文件信息
        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws if the provider lacks the column, and nothing here
            // catches it, so the exception leaves the constructor.
            val nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
            this.name = cursor.getString(nameIndex);

            val sizeIndex = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
            this.size = UTSNumber.from(cursor.getLong(sizeIndex));
        } else {
            // 处理从 file:// URI 获取的文件信息
            if ("file" == uri.scheme) {
                this.name = uri.lastPathSegment ?: "";
                this.size = UTSNumber.from(File(uri.path ?: "").length());
            }
        }
        cursor?.close();
    }

}
