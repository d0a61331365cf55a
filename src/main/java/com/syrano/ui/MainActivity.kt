/*
 * Builds the main screen in onCreate: navigation wiring first, then the drawer's channel list and
 * the profile subtitle. The channel list is paged from the repository 20 at a time. Each tick
 * comes back through onChannelClick, which writes it to preferences and to the channel table.
 * Fragments can hide the bottom bar or lock the drawer through showNavigation and
 * setDrawerEnabled.
 */
package com.syrano.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.paging.LivePagedListBuilder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.repository.ChannelRepository
import app.db.repository.ProfileRepository
import app.feed.adapter.Prefs
import app.main.utils.listeners.ChannelClickCallback
import channels.ChannelsAdapter
import channels.ChannelsViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrano.data.model.QChannels
import com.syrano.mavensmark.R
import kotlinx.coroutines.launch

/**
 * The start: the nav host (feed first), the bottom navigation, the drawer of channels whose ticks
 * filter the feed, and the profile's name under the title.
 */
class MainActivity : AppCompatActivity(), ChannelClickCallback {
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var channelRepository: ChannelRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // FeedFragment is the only top-level destination, so only there the up button becomes the
        // drawer toggle; elsewhere it navigates back.
        appBarConfiguration = AppBarConfiguration(setOf(R.id.FeedFragment), drawerLayout)
        setupActionBarWithNavController(navController, appBarConfiguration)
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setupWithNavController(navController)

        channelRepository = ChannelRepository(this)
        val channelsAdapter = ChannelsAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerViewDrawerChannels).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = channelsAdapter
        }
        // The boundary callback, a ChannelsViewModel on the activity's lifecycleScope, is told
        // when the stored pages run out. observe(this) stops list delivery once the activity is
        // destroyed.
        LivePagedListBuilder(channelRepository.channels, 20)
            .setBoundaryCallback(ChannelsViewModel(this, channelRepository, lifecycleScope))
            .build()
            .observe(this) { channelsAdapter.submitList(it) }

        ProfileRepository(this).profile.observe(this) { supportActionBar?.subtitle = it?.name }
    }

    /**
     * navigateUp opens the drawer on FeedFragment or pops the stack elsewhere; false falls back to
     * the activity's default.
     */
    override fun onSupportNavigateUp(): Boolean =
        navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()

    fun showNavigation(show: Boolean) {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    fun setDrawerEnabled(enabled: Boolean) {
        // LOCK_MODE_LOCKED_CLOSED closes the drawer and blocks opening it by swipe.
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(
            if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
    }

    /** Keeps the tick: the feed's next request asks for the ticked channels only. */
    override fun onChannelClick(channel: QChannels, position: Int) {
        Prefs.setChannelSaved(this, channel.id, channel.enabled)
        // Stores channel.enabled as the callback receives it. The preference is written at once,
        // but the database write runs in lifecycleScope and is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch { channelRepository.dao.setEnabled(channel.id, channel.enabled) }
    }
}
