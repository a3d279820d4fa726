package com.gp.cqjz.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A layout manager that displays each item as a "picker" where the center item is focused
 * by default and the perimeter items are slightly smaller.
 */
class PickerLayoutManager(context : Context, recyclerView : RecyclerView) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
{
	/**
	 * Measured width of an item.
	 */
	private var itemWidth = 0

	/**
	 * Measured height of an item.
	 */
	private var itemHeight = 0

	private var listener : OnItemSelectedListener? = null

	/**
	 * Returns the scale factor for items at the perimeters.
	 */
	private var scale = 0.5f

	/**
	 * Whether fading effect is enabled for the perimeter items.
	 */
	private var alphaEnabled = true

	/**
	 * Number of items shown at once.
	 */
	private var visibleCount = -1

	private val snapHelper = LinearSnapHelper()

	private var orientation = 0

	/**
	 * The [RecyclerView] whose padding is adjusted while measuring.
	 */
	private var recyclerView : RecyclerView? = null

	fun setOnItemSelectedListener(listener : OnItemSelectedListener)
	{
		this.listener = listener
	}

	override fun isAutoMeasureEnabled() = false

	override fun onAttachedToWindow(view: RecyclerView?)
	{
		super.onAttachedToWindow(view)
		snapHelper.attachToRecyclerView(view)
	}

	override fun onMeasure(recycler : RecyclerView.Recycler, state : RecyclerView.State, widthSpec : Int, heightSpec : Int)
	{
		// Uses the default measuring when itemCount returns 0 or visibleCount is 0.
		if(itemCount == 0 || visibleCount == 0) super.onMeasure(recycler, state, widthSpec, heightSpec)
		else
		{
			// Only the first item is measured, and every item is assumed to share its size.
			val scrap = recycler.getViewForPosition(0)
			measureChildWithMargins(scrap, widthSpec, heightSpec)
			itemWidth = scrap.measuredWidth
			itemHeight = scrap.measuredHeight
			if(orientation == HORIZONTAL)
			{
				// With visibleCount 3 and items 40 px wide, padding is 40 per side, so the first
				// and last items can reach the center slot.
				val padding = (visibleCount - 1) / 2 * itemWidth
				recyclerView?.clipToPadding = false
				recyclerView?.setPadding(padding, 0, padding, 0)
				// Measured width is exactly visibleCount items, e.g. 3 × 40 = 120 px.
				setMeasuredDimension(itemWidth * visibleCount, itemHeight)
			}
			else if(orientation == VERTICAL)
			{
				val padding = (visibleCount - 1) / 2 * itemHeight
				recyclerView?.clipToPadding = false
				recyclerView?.setPadding(0, padding, 0, padding)
				// Measured height is exactly visibleCount items, e.g. 3 × 40 = 120 px.
				setMeasuredDimension(itemWidth, itemHeight * visibleCount)
			}
		}
	}

	override fun onLayoutChildren(recycler : RecyclerView.Recycler?, state : RecyclerView.State)
	{
		super.onLayoutChildren(recycler, state)
		if(itemCount < 0 || state.isPreLayout) return
		when(orientation)
		{
			HORIZONTAL ->
			{
				scaleHorizontal()
			}
			VERTICAL ->
			{
				scaleVertical()
			}
		}
	}

	override fun scrollHorizontallyBy(dx : Int, recycler : RecyclerView.Recycler?, state : RecyclerView.State?) : Int
	{
		// Scaling runs before the scroll is applied, so it uses child positions from before this
		// dx.
		scaleHorizontal()
		return super.scrollHorizontallyBy(dx, recycler, state)
	}

	override fun scrollVerticallyBy(dy : Int, recycler : RecyclerView.Recycler?, state : RecyclerView.State?) : Int
	{
		scaleVertical()
		return super.scrollVerticallyBy(dy, recycler, state)
	}

	private fun scaleHorizontal()
	{
		// Distance from center is capped at mid, so scale never drops below the perimeter value.
		val mid = width / 2.0f
		for(i in 0 until childCount)
		{
			val child = getChildAt(i)!!
			val childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f
			// shrinks linearly from 1 at the center to the perimeter scale at the edges
			val scale = (1.0f - this.scale) * -1.0f * kotlin.math.min(mid, kotlin.math.abs(mid - childMid)) / mid + 1.0f
			child.scaleX = scale
			child.scaleY = scale
			if(alphaEnabled) child.alpha = scale
		}
	}

	private fun scaleVertical()
	{
		// With scale 0.4 and mid 100, a child 50 px off center gets 1 − 0.6 × 0.5 = 0.7; at 100 px
		// or more it gets 0.4.
		val mid = height / 2.0f
		for(i in 0 until childCount)
		{
			val child = getChildAt(i)!!
			val childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.0f
			// shrinks linearly from 1 at the center to the perimeter scale at the edges
			val scale = (1.0f - this.scale) * -1.0f * kotlin.math.min(mid, kotlin.math.abs(mid - childMid)) / mid + 1.0f
			child.scaleX = scale
			child.scaleY = scale
			// Alpha reuses the scale factor, so edge items are 40% opaque with the init values.
			if(alphaEnabled) child.alpha = scale
		}
	}

	override fun onScrollStateChanged(state : Int)
	{
		super.onScrollStateChanged(state)
		if(state == RecyclerView.SCROLL_STATE_IDLE && listener != null)
		{
			// Reports only when idle with a listener set; a null snapped view throws here.
			val view = snapHelper.findSnapView(this)!!
			val scrollPos = getPosition(view)
			listener!!.onItemSelected(view, scrollPos)
		}
	}

	init
	{
		// Runs after the field initializers, so scale 0.4 and visibleCount 3 replace their
		// defaults.
		visibleCount = 3
		orientation = VERTICAL
		this.recyclerView = recyclerView
		alphaEnabled = true
		scale = 0.4f
		if(visibleCount != 0) isItemPrefetchEnabled = false
	}

	/**
	 * Listener interface for handling item selection events.
	 */
	interface OnItemSelectedListener
	{
		/**
		 * Called with the snapped item once scrolling has stopped.
		 * @param view the view.
		 * @param position the item position.
		 */
		fun onItemSelected(view : View?, position : Int)
	}
}
