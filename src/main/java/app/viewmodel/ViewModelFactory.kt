package app.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syrano.mavensmark.R

/**
 * Makes AuthViewModel for the backend at the "api_base_url" setting of the app's preferences,
 * or the build's default when none is set.
 */
class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val baseUrl = context.getSharedPreferences("AppPreference", Context.MODE_PRIVATE)
            .getString("api_base_url", null) ?: context.getString(R.string.api_base_url)
        return modelClass.cast(AuthViewModel(baseUrl))!!
    }
}
