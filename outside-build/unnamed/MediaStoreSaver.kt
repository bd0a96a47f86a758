/*
 * Saves local files or byte arrays into Android shared storage for a Flutter method channel and
 * replies on the main thread. The public save calls launch on one IO scope that cancel() ends. The
 * workers copy data into an entry made by insertMediaUri, can reuse a match from findExistingUri,
 * and remove a partly written content entry when a save fails. On Android 10 and later, target
 * folders go through RELATIVE_PATH via mediaStorePath. Below that, they are real directories that
 * getPublicDirectory resolves and creates.
 */
package unnamed

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaStoreSaver(context: Context) : SaverBase(context) {

    /**
     * Every launched save runs in this scope. After cancel() has run, launches on it no longer
     * start their bodies.
     */
    val scope = CoroutineScope(Dispatchers.IO)

    override fun cancel() {
        scope.cancel()
    }

    override fun saveFile(
        sourcePath: String,
        displayName: String,
        relativePath: String,
        checkExisting: Boolean,
        result: MethodChannel.Result
    ) {
        // Returns at once. The channel result is answered later from the coroutine, as either
        // success or SAVE_ERROR.
        scope.launch {
            saveSingleFileAsync(sourcePath, displayName, relativePath, checkExisting, Dispatchers.IO, result)
        }
    }

    override fun saveFiles(files: List<Any?>, checkExisting: Boolean, result: MethodChannel.Result) {
        scope.launch {
            saveMultipleFilesAsync(files, checkExisting, Dispatchers.IO, result)
        }
    }

    override fun saveBytes(
        bytes: ByteArray,
        length: Int,
        displayName: String,
        relativePath: String,
        extension: String,
        checkExisting: Boolean,
        result: MethodChannel.Result
    ) {
        scope.launch {
            saveMultipleBytesAsync(bytes, length, displayName, relativePath, extension, checkExisting, Dispatchers.IO, result)
        }
    }

    /**
     * Saves a file to the MediaStore asynchronously.
     */
    private suspend fun saveSingleFileAsync(
        sourcePath: String,
        displayName: String,
        relativePath: String,
        checkExisting: Boolean,
        coroutineContext: CoroutineContext,
        callback: MethodChannel.Result
    ) {
        // Runs the blocking copy in the context passed in, which is IO here, then switches to Main
        // to answer the channel.
        val result = withContext(coroutineContext) {
            writeToMediaStore(sourcePath, displayName, relativePath, checkExisting)
        }

        withContext(Dispatchers.Main) {
            // On success, savedUris is rebuilt from savedUri alone, so it holds one element, or
            // none if savedUri is null. A failure becomes a channel error whose message falls back
            // to "Unknown error".
            if (result["isSuccess"] == true) {
                callback.success(
                    mapOf(
                        "isSuccess" to true,
                        "errorMessage" to null,
                        "savedUri" to result["savedUri"],
                        "savedUris" to listOf(result["savedUri"] as String?).filterNotNull()
                    )
                )
            } else {
                callback.error("SAVE_ERROR", result["errorMessage"] as String? ?: "Unknown error", null)
            }
        }
    }

    /**
     * Saves multiple files to the MediaStore asynchronously.
     */
    private suspend fun saveMultipleFilesAsync(
        files: List<Any?>,
        checkExisting: Boolean,
        coroutineContext: CoroutineContext,
        callback: MethodChannel.Result
    ) {
        val allSavedUris = mutableListOf<String>()

        for (fileMap in files) {
            // Entries that are not maps are skipped without notice. Each entry that is a map must
            // hold String values for the three keys below, or the cast throws.
            if (fileMap !is Map<*, *>) {
                continue
            }

            val sourcePath = fileMap["sourcePath"] as String
            val displayName = fileMap["displayName"] as String
            val relativePath = fileMap["androidRelativePath"] as String

            // Files are saved one after another, each in its own switch to the IO context.
            val result = withContext(coroutineContext) {
                writeToMediaStore(sourcePath, displayName, relativePath, checkExisting)
            }

            // Failed files are dropped, and the reply below is always a success. For example, with
            // three files where the second fails, savedUris lists two URIs and savedUri is the
            // first one. If every file fails, savedUris is empty and savedUri is null.
            if (result["isSuccess"] == true) {
                val savedUri = result["savedUri"] as String?
                if (savedUri != null) {
                    allSavedUris.add(savedUri)
                }
            }
        }

        withContext(Dispatchers.Main) {
            callback.success(
                mapOf(
                    "isSuccess" to true,
                    "errorMessage" to null,
                    "savedUri" to if (allSavedUris.isNotEmpty()) allSavedUris[0] else null,
                    "savedUris" to allSavedUris
                )
            )
        }
    }

    /**
     * Saves bytes to the MediaStore asynchronously.
     */
    private suspend fun saveMultipleBytesAsync(
        content: ByteArray,
        contentLength: Int,
        displayName: String,
        relativePath: String,
        extension: String,
        checkExisting: Boolean,
        coroutineContext: CoroutineContext,
        callback: MethodChannel.Result
    ) {
        // The extension argument is not used here. The MIME type, and therefore the collection and
        // the default folder, come only from displayName's extension.
        val result = withContext(coroutineContext) {
            var insertedUri: Uri? = null
            try {
                // A null from insertMediaUri makes !! throw, which lands in the catch below.
                // insertedUri is assigned only after the entry exists, so the cleanup there
                // removes only an entry this call created.
                val targetUri = insertMediaUri(displayName, relativePath)!!
                insertedUri = targetUri
                // Writes only the first contentLength bytes of content. For example, a 4096-byte
                // buffer with contentLength 1000 stores 1000 bytes.
                context.contentResolver.openOutputStream(targetUri)?.use { output ->
                    output.write(content, 0, contentLength)
                    output.flush()
                }
                mapOf<String, Any?>(
                    "isSuccess" to true,
                    "errorMessage" to null,
                    "savedUri" to targetUri.toString(),
                    "savedUris" to listOf(targetUri.toString())
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Removes the half-created entry before the failure map is built, so a failed save
                // leaves no empty item in the collection.
                deleteFailedEntry(insertedUri)
                mapOf<String, Any?>(
                    "isSuccess" to false,
                    "errorMessage" to "Failed to save file: ${e.message}",
                    "savedUri" to null,
                    "savedUris" to listOf<String>()
                )
            }
        }

        withContext(Dispatchers.Main) {
            if (result["isSuccess"] == true) {
                callback.success(
                    mapOf(
                        "isSuccess" to true,
                        "errorMessage" to null,
                        "savedUri" to result["savedUri"],
                        "savedUris" to listOf(result["savedUri"] as String?).filterNotNull()
                    )
                )
            } else {
                callback.error("SAVE_ERROR", result["errorMessage"] as String? ?: "Unknown error", null)
            }
        }
    }

    /**
     * 将源文件拷贝到 MediaStore 中
     * @return 保存结果：isSuccess、errorMessage、savedUri、savedUris
     */
    private fun writeToMediaStore(
        sourcePath: String,
        displayName: String,
        relativePath: String,
        checkExisting: Boolean,
    ): Map<String, Any?> {
        // Stays null until an entry has been inserted. A failure before that point, or a URI that
        // was reused from findExistingUri, is never deleted in the catch.
        var insertedUri: Uri? = null
        try {
            val context = this.context

            // A match found here ends the call: nothing is copied, and the existing URI is
            // reported as a success.
            if (checkExisting) {
                val existingUri = findExistingUri(relativePath, displayName)
                if (existingUri != null) {
                    val savedUri = existingUri.toString()
                    return mapOf(
                        "isSuccess" to true,
                        "errorMessage" to null,
                        "savedUri" to savedUri,
                        "savedUris" to listOf(savedUri)
                    )
                }
            }

            val targetUri = insertMediaUri(displayName, relativePath)!!
            insertedUri = targetUri

            // Copies in 1024-byte chunks until read returns -1 at end of file. A missing source
            // file throws here, after the entry was inserted, so the catch deletes that entry.
            FileInputStream(File(sourcePath)).use { input ->
                context.contentResolver.openOutputStream(targetUri)?.use { output ->
                    val buffer = ByteArray(1024)
                    var read: Int
                    while (input.read(buffer).also { read = it } > 0) {
                        output.write(buffer, 0, read)
                    }
                    output.flush()
                }
            }

            // Asks the media scanner to index the target, which on the legacy path is a file URI.
            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri)
            context.sendBroadcast(scanIntent)

            // isSuccess depends only on the URI string being non-empty.
            val hasUri = targetUri.toString().isNotEmpty()
            return mapOf(
                "isSuccess" to hasUri,
                "errorMessage" to null,
                "savedUri" to if (hasUri) targetUri.toString() else null,
                "savedUris" to (if (hasUri) listOf(targetUri.toString()) else listOf())
            )
        } catch (e: Exception) {
            e.printStackTrace()
            deleteFailedEntry(insertedUri)
            return mapOf(
                "isSuccess" to false,
                "errorMessage" to "Failed to save file: ${e.message}",
                "savedUri" to null,
                "savedUris" to listOf<String>()
            )
        }
    }

    /**
     * Inserts a new media entry into the MediaStore.
     * 
     * Note:
     * MediaStore.MediaColumns.RELATIVE_PATH is used for API 29+ (Android 10+)
     * for file path specification. For API < 29, the absolute path is used.
     */
    private fun insertMediaUri(displayName: String, relativePath: String): Uri? {
        // Takes the text after the last dot and lowercases it, so "Clip.MP4" looks up "mp4". A
        // name with no dot gives no MIME type, which selects the Files collection and leaves
        // MIME_TYPE unset.
        val extension = displayName.substringAfterLast('.', "")
        val mimeType = if (extension.isNotEmpty()) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))
        } else null
        
        // On Android 10 and later, the collection is picked by the MIME prefix. For example,
        // "video/mp4" goes to Video and "application/pdf" goes to Files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Use MediaStore for Android 10+
            val mediaUri = when {
                mimeType?.startsWith("video") == true -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                mimeType?.startsWith("audio") == true -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                mimeType?.startsWith("image") == true -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Files.getContentUri("external")
            }
            
            val relativePathWithDirectory = mediaStorePath(relativePath, mimeType)
            
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePathWithDirectory)
                if (!mimeType.isNullOrEmpty()) {
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                }
            }
            
            // When insert returns null, reportError is called and null is still returned. The
            // callers' !! then turns it into their failure result.
            val uri = context.contentResolver.insert(mediaUri, values)
            if (uri == null) {
                reportError("Failed to create Media URI for $displayName")
            }
            return uri
        } else {
            // Legacy MediaStore for Android 9 and below
            // Use getPublicDirectory to get proper directory based on file type
            val publicDirectory = getPublicDirectory(relativePath, mimeType)
            val file = File(publicDirectory, displayName)
            return Uri.fromFile(file)
        }
    }

    /** Deletes the MediaStore entry of a save that failed, so no empty entry is left behind. */
    private fun deleteFailedEntry(uri: Uri?) {
        // Only content URIs are deleted, so legacy file URIs are left as they are. A failed delete
        // is only printed, so the caller still reports the original error.
        if (uri == null || uri.scheme != "content") return
        try {
            context.contentResolver.delete(uri, null, null)
        } catch (deleteError: Exception) {
            deleteError.printStackTrace()
        }
    }

    /** The public folder of a MIME type on Android 10+, where an empty relative path saves. */
    private fun defaultDirectory(mimeType: String?) = when {
        // These checks use the bare type prefix, while getPublicDirectory matches "image/",
        // "video/" and "audio/" with the slash.
        mimeType?.startsWith("video") == true -> Environment.DIRECTORY_MOVIES
        mimeType?.startsWith("audio") == true -> Environment.DIRECTORY_MUSIC
        mimeType?.startsWith("image") == true -> Environment.DIRECTORY_PICTURES
        else -> Environment.DIRECTORY_DOWNLOADS
    }

    /**
     * The RELATIVE_PATH a save uses on Android 10+. An empty relativePath falls back to the type's
     * default folder, e.g. "Movies" for video. One whose first folder is not a key of
     * MediaDirectoryMap.map goes under it, as on the legacy path, since MediaStore rejects an
     * unknown top-level folder.
     */
    private fun mediaStorePath(relativePath: String, mimeType: String?): String {
        val directory = defaultDirectory(mimeType)
        return when {
            // For example, with an image type: "" becomes "Pictures", and "Trips/Beach" becomes
            // "Pictures/Trips/Beach" when "Trips" is not a map key. A path whose first folder is a
            // key is returned unchanged.
            relativePath.isEmpty() -> directory
            MediaDirectoryMap.map[relativePath.trim('/').substringBefore('/')] == null -> "$directory/$relativePath"
            else -> relativePath
        }
    }

    /**
     * Finds an existing media entry in the MediaStore that matches the given relative path and display name.
     * If found, returns the existing Uri; otherwise, returns null.
     */
    private fun findExistingUri(relativePath: String, displayName: String): Uri? {
        val extension = displayName.substringAfterLast('.', "")
        val mimeType = if (extension.isNotEmpty()) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))
        } else null
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Use MediaStore for Android 10+
            val mediaUri = when {
                mimeType?.startsWith("video") == true -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                mimeType?.startsWith("audio") == true -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                mimeType?.startsWith("image") == true -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Files.getContentUri("external")
            }
            // The same path an insert would store is normalised to one trailing slash. For
            // example, "Movies/Trips" and "/Movies/Trips/" both become "Movies/Trips/".
            val storedPath = mediaStorePath(relativePath, mimeType).trim('/') + "/"
            
            val projection = arrayOf(MediaStore.MediaColumns._ID)
            // The stored RELATIVE_PATH ends with a slash, so the path an insert would use is
            // matched exactly in that form. DISPLAY_NAME must match exactly.
            val selection = "${MediaStore.MediaColumns.RELATIVE_PATH} = ? AND ${MediaStore.MediaColumns.DISPLAY_NAME} = ?"
            val selectionArgs = arrayOf(storedPath, displayName)
            val sortOrder = "${MediaStore.MediaColumns.DISPLAY_NAME} ASC"
            
            try {
                // A failed query is printed and treated as no match, so the save goes on to insert
                // a new entry.
                context.contentResolver.query(mediaUri, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                        val id = cursor.getLong(columnIndex)
                        // Builds the content URI of the first matching row from its _ID in the
                        // same collection.
                        return ContentUris.withAppendedId(mediaUri, id)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Legacy MediaStore for Android 9 and below
            // Use getPublicDirectory to get proper directory based on file type
            try {
                // Below Android 10, a match is any existing file of that name in the resolved
                // directory. Resolving the directory may also create it.
                val publicDirectory = getPublicDirectory(relativePath, mimeType)
                val file = File(publicDirectory, displayName)
                if (file.exists()) {
                    return Uri.fromFile(file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    companion object {
        /**
         * Returns the directory for relativePath under external public storage, creating it if
         * needed. Returns null when the path is rejected or cannot be made. Unknown MIME types
         * default to Downloads here, as on insertMediaUri's API 29+ path.
         */
        fun getPublicDirectory(relativePath: String, mimeType: String?): File? {
            // Unlike defaultDirectory, these checks need the slash after the type, so a bare
            // "image" falls through to Downloads.
            val defaultDirectory = when {
                mimeType?.startsWith("image/") == true -> Environment.DIRECTORY_PICTURES
                mimeType?.startsWith("video/") == true -> Environment.DIRECTORY_MOVIES
                mimeType?.startsWith("audio/") == true -> Environment.DIRECTORY_MUSIC
                else -> Environment.DIRECTORY_DOWNLOADS
            }

            val directories = MediaDirectoryMap.map
            // Backslashes become slashes, so "Music\Mix" is handled like "Music/Mix". A leading
            // slash, left after trimming spaces, marks an absolute path and is refused.
            val normalizedPath = relativePath.trim().replace('\\', '/')

            if (normalizedPath.startsWith("/")) {
                reportCoroutineError("androidRelativePath must be relative")
                return null
            }

            // Refuses a drive-letter start such as "C:" or "d:/files".
            val windowsRootRegex = "^[A-Za-z]:".toRegex()
            if (normalizedPath.contains(windowsRootRegex)) {
                reportCoroutineError("androidRelativePath must be relative")
                return null
            }

            val cleanedPath = normalizedPath.trim('/')
            val publicDirectoryInfo = if (cleanedPath.isEmpty()) {
                MediaPathResult(
                    baseDirectory = defaultDirectory,
                    subPath = null,
                )
            } else {
                val segments = cleanedPath.split("/")
                // Empty segments come from doubled slashes, as in "a//b". These are refused along
                // with "." and "..".
                if (segments.any { it.isEmpty() || it == "." || it == ".." }) {
                    reportCoroutineError("androidRelativePath contains unsafe path segments")
                    return null
                }

                // A first segment that is a map key becomes the base, and the rest becomes the
                // sub-path; for example "Pictures/Trips" has the sub-path "Trips" when "Pictures"
                // is a key. An unknown first folder keeps the whole path under the type's default,
                // so an image saved to "Trips/Beach" ends up under Pictures/Trips/Beach.
                val baseDirectoryConstant = directories[segments.first()]
                if (baseDirectoryConstant != null) {
                    val remainder = segments.drop(1).joinToString("/").ifEmpty { null }
                    MediaPathResult(
                        baseDirectory = baseDirectoryConstant,
                        subPath = remainder,
                    )
                } else {
                    MediaPathResult(
                        baseDirectory = defaultDirectory,
                        subPath = cleanedPath,
                    )
                }
            }

            var directory = Environment.getExternalStoragePublicDirectory(publicDirectoryInfo.baseDirectory)
            publicDirectoryInfo.subPath?.let { subPath ->
                directory = File(directory, subPath)
            }

            // mkdirs creates any missing parents. A false result calls reportError and gives null,
            // which callers treat as having no directory.
            if (!directory.exists()) {
                val made = directory.mkdirs()
                if (!made) {
                    reportError("Failed to create directory ${directory.absolutePath}")
                    return null
                }
            }
            // An existing plain file at that path also yields null, after reportError is called.
            if (!directory.isDirectory) {
                reportError("Path is not a directory: ${directory.absolutePath}")
                return null
            }

            return directory
        }
    }
}
