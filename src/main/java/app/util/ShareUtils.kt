/*
 * Opens links and shares posts through Android intents, building attachment URLs from the media
 * host setting plus each attachment's path. Text shares start the chooser at once on the calling
 * activity. sharePostDocument downloads on a background thread, then returns to the UI thread to
 * show the chooser or a failure toast.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import app.feed.adapter.Prefs
import com.syrano.data.model.Queue
import com.syrano.mavensmark.R
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/** The app's own helpers for opening links and sharing posts. */
object ShareUtils {
    /** Where attachment links (paths) are served from: the "media_base_url" setting of the app's preferences. */
    @JvmStatic
    fun mediaHost(context: Context): String = Prefs.getSetting(context, "media_base_url", R.string.media_base_url)

    /** Opens [url] in whatever app views it. */
    @JvmStatic
    fun openUrl(activity: Activity, url: String) {
        // When no app handles the URL, the exception is only logged and the user sees nothing.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app opens %s", url)
        }
    }

    /** Shares the post's text. */
    @JvmStatic
    fun sharePostText(activity: Activity, queue: Queue) = shareText(activity, queue.post_desc)

    /** Shares the post's text with the URLs of its images. */
    @JvmStatic
    fun sharePostImages(activity: Activity, queue: Queue) = shareText(
        activity,
        (listOf(queue.post_desc) + queue.attachments.map { mediaHost(activity) + it.link })
            .filter { it.isNotEmpty() }.joinToString("\n")
    )

    /** Downloads the post's document into the cache dir, then shares the file. */
    @JvmStatic
    fun sharePostDocument(activity: Activity, queue: Queue) {
        // Only the first pdf or doc attachment is shared; a post without one does nothing.
        val document = queue.attachments.firstOrNull { it.type == "pdf" || it.type == "doc" } ?: return
        // OkHttp's execute blocks, and Android forbids network calls on the main thread, so the
        // download runs on this thread.
        thread {
            try {
                val request = Request.Builder().url(mediaHost(activity) + document.link).build()
                // File(...).name keeps only the last path segment, so a link like "docs/a.pdf" is
                // saved as cacheDir/a.pdf. A later download with the same name overwrites it.
                val file = File(activity.cacheDir, File(document.name.ifEmpty { document.link }).name)
                // use closes the response. A non-2xx status becomes an IOException and ends in the
                // failure toast.
                OkHttpClient().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                    file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
                }
                // The type comes from the extension; for example, "pdf" gives application/pdf.
                // Unknown extensions fall back to application/octet-stream.
                val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
                // The FileProvider authority must match a provider declared for the cache dir; the
                // read grant lets the chosen app open the URI.
                val intent = Intent(Intent.ACTION_SEND).setType(type ?: "application/octet-stream")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.syrano.mavensmark.fileprovider", file))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_TEXT, queue.post_desc)
                activity.runOnUiThread { activity.startActivity(Intent.createChooser(intent, null)) }
            } catch (e: IOException) {
                Timber.w(e, "Document download failed")
                activity.runOnUiThread {
                    Toast.makeText(activity, R.string.row_document_download_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Sends a plain-text ACTION_SEND inside a chooser with no title.
     */
    private fun shareText(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
