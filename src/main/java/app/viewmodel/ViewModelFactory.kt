package app.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feed.adapter.Prefs
import com.syrano.mavensmark.R

/**
 * Makes AuthViewModel for the backend at the "api_base_url" setting of the app's preferences,
 * or the build's default when none is set.
 */
class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val baseUrl = Prefs.getSetting(context, "api_base_url", R.string.api_base_url)
        return modelClass.cast(AuthViewModel(baseUrl))!!
    }
}
