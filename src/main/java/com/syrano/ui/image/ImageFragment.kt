/*
 * Shows a post's image URLs as a horizontal pager with one image per page. The bottom navigation
 * is hidden, and the action bar title is taken from the arguments.
 */
package com.syrano.ui.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapter.ImageAdapter
import com.syrano.mavensmark.R
import com.syrano.ui.MainActivity

/** A post's images full screen, one page each (arguments "images" and "title"). */
class ImageFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_image, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).showNavigation(false)
        (activity as MainActivity).supportActionBar?.title = arguments?.getString("title")
        // Missing arguments give an empty array, so the pager shows no pages instead of failing.
        val images = arguments?.getStringArray("images") ?: emptyArray()
        view.findViewById<RecyclerView>(R.id.recyclerViewImages).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // PagerSnapHelper stops each fling on one whole page, which is what turns the
            // horizontal list into a pager.
            PagerSnapHelper().attachToRecyclerView(this)
            // No listener: a tap on a full-screen image has nothing further to open.
            adapter = ImageAdapter(requireActivity(), images, null, fullscreen = true)
        }
    }
}
