/*
 * Shows a paged feed of Queue posts in a RecyclerView, giving each post one of seven layouts based
 * on its background colour, its attachments and the links found in its description.
 * getItemViewType picks a type number for each post, and onCreateViewHolder inflates the layout
 * and holder class for that number. onBindViewHolder then casts the holder back to that same class
 * and fills its views, so all three methods must agree on every number. findLinks is the shared
 * regex scan: it helps choose the type, and it supplies the link for rich-link and YouTube rows.
 * Taps go to per-type listener classes keyed by small action codes, and paged updates are diffed
 * by DIFF_CALLBACK.
 */
package app.feed.adapter

import DocumentClickListener
import FooterClickListener
import HeaderClickListener
import ImagesClickListener
import LinkClickListener
import RichLinkClickListener
import TextClickListener
import android.app.Activity
import android.graphics.Color
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.feed.adapter.holder.*
import channels.ChannelChipsAdapter
import app.gallery.adapter.ImageAdapter
import app.richlink.LoadMetaTask
import app.util.DateUtils
import app.util.ShareUtils
import app.util.image.loadImage
import app.main.utils.listeners.QueueActionListener
import com.github.islamkhsh.CardSliderIndicator
import com.github.islamkhsh.CardSliderViewPager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.syrano.data.model.Attachments
import com.syrano.data.model.Queue
import com.syrano.mavensmark.R
import com.syrano.richlink.RichLinkViewSyrano
import com.syrano.richlink.data.database.MetaDatabase
import com.syrano.ui.MainActivity
import com.syrano.utils.ExpandableTextView
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.saket.bettermovementmethod.BetterLinkMovementMethod

/**
 * Paged feed adapter for Queue posts. Each post is shown with one of several layouts chosen by
 * getItemViewType. The activity is used for inflating, strings and, for YouTube rows, its
 * lifecycle. queueActionListener is handed to every holder.
 */
class PostAdapter(val activity: Activity,
                  val queueActionListener: QueueActionListener) :
    PagedListAdapter<Queue, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Checks the rules in a fixed order and returns the first that matches, so earlier rules win.
     * For example, a post with a background colour gets 1 even if it also has images or links. The
     * only numbers produced are 0, 1, 2, 3, 5, 6 and 100, and onCreateViewHolder and
     * onBindViewHolder handle exactly these. A null item, such as a page not yet loaded, fails
     * every check that needs a post, and findLinks(null) is empty, so it ends at 100.
     */
    override fun getItemViewType(position: Int): Int {
        val queue = getItem(position)

        // The safe calls make a null item fall through to the later branches instead of throwing.
        return if (queue?.bg_colour?.isNotEmpty() == true) {
            1  // text on a coloured background

        } else if (queue != null && findLinks(queue.post_desc).isNotEmpty() &&
            queue.post_desc?.contains("youtu") == false &&
            queue.attachments.isEmpty() &&
            queue.bg_colour.isEmpty()
        ) {
            // Reached only when the description holds at least one link, the text does not contain
            // "youtu", and the post has no attachments and no background. The type 2 bind reads
            // element 0 of findLinks, which relies on this rule.
            2 // text with a rich link preview

        } else if (queue != null && !queue.attachments.isNullOrEmpty() &&
            queue.bg_colour.isEmpty() &&
            queue.attachments.none { it.type == "pdf" || it.type == "doc" }
        ) {
            // Any non-empty attachment list with no "pdf" or "doc" entry counts as images,
            // whatever the other types are. A single document among images sends the post to 5
            // instead.
            3 // images


        } else if (queue != null && !queue.attachments.isNullOrEmpty() &&
            queue.bg_colour.isEmpty() &&
            queue.attachments.any { it.type == "pdf" || it.type == "doc" }
        ) {
            // The exact complement of the test above: at least one attachment is a "pdf" or "doc".
            5 // documents

        } else {
            // Plain text needs an empty attachment list, no background, an empty post_loc and no
            // links. A post with only a location and text therefore skips 0 and ends at 100.
            if (queue != null && queue.attachments?.isEmpty() == true &&
                queue.bg_colour.isEmpty() && queue.post_loc.isEmpty() && findLinks(queue.post_desc).isEmpty()
            )
                0 // text only
            else {
                // Posts with links and no background that got this far must have "youtu" in the
                // text, because every other linked post was already taken by 2, 3 or 5. Example:
                // no attachments, no background, one link, and "youtu" in the description gives 6.
                // The same post without "youtu" would already have returned 2.
                if (findLinks(queue?.post_desc).isNotEmpty() && queue != null &&
                    queue.post_desc?.contains("youtu") == true &&
                    findLinks(queue.post_desc)[0].trim().isNotEmpty()
                )
                    6 // YouTube link
                else
                    100
            }

        }
    }



    /**
     * Dispatches on holder.itemViewType, which RecyclerView took from getItemViewType for this
     * position. Each cast therefore matches the class onCreateViewHolder built for that number; a
     * mismatch between the two methods would throw ClassCastException. Every branch rewrites the
     * description, the time line, the action listeners, the save state and the channel chips,
     * because the holder may still show another post's data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A null item is a placeholder from the paged list. The holder is left as it is and gets
        // no listeners until the real item arrives and is bound.
        val queue: Queue = getItem(position) ?: return

        when(holder.itemViewType) {
            // Type 0 uses QueueFooterHolder. The first argument of each FooterClickListener is an
            // action code: 0 share icon, 1 share label, 2 more menu, 3 whole card, 4 bookmark
            // icon, 5 save label. Types 1, 2, 3, 6 and the default branch use the same codes with
            // their own listener class; only type 5 numbers them differently.
            0 -> {

                (holder as QueueFooterHolder).apply {
                    // Gives the description a new BetterLinkMovementMethod on each bind, so link
                    // taps in this row go to a FooterLinkHandler for this holder rather than to
                    // one left from an earlier bind.
                    BetterLinkMovementMethod.linkify(
                        Linkify.ALL,
                        itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription)
                    ).setOnLinkClickListener(FooterLinkHandler(holder))
                    itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription).setText(queue.post_desc)

                    // post_time goes through DateUtils.parseUtc and then formatPostTime, and the
                    // result fills the posted_time string resource. Every branch builds the time
                    // line the same way.
                    itemView.findViewById<TextView>(R.id.textViewTimeStamp).text = activity.getString(
                        R.string.posted_time,
                        DateUtils.formatPostTime(DateUtils.parseUtc(queue.post_time))
                    )

                    itemView.findViewById<ImageView>(R.id.imageViewShare).setOnClickListener(
                        FooterClickListener(
                            0,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<TextView>(R.id.textViewShare).setOnClickListener(
                        FooterClickListener(
                            1,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<ImageView>(R.id.imageViewMore).setOnClickListener(
                        FooterClickListener(
                            2,
                            holder,
                            queue
                        )
                    )


                    // Listens on the whole CardView, so taps outside the smaller controls still
                    // reach the listener, as code 3.
                    itemView.findViewById<CardView>(R.id.cardView).setOnClickListener(
                        FooterClickListener(
                            3,
                            holder,
                            queue
                        )
                    )

                    // The save label reads "Saved" only while the post is bookmarked, so a recycled
                    // row does not keep it. The icon switches between the filled and outline
                    // drawables either way.
                    if (queue.bookmarked) {
                        val bookmark = itemView.findViewById<TextView>(R.id.textViewSave)
                        bookmark.text = "Saved"
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_black_24dp)

                    } else {
                        itemView.findViewById<TextView>(R.id.textViewSave).setText(R.string.row_save)
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_border_black_24dp)

                    }

                    // The listeners are attached after the icon and label are drawn, and each one
                    // is built with the current queue. A later tap therefore acts on the post as
                    // it was at this bind.
                    itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                        .setOnClickListener(FooterClickListener(4, holder, queue))
                    itemView.findViewById<TextView>(R.id.textViewSave)
                        .setOnClickListener(FooterClickListener(5, holder, queue))

                    // A new horizontal LinearLayoutManager and a new ChannelChipsAdapter are
                    // created on every bind. Replacing the adapter means the chip row always lists
                    // this post's tags, never those of the holder's previous post.
                    val linearLayoutManagerChannels =
                        LinearLayoutManager(itemView.context)
                    linearLayoutManagerChannels.orientation = LinearLayoutManager.HORIZONTAL

                    itemView.findViewById<RecyclerView>(R.id.recyclerViewChannels).apply {
                        layoutManager = linearLayoutManagerChannels
                        adapter =
                            ChannelChipsAdapter(queue.tags)
                    }
                }
            }

            // Type 1 shows the text over the post's own colour, with HeaderLinkHandler for links
            // and HeaderClickListener for the shared action codes 0 to 5.
            1 -> {
                (holder as QueueHeaderHolder).apply {
                    BetterLinkMovementMethod.linkify(
                        Linkify.ALL,
                        itemView.findViewById<TextView>(R.id.textViewPostDescription)
                    ).setOnLinkClickListener(HeaderLinkHandler(holder))
                    itemView.findViewById<TextView>(R.id.textViewPostDescription).setText(queue.post_desc)

                    itemView.findViewById<TextView>(R.id.textViewTimeStamp).text = activity.getString(
                        R.string.posted_time,
                        DateUtils.formatPostTime(DateUtils.parseUtc(queue.post_time))
                    )

                    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" plus a few
                    // colour names, and throws IllegalArgumentException for anything else, so
                    // bg_colour must hold such a value. getItemViewType gives 1 only for a
                    // non-empty bg_colour, so this test passes for every type 1 row.
                    if (queue.bg_colour.isNotEmpty()) {
                        itemView.findViewById<RelativeLayout>(R.id.relativeLayoutBackground).setBackgroundColor(
                            Color.parseColor(queue.bg_colour)
                        )
                    }

                    itemView.findViewById<ImageView>(R.id.imageViewShare).setOnClickListener(
                        HeaderClickListener(
                            0,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<TextView>(R.id.textViewShare).setOnClickListener(
                        HeaderClickListener(
                            1,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<ImageView>(R.id.imageViewMore).setOnClickListener(
                        HeaderClickListener(
                            2,
                            holder,
                            queue
                        )
                    )


                    itemView.findViewById<CardView>(R.id.cardView).setOnClickListener(
                        HeaderClickListener(
                            3,
                            holder,
                            queue
                        )
                    )

                    // Same save label and icon rule as the type 0 branch, here wired to
                    // HeaderClickListener codes 4 and 5.
                    if (queue.bookmarked) {
                        val bookmark = itemView.findViewById<TextView>(R.id.textViewSave)
                        bookmark.text = "Saved"
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_black_24dp)

                    } else {
                        itemView.findViewById<TextView>(R.id.textViewSave).setText(R.string.row_save)
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_border_black_24dp)

                    }

                    itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                        .setOnClickListener(HeaderClickListener(4, holder, queue))
                    itemView.findViewById<TextView>(R.id.textViewSave)
                        .setOnClickListener(HeaderClickListener(5, holder, queue))

                    val linearLayoutManagerChannels =
                        LinearLayoutManager(itemView.context)
                    linearLayoutManagerChannels.orientation = LinearLayoutManager.HORIZONTAL

                    itemView.findViewById<RecyclerView>(R.id.recyclerViewChannels).apply {
                        layoutManager = linearLayoutManagerChannels
                        adapter =
                            ChannelChipsAdapter(queue.tags)
                    }
                }
            }
            // Type 2 shows the text plus a preview card for the first link in the description. The
            // preview is handled by RichLinkViewHolder, and the actions use RichLinkClickListener
            // with the shared codes.
            2 -> {
                (holder as RichLinkViewHolder).apply {

                    BetterLinkMovementMethod.linkify(
                        Linkify.ALL,
                        itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription)
                    ).setOnLinkClickListener(ReplyLinkHandler(holder))

                    // Visibility is set both ways on every bind, so a holder last used for a post
                    // with no text does not stay hidden.
                    itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription).apply {
                        visibility = if (queue.post_desc.isEmpty()) {
                            View.GONE

                        } else {
                            View.VISIBLE

                        }
                    }

                    itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription).apply {
                        text = queue.post_desc
                    }

                    itemView.findViewById<TextView>(R.id.textViewTimeStamp).text = activity.getString(
                        R.string.posted_time,
                        DateUtils.formatPostTime(DateUtils.parseUtc(queue.post_time))
                    )



                    // Element 0 exists because getItemViewType returns 2 only when findLinks found
                    // at least one link. When there are several links, only the first is
                    // previewed.
                    val link = findLinks(queue.post_desc.toString())[0]

                    // Turns off the view's own click handling and makes the holder the click
                    // target, so taps on the preview go through RichLinkViewHolder.
                    itemView.findViewById<RichLinkViewSyrano>(R.id.richLinkView)
                        .setDefaultClickListener(false)
                    itemView.findViewById<RichLinkViewSyrano>(R.id.richLinkView)
                        .setClickListener(holder)


                    // The view gets the activity as its context and the link as its url before
                    // loading starts, and a new RichLinkLoadListener for this holder is created
                    // for the load.
                    val richLinkView = itemView.findViewById<RichLinkViewSyrano>(R.id.richLinkView)
                    val loadListener = RichLinkLoadListener(holder)
                    richLinkView.linkContext = activity
                    richLinkView.url = link
                    if (link.isNotEmpty()) {
                        // the link metadata cache is created on first use
                        if (MetaDatabase.instance == null) {
                            // Built with the application context, so the shared instance kept in
                            // MetaDatabase.instance does not hold this activity. Later binds reuse
                            // the same Room database file, opened with MetaDatabase.MIGRATION.
                            MetaDatabase.instance = Room.databaseBuilder(
                                activity.applicationContext,
                                MetaDatabase::class.java,
                                "meta.db"
                            ).addMigrations(MetaDatabase.MIGRATION).build()
                        }
                        // The !! holds because the block just above fills instance whenever it was
                        // null.
                        val database = MetaDatabase.instance!!
                        // Runs LoadMetaTask on the IO dispatcher, off the main thread, with the
                        // view, the database, the link and the load listener. Each bind starts a
                        // new coroutine in a new scope.
                        CoroutineScope(Dispatchers.IO).launch { LoadMetaTask(richLinkView, database, link, loadListener).run() }
                    }


                    itemView.findViewById<ImageView>(R.id.imageViewShare).setOnClickListener(
                        RichLinkClickListener(
                            0,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<TextView>(R.id.textViewShare).setOnClickListener(
                        RichLinkClickListener(
                            1,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<ImageView>(R.id.imageViewMore).setOnClickListener(
                        RichLinkClickListener(
                            2,
                            holder,
                            queue
                        )
                    )


                    itemView.findViewById<CardView>(R.id.cardView).setOnClickListener(
                        RichLinkClickListener(
                            3,
                            holder,
                            queue
                        )
                    )

                    // Same save label rule as in type 0, wired to RichLinkClickListener codes 4
                    // and 5 below.
                    if (queue.bookmarked) {
                        val bookmark = itemView.findViewById<TextView>(R.id.textViewSave)
                        bookmark.text = "Saved"
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark).setImageResource(
                            R.drawable.ic_bookmark_black_24dp)

                    } else {
                        itemView.findViewById<TextView>(R.id.textViewSave).setText(R.string.row_save)
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark).setImageResource(
                            R.drawable.ic_bookmark_border_black_24dp)

                    }

                    itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                        .setOnClickListener(RichLinkClickListener(4, holder, queue))
                    itemView.findViewById<TextView>(R.id.textViewSave)
                        .setOnClickListener(RichLinkClickListener(5, holder, queue))

                    val linearLayoutManagerChannels =
                        LinearLayoutManager(itemView.context)
                    linearLayoutManagerChannels.orientation = LinearLayoutManager.HORIZONTAL

                    itemView.findViewById<RecyclerView>(R.id.recyclerViewChannels).apply {
                        layoutManager = linearLayoutManagerChannels
                        adapter =
                            ChannelChipsAdapter(queue.tags)
                    }


                }
            }

            // Type 3 shows an image carousel built from every attachment. Links in the text go to
            // MessageLinkHandler, and the actions use ImagesClickListener with the shared codes.
            3 -> {

                (holder as QueueMessageHolder).apply {
                    BetterLinkMovementMethod.linkify(
                        Linkify.ALL,
                        itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription)
                    ).setOnLinkClickListener(MessageLinkHandler(holder))

                    // An image post may have no text, so the description is hidden when post_desc
                    // is empty and shown otherwise.
                    itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription).apply {
                        visibility = if (queue.post_desc.isEmpty()) {
                            View.GONE

                        } else {
                            View.VISIBLE

                        }
                    }

                    itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription).apply {
                        text = queue.post_desc
                    }

                    itemView.findViewById<TextView>(R.id.textViewTimeStamp).text = activity.getString(
                        R.string.posted_time,
                        DateUtils.formatPostTime(DateUtils.parseUtc(queue.post_time))
                    )

                    // Each attachment link is prefixed with ShareUtils.mediaHost(activity), and
                    // the attachment order is kept. Two attachments therefore give two full URLs,
                    // pages one and two of the carousel.
                    val imageList = ArrayList<String>()

                    queue.attachments.forEach { attachment: Attachments ->

                        imageList.add(ShareUtils.mediaHost(activity) + attachment.link)

                    }

                    val imageUrls: Array<String> = imageList.toTypedArray()

                    // Clears any padding on the pager before the new adapter is set.
                    itemView.findViewById<CardSliderViewPager>(R.id.viewPager).setPadding(0, 0, 0, 0)
                    // ImageAdapter receives the activity, the URL array and
                    // holder.queueClickListener, so image taps go to the holder's own listener.
                    itemView.findViewById<CardSliderViewPager>(R.id.viewPager).adapter =
                        ImageAdapter(activity, imageUrls, holder.queueClickListener)

                    // The page indicator is hidden for exactly one image and shown otherwise.
                    // Example: three attachments give three pages and a visible indicator.
                    itemView.findViewById<CardSliderIndicator>(R.id.indicator).apply {
                        visibility = if (imageList.size == 1) {
                            View.GONE

                        } else {
                            View.VISIBLE
                        }
                    }


                    itemView.findViewById<ImageView>(R.id.imageViewShare)
                        .setOnClickListener(ImagesClickListener(0, holder, queue))

                    itemView.findViewById<TextView>(R.id.textViewShare)
                        .setOnClickListener(ImagesClickListener(1, holder, queue))

                    itemView.findViewById<ImageView>(R.id.imageViewMore)
                        .setOnClickListener(ImagesClickListener(2, holder, queue))


                    itemView.findViewById<CardView>(R.id.cardView)
                        .setOnClickListener(ImagesClickListener(3, holder, queue))

                    if (queue.bookmarked) {
                        val bookmark = itemView.findViewById<TextView>(R.id.textViewSave)
                        bookmark.text = "Saved"
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_black_24dp)

                    } else {
                        itemView.findViewById<TextView>(R.id.textViewSave).setText(R.string.row_save)
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_border_black_24dp)

                    }

                    itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                        .setOnClickListener(ImagesClickListener(4, holder, queue))
                    itemView.findViewById<TextView>(R.id.textViewSave)
                        .setOnClickListener(ImagesClickListener(5, holder, queue))

                    val linearLayoutManagerChannels =
                        LinearLayoutManager(itemView.context)
                    linearLayoutManagerChannels.orientation = LinearLayoutManager.HORIZONTAL

                    itemView.findViewById<RecyclerView>(R.id.recyclerViewChannels).apply {
                        layoutManager = linearLayoutManagerChannels
                        adapter =
                            ChannelChipsAdapter(queue.tags)
                    }
                }
            }

            // Type 5 shows a document card. Its codes differ from the other types: 0 is the
            // document frame and carries the attachment, then 1 share icon, 2 share label, 3 more,
            // 4 card, 5 bookmark icon and 6 save label, all through DocumentClickListener.
            5 -> {
                (holder as QueueItemHolder).apply {
                    BetterLinkMovementMethod.linkify(
                        Linkify.ALL,
                        itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription)
                    ).setOnLinkClickListener(ItemLinkHandler(holder))

                    // A post that is only a document can have empty text, so the description view
                    // is hidden in that case.
                    itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription).apply {
                        visibility = if (queue.post_desc.isEmpty()) {
                            View.GONE

                        } else {
                            View.VISIBLE

                        }
                    }

                    itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription).apply {
                        text = queue.post_desc
                    }

                    itemView.findViewById<TextView>(R.id.textViewTimeStamp).text = activity.getString(
                        R.string.posted_time,
                        DateUtils.formatPostTime(DateUtils.parseUtc(queue.post_time))
                    )


                    // "pdf" and "doc" attachments fill the document views. Every one writes to the
                    // same thumbnail, name and click target, so with several docs the last one in
                    // the list is what shows.
                    queue.attachments.forEach { attachment ->
                        if (attachment.type == "pdf" || attachment.type == "doc") {

                            // The thumbnail path gets the same media host prefix as image links in
                            // type 3.
                            itemView.findViewById<ImageView>(R.id.imageViewDocumentThumbnail)
                                .loadImage(ShareUtils.mediaHost(activity) + attachment.thumbnail)

                            itemView.findViewById<TextView>(R.id.textViewDocumentName).text =
                                attachment.name

                            // This DocumentClickListener is built from the attachment and the
                            // holder, not the queue, so the frame's click target is the attachment
                            // itself. Attachments of other types in a type 5 post are skipped by
                            // the test above.
                            itemView.findViewById<FrameLayout>(R.id.frameLayoutPost)
                                .setOnClickListener(
                                    DocumentClickListener(
                                        0,
                                        attachment,
                                        holder
                                    )
                                )
                        }
                    }


                    // From here the codes are shifted by one compared with the other types,
                    // because code 0 is taken by the document frame.
                    itemView.findViewById<ImageView>(R.id.imageViewShare).setOnClickListener(
                        DocumentClickListener(
                            1,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<TextView>(R.id.textViewShare).setOnClickListener(
                        DocumentClickListener(
                            2,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<ImageView>(R.id.imageViewMore).setOnClickListener(
                        DocumentClickListener(
                            3,
                            holder,
                            queue
                        )
                    )


                    itemView.findViewById<CardView>(R.id.cardView).setOnClickListener(
                        DocumentClickListener(
                            4,
                            holder,
                            queue
                        )
                    )

                    if (queue.bookmarked) {
                        val bookmark = itemView.findViewById<TextView>(R.id.textViewSave)
                        bookmark.text = "Saved"
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_black_24dp)

                    } else {
                        itemView.findViewById<TextView>(R.id.textViewSave).setText(R.string.row_save)
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_border_black_24dp)

                    }

                    itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                        .setOnClickListener(DocumentClickListener(5, holder, queue))
                    itemView.findViewById<TextView>(R.id.textViewSave)
                        .setOnClickListener(DocumentClickListener(6, holder, queue))

                    val linearLayoutManagerChannels =
                        LinearLayoutManager(itemView.context)
                    linearLayoutManagerChannels.orientation = LinearLayoutManager.HORIZONTAL

                    itemView.findViewById<RecyclerView>(R.id.recyclerViewChannels).apply {
                        layoutManager = linearLayoutManagerChannels
                        adapter =
                            ChannelChipsAdapter(queue.tags)
                    }

                }
            }
            // Type 6 shows an embedded YouTube player. Links in the text go to LinkPreviewHandler,
            // and the actions use LinkClickListener with the shared codes.
            6 -> {

                (holder as QueueLinkHolder).apply {

                    BetterLinkMovementMethod.linkify(
                        Linkify.ALL,
                        itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription)
                    ).setOnLinkClickListener(LinkPreviewHandler(holder))
                    itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription).setText(queue.post_desc)

                    itemView.findViewById<TextView>(R.id.textViewTimeStamp).text = activity.getString(
                        R.string.posted_time,
                        DateUtils.formatPostTime(DateUtils.parseUtc(queue.post_time))
                    )


                    // Element 0 exists because getItemViewType returns 6 only when the first link
                    // is non-blank after trimming. The whole trimmed link text is what both player
                    // listeners receive.
                    val videoId = findLinks(queue.post_desc)[0].trim()

                    // The cast requires the adapter to be built with a MainActivity whenever type
                    // 6 rows can appear. Any other Activity throws ClassCastException here.
                    val activityLifecycle = (activity as MainActivity).lifecycle

                    // YouTubePlayerView is a lifecycle observer, so adding it ties the player to
                    // the activity's lifecycle events.
                    activityLifecycle.addObserver(itemView.findViewById<YouTubePlayerView>(R.id.youtube_player_view))

                    // YouTubeVideoListener handles full-screen changes for this holder, and
                    // YouTubeCueVideoListener is added as a player listener; both get the same
                    // link string.
                    itemView.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
                        .addFullScreenListener(YouTubeVideoListener(holder, videoId))

                    itemView.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
                        .addYouTubePlayerListener(YouTubeCueVideoListener(videoId))

                    itemView.findViewById<ImageView>(R.id.imageViewShare).setOnClickListener(
                        LinkClickListener(
                            0,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<TextView>(R.id.textViewShare).setOnClickListener(
                        LinkClickListener(
                            1,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<ImageView>(R.id.imageViewMore).setOnClickListener(
                        LinkClickListener(
                            2,
                            holder,
                            queue
                        )
                    )


                    itemView.findViewById<CardView>(R.id.cardView).setOnClickListener(
                        LinkClickListener(
                            3,
                            holder,
                            queue
                        )
                    )

                    if (queue.bookmarked) {
                        val bookmark = itemView.findViewById<TextView>(R.id.textViewSave)
                        bookmark.text = "Saved"
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_black_24dp)

                    } else {
                        itemView.findViewById<TextView>(R.id.textViewSave).setText(R.string.row_save)
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_border_black_24dp)

                    }

                    itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                        .setOnClickListener(LinkClickListener(4, holder, queue))
                    itemView.findViewById<TextView>(R.id.textViewSave)
                        .setOnClickListener(LinkClickListener(5, holder, queue))

                    val linearLayoutManagerChannels =
                        LinearLayoutManager(itemView.context)
                    linearLayoutManagerChannels.orientation = LinearLayoutManager.HORIZONTAL

                    itemView.findViewById<RecyclerView>(R.id.recyclerViewChannels).apply {
                        layoutManager = linearLayoutManagerChannels
                        adapter =
                            ChannelChipsAdapter(queue.tags)
                    }


                }
            }
            else -> {
                (holder as QueueTextHolder).apply {
                    // The default branch, reached for type 100. An example is a post with an empty
                    // attachment list, no background, no links and a non-empty post_loc. It fills
                    // the same fields as type 0, but with QueueTextHolder, TextLinkHandler and
                    // TextClickListener.
                    BetterLinkMovementMethod.linkify(
                        Linkify.ALL,
                        itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription)
                    ).setOnLinkClickListener(TextLinkHandler(holder))
                    itemView.findViewById<ExpandableTextView>(R.id.textViewPostDescription).setText(queue.post_desc)

                    itemView.findViewById<TextView>(R.id.textViewTimeStamp).text = activity.getString(
                        R.string.posted_time,
                        DateUtils.formatPostTime(DateUtils.parseUtc(queue.post_time))
                    )

                    itemView.findViewById<ImageView>(R.id.imageViewShare).setOnClickListener(
                        TextClickListener(
                            0,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<TextView>(R.id.textViewShare).setOnClickListener(
                        TextClickListener(
                            1,
                            holder,
                            queue
                        )
                    )

                    itemView.findViewById<ImageView>(R.id.imageViewMore).setOnClickListener(
                        TextClickListener(
                            2,
                            holder,
                            queue
                        )
                    )


                    itemView.findViewById<CardView>(R.id.cardView).setOnClickListener(
                        TextClickListener(
                            3,
                            holder,
                            queue
                        )
                    )

                    // Same save label and icon rule as in type 0, using TextClickListener codes 4
                    // and 5.
                    if (queue.bookmarked) {
                        val bookmark = itemView.findViewById<TextView>(R.id.textViewSave)
                        bookmark.text = "Saved"
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_black_24dp)

                    } else {
                        itemView.findViewById<TextView>(R.id.textViewSave).setText(R.string.row_save)
                        itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                            .setImageResource(R.drawable.ic_bookmark_border_black_24dp)

                    }

                    itemView.findViewById<ImageView>(R.id.imageViewBookmark)
                        .setOnClickListener(TextClickListener(4, holder, queue))
                    itemView.findViewById<TextView>(R.id.textViewSave)
                        .setOnClickListener(TextClickListener(5, holder, queue))

                    val linearLayoutManagerChannels =
                        LinearLayoutManager(itemView.context)
                    linearLayoutManagerChannels.orientation = LinearLayoutManager.HORIZONTAL

                    itemView.findViewById<RecyclerView>(R.id.recyclerViewChannels).apply {
                        layoutManager = linearLayoutManagerChannels
                        adapter =
                            ChannelChipsAdapter(queue.tags)
                    }

                }
            }
        }

    }

    /**
     * Maps each type number to its holder class and layout, and onBindViewHolder must cast each
     * number to the same class. Every holder gets the activity and queueActionListener. Each
     * layout is inflated against parent with attachToRoot false, so the parent's layout params
     * apply while RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any number without its own case, including 100, gets QueueTextHolder over
        // layout_recyclerview_unknown.
        return when (viewType) {

            0 -> QueueFooterHolder(
                activity,
                queueActionListener,
                LayoutInflater.from(activity).inflate(R.layout.layout_recyclerview_text_only, parent, false)
            )
            1 -> QueueHeaderHolder(
                activity,
                queueActionListener,
                LayoutInflater.from(activity)
                    .inflate(R.layout.layout_recyclerview_text_background, parent, false)
            )
            2 -> RichLinkViewHolder(
                activity,
                queueActionListener,
                LayoutInflater.from(activity).inflate(R.layout.layout_recyclerview_rich_link, parent, false)
            )

            3 -> QueueMessageHolder(
                activity,
                queueActionListener,
                LayoutInflater.from(activity).inflate(R.layout.layout_recyclerview_images, parent, false)
            )

            5 -> QueueItemHolder(
                activity,
                queueActionListener,
                LayoutInflater.from(activity).inflate(R.layout.layout_recyclerview_document, parent, false)
            )
            6 -> QueueLinkHolder(
                activity,
                queueActionListener,
                LayoutInflater.from(activity)
                    .inflate(R.layout.layout_recyclerview_youtube, parent, false)
            )

            else -> QueueTextHolder(
                activity,
                queueActionListener,
                LayoutInflater.from(activity).inflate(R.layout.layout_recyclerview_unknown, parent, false)
            )

        }
    }


    /**
     * Scans the text with one regex and returns every match in the order it appears. Null text or
     * no match gives an empty list, never null. getItemViewType calls this several times per row,
     * and bind branches 2 and 6 call it again to take element 0.
     */
    private fun findLinks(text: String?):ArrayList<String> {
        val links = ArrayList<String>()

        // A match needs a scheme of http, https, ftp, gopher, telnet or file in any letter case.
        // Then comes a colon, one or more "//" pairs or single backslashes, and a run of
        // characters from the class. The run ends at the first character outside the class, such
        // as a space, so a link followed by a space and more words yields only the link.
        val p = Pattern.compile(
            "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
            Pattern.CASE_INSENSITIVE
        )
        // Null input skips the matcher and returns the empty list created above.
        if (text != null) {
            val m = p.matcher(text)
            while (m.find()) {
                // Adds the exact span of each match, so the entries keep the letter case and
                // characters they have in the description.
                links.add(text.substring(m.start(0), m.end(0)))
            }
        }

        return links
    }

    companion object {

        /**
         * Drives the diffing that PagedListAdapter runs when a new paged list arrives. Rows are
         * matched by _id. A post that keeps its id but differs under Queue's equals, for example
         * after its bookmarked flag changes, counts as the same item with new contents and is
         * rebound in place.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Queue> =
            object : DiffUtil.ItemCallback<Queue>() {

                override fun areContentsTheSame(oldItem: Queue, newItem: Queue): Boolean {
                    // Relies on Queue's equals: whatever fields it compares decide whether an item
                    // with the same _id is rebound.
                    return oldItem == newItem
                }

                override fun areItemsTheSame(oldItem: Queue, newItem: Queue): Boolean {
                    // Two posts with equal _id values count as one item even if everything else
                    // differs, so _id must be unique within a list for rows to move and update
                    // correctly.
                    return oldItem._id == newItem._id
                }

            }
    }
}
