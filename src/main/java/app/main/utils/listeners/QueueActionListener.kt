package app.main.utils.listeners

import com.syrano.data.model.Queue
import com.syrano.utils.PostType

/** What a post row asks of the screen that shows it. */
interface QueueActionListener {
    fun openQueue(queueId: String)
    fun fullscreenClickListener(videoId: String)
    fun moreClickListener(queue: Queue, postType: PostType)
    fun bookmarkClickListener(queueId: String, isBookmarked: Boolean)
    fun imageClickListener(images: Array<String>)
    fun shareClickListener(queue: Queue, postType: PostType)
}
