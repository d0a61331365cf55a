import android.view.View
import app.feed.adapter.holder.RichLinkViewHolder
import com.syrano.data.model.Queue
import com.syrano.utils.PostType

/** Click on one control of a rich link row; [code] as in rowClick. */
class RichLinkClickListener(private val code: Int, private val holder: RichLinkViewHolder, private val queue: Queue) :
    View.OnClickListener {
    override fun onClick(v: View?) = rowClick(code, holder.queueClickListener, queue, PostType.LINK)
}
