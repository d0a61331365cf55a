/*
 * The start command's launcher (not a test: its name doesn't end in Test, so the test run skips it):
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-in, opens MainActivity under Robolectric against it, lets the feed load
 * and prints what the screen shows; then it ends.
 */
package start

import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.PostAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrano.mavensmark.R
import com.syrano.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendRule

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val backend = BackendRule()

    private val rowTypes = mapOf(
        0 to "text", 1 to "coloured text", 2 to "rich link", 3 to "images",
        5 to "document", 6 to "YouTube", 100 to "unknown"
    )

    @Test
    fun start() {
        println("Backend stand-in at ${backend.server.url}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feedFragment: Fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
        val feed = feedFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = feed.adapter as PostAdapter
        // the first page, then whatever pages follow until the feed stays the same for a second
        backend.waitUntil { adapter.itemCount > 0 }
        var stable = 0
        var last = -1
        while (stable < 10) {
            shadowOf(Looper.getMainLooper()).idle()
            stable = if (adapter.itemCount == last) stable + 1 else 0
            last = adapter.itemCount
            Thread.sleep(100)
        }
        val channels = activity.findViewById<RecyclerView>(R.id.recyclerViewDrawerChannels)
        backend.waitUntil { channels.adapter!!.itemCount > 0 }

        val actionBar = activity.supportActionBar!!
        println("Action bar: ${actionBar.title} / ${actionBar.subtitle}")
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        val items = (0 until navigation.menu.size()).map { navigation.menu.getItem(it) }
        println("Bottom navigation: " + items.joinToString { (if (it.isChecked) "[x] " else "") + it.title })
        println("Drawer channels:")
        for (position in 0 until channels.adapter!!.itemCount) {
            val row = bound(channels, position).itemView.findViewById<CheckBox>(R.id.checkBox)
            println("  [${if (row.isChecked) "x" else " "}] ${row.text}")
        }
        println("Feed (${adapter.itemCount} rows):")
        for (position in 0 until adapter.itemCount) {
            val type = adapter.getItemViewType(position)
            val row = bound(feed, position).itemView
            val text = row.findViewById<TextView>(R.id.textViewPostDescription)?.text
            val time = row.findViewById<TextView>(R.id.textViewTimeStamp)?.text
            println("  ${position + 1}. [${rowTypes[type] ?: type}] $text | $time")
        }
        println("Server requests: ${backend.paths()}")
    }

    /** A row as the list would show it, bound off screen. */
    @Suppress("UNCHECKED_CAST")
    private fun bound(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder
    }
}
