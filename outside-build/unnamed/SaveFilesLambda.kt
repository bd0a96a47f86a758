/*
 * Saves a batch of files described by maps and reports one summary map through a Flutter
 * MethodChannel result. Each entry gets a MIME type from its extension, then is either inserted
 * through the saver's MediaStore path or copied into a URI the saver creates. Per-file failures
 * are counted and collected as messages without stopping the loop, and result.success is called
 * once after all entries.
 */
package unnamed

import android.webkit.MimeTypeMap
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.Locale

/**
 * Coroutine that saves files
 */
class SaveFilesLambda(
    private val files: List<Map<String, Any>>,
    private val useMediaStore: Boolean,
    private val saver: DownloadFileSaver,
    private val result: MethodChannel.Result
) {
    suspend operator fun invoke() {
        var successCount = 0
        var failCount = 0
        val errors = mutableListOf<String>()
        val savedUris = mutableListOf<String>()

        for (fileInfo in files) {
            // Entries lacking filePath or fileName are skipped without counting as success or
            // failure, so a list of only such entries still reports isSuccess true.
            val filePath = fileInfo["filePath"] as String? ?: continue
            val fileName = fileInfo["fileName"] as String? ?: continue
            val relativePath = fileInfo["relativePath"] as String? ?: "Download"

            try {
                val sourceFile = File(filePath)
                val extension = sourceFile.extension
                val mimeType = if (extension.isNotEmpty()) {
                    MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))
                } else {
                    null
                }
                if (mimeType.isNullOrEmpty()) {
                    failCount++
                    errors.add("$fileName: Unsupported file type")
                    continue
                }

                val exportUri = if (useMediaStore) {
                    saver.insertMediaStore(
                        relativePath = relativePath, fileName = fileName, mimeType = mimeType
                    )
                } else {
                    null
                }

                 // When MediaStore insertion returns null, control falls through to the file URI
                 // path instead of failing.
                 if (useMediaStore && exportUri != null) {
                    successCount++
                    savedUris.add(exportUri.toString())
                    continue
                }

                // Fallback: create a file URI and copy the source file into it
                val targetUri = saver.createFileUri(
                    extension = extension, fileName = fileName, relativePath = relativePath
                )

                if (targetUri == null) {
                    failCount++
                    errors.add("$fileName: Failed to create file URI")
                    continue
                }

                val success = saver.writeFile(sourceFile, targetUri)
                if (success) {
                    BundleCredentialParser.copyToUri(
                        context = saver.context, sourceUri = targetUri, mimeType = mimeType
                    )
                    successCount++
                    savedUris.add(targetUri.toString())
                } else {
                    failCount++
                    errors.add("$fileName: Failed to save file")
                }
            } catch (e: Exception) {
                // An exception from one file is recorded with its message, which may be null, and
                // the loop moves on to the next entry.
                failCount++
                errors.add("$fileName: ${e.message}")
            }
        }

        val resMap = HashMap<String, Any?>()
        if (failCount == 0) {
            resMap["isSuccess"] = true
            resMap["errorMessage"] = null
        } else {
            // Partial success still reports true: 2 saved and 1 failed gives true with an error
            // message, while 0 saved and 3 failed gives false.
            resMap["isSuccess"] = successCount > 0
            val errorSummary = errors.joinToString("; ")
            resMap["errorMessage"] =
                StringUtils.joinParts(
                    "Saved ",
                    successCount,
                    failCount,
                    " files, failed ",
                    " files. Errors: "
                ).append(errorSummary).toString()
        }

        // savedUri is always null, so savedUris is the only place saved URIs appear. It is an
        // empty list rather than null when nothing was saved.
        resMap["savedUri"] = null
        resMap["savedUris"] = savedUris.takeIf { it.isNotEmpty() } ?: emptyList<String>()
        result.success(resMap)

    }
}
