package testsupport

import android.content.Context
import android.os.Looper
import backend.StubServer
import androidx.lifecycle.ViewModelProvider
import com.syrano.data.AppDatabase
import com.syrano.richlink.data.database.MetaDatabase
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/**
 * Starts the backend stand-in on a free port, points the app's "api_base_url" and "media_base_url" settings at it, and
 * closes the app's databases after each test (the next test has a new app and data folder).
 */
class BackendRule : ExternalResource() {
    lateinit var server: StubServer
    val context: Context get() = RuntimeEnvironment.getApplication()

    override fun before() {
        server = StubServer.start(0)
        context.getSharedPreferences("AppPreference", Context.MODE_PRIVATE).edit()
            .putString("api_base_url", server.url).putString("media_base_url", server.url.trimEnd('/')).commit()
    }

    override fun after() {
        server.stop()
        val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        MetaDatabase.instance?.close()
        MetaDatabase.instance = null
        // AndroidViewModel's factory is a static singleton holding this test's application
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Paths the server was asked for, in order. */
    fun paths(): List<String> = synchronized(server.requests) { server.requests.map { it.first } }

    /** Runs the main looper until [done] holds, for at most ten seconds. */
    fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }

    /** Runs [block] off the main thread, as Room wants its queries. */
    fun <T> offMain(block: () -> T): T {
        val executor = Executors.newSingleThreadExecutor()
        try {
            return executor.submit(block).get()
        } finally {
            executor.shutdown()
        }
    }
}
