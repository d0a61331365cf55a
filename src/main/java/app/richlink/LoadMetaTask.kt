package app.richlink

import app.main.richlink.RichLinkCallback
import com.syrano.richlink.RichLinkViewSyrano
import com.syrano.richlink.data.database.Meta
import com.syrano.richlink.data.database.MetaDatabase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

/**
 * Loads the preview of [link] (from the cache, else from the page: og:title or <title>, the
 * description, og:image; cached when it has a title) and shows it on [richLinkView]. Run it off
 * the main thread; the view and [loadListener] are reached on the main thread, and only while the
 * view still shows [link].
 */
class LoadMetaTask(
    private val richLinkView: RichLinkViewSyrano,
    private val database: MetaDatabase,
    private val link: String,
    private val loadListener: RichLinkCallback
) {

    suspend fun run() {
        val meta = try {
            database.metaDao().getMeta(link) ?: fetch()?.also { database.metaDao().insert(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { if (richLinkView.url == link) loadListener.onError(e) }
            return
        }
        withContext(Dispatchers.Main) {
            if (richLinkView.url != link) return@withContext
            meta?.let { richLinkView.setLinkMeta(it.title, it.description, it.image) }
            loadListener.onLoaded(meta != null)
        }
    }

    /** The page's preview, or null when the page has no title. */
    private fun fetch(): Meta? {
        val page = Jsoup.connect(link).timeout(15_000).get()
        fun meta(query: String, attribute: String = "content") = page.select(query).attr(attribute).trim()
        val title = meta("meta[property=og:title]").ifEmpty { page.title().trim() }
        if (title.isEmpty()) return null
        val description = meta("meta[property=og:description]").ifEmpty { meta("meta[name=description]") }
        return Meta(link, title, description, meta("meta[property=og:image]", "abs:content"))
    }
}
