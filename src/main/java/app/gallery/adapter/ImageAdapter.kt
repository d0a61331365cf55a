/*
 * Shows an array of image strings as slides in a RecyclerView, one image per position, each loaded
 * through loadImage. The fullscreen flag, not the view type, picks both the inflated layout and
 * the click listener each slide gets. Changing the flag therefore affects only views created or
 * bound afterwards.
 */
package app.gallery.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.syrano.mavensmark.R

import app.main.utils.listeners.QueueActionListener
import app.util.image.loadImage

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

    // Each slide shows its image; a tap passes all the images to the listener.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both layouts must contain an ImageView with id imageViewSlide. Position indexes images
        // directly and stays in range because getItemCount returns images.size.
        holder.itemView.findViewById<ImageView>(R.id.imageViewSlide).loadImage(images[position])
        holder.itemView.setOnClickListener(
            if (fullscreen) SelectedTagClickListener(fullscreenListener, images)
            else TagClickListener(fullscreenListener, images)
        )
    }

    /**
     * Both holders are plain wrappers that differ only in the layout inflated for them.
     */
    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class FullscreenViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = images.size
}
