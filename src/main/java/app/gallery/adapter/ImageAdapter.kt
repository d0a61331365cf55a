package app.gallery.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.syrano.mavensmark.R

import app.common.listener.QueueActionListener

class ImageAdapter constructor(
    var activity: Activity,
    val images: Array<String>,
    var fullscreenListener: QueueActionListener?,
    var fullscreen: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder =
        when (fullscreen) {
            true -> FullscreenViewHolder(
                LayoutInflater.from(activity)
                    .inflate(R.layout.layout_item_image_fullscreen, parent, false)
            )
            false -> ImageViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.layout_item_image, parent, false)
            )
        }

    // The holders need no per-position binding here.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class FullscreenViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * One row per entry in images; an empty array shows no rows.
     */
    override fun getItemCount(): Int = images.size
}
