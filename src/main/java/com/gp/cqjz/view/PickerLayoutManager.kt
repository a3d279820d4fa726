package com.gp.cqjz.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.O00O0OOo
import androidx.recyclerview.widget.RecyclerView

/**
 * A layout manager that displays each item as a "picker" where the center item is focused
 * by default and the perimeter items are slightly smaller.
 */
class PickerLayoutManager(context : Context, recyclerView : RecyclerView) : LinearLayoutManager(LinearLayoutManager.VERTICAL)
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

	private val snapHelper = O00O0OOo()

	private var orientation = 0

	/**
	 * The [RecyclerView] whose padding is adjusted while measuring.
	 */
	private var recyclerView : RecyclerView? = null

	fun setOnItemSelectedListener(listener : OnItemSelectedListener)
	{
		this.listener = listener
	}

	override fun O00000o() = false

	override fun O00000o0(view: RecyclerView?)
	{
		super.O00000o0(view)
		snapHelper.O000000o(view)
	}

	override fun O000000o(recycler : RecyclerView.O000O0o, state : RecyclerView.O000OOOo, widthSpec : Int, heightSpec : Int)
	{
		// Uses the default measuring when O00oOooo() returns 0 or visibleCount is 0.
		if(O00oOooo() == 0 || visibleCount == 0) super.O000000o(recycler, state, widthSpec, heightSpec)
		else
		{
			// Only the first item is measured, and every item is assumed to share its size.
			val scrap = recycler.O00000o0(0)
			a_(scrap, widthSpec, heightSpec)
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
				O00000o(itemWidth * visibleCount, itemHeight)
			}
			else if(orientation == VERTICAL)
			{
				val padding = (visibleCount - 1) / 2 * itemHeight
				recyclerView?.clipToPadding = false
				recyclerView?.setPadding(0, padding, 0, padding)
				// Measured height is exactly visibleCount items, e.g. 3 × 40 = 120 px.
				O00000o(itemWidth, itemHeight * visibleCount)
			}
		}
	}

	override fun O00000o0(recycler : RecyclerView.O000O0o?, state : RecyclerView.O000OOOo)
	{
		super.O00000o0(recycler, state)
		if(O00oOooo() < 0 || state.O00000Oo()) return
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

	override fun O000000o(dx : Int, recycler : RecyclerView.O000O0o?, state : RecyclerView.O000OOOo?) : Int
	{
		// Scaling runs before the scroll is applied, so it uses child positions from before this
		// dx.
		scaleHorizontal()
		return super.O000000o(dx, recycler, state)
	}

	override fun O00000Oo(dy : Int, recycler : RecyclerView.O000O0o?, state : RecyclerView.O000OOOo?) : Int
	{
		scaleVertical()
		return super.O00000Oo(dy, recycler, state)
	}

	private fun scaleHorizontal()
	{
		// Distance from center is capped at mid, so scale never drops below the perimeter value.
		val mid = O0000ooO() / 2.0f
		for(i in 0 until O0000oOo())
		{
			val child = O00000oO(i)!!
			val childMid = (O0000OOo(child) + O0000Oo(child)) / 2.0f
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
		val mid = O0000ooo() / 2.0f
		for(i in 0 until O0000oOo())
		{
			val child = O00000oO(i)!!
			val childMid = (O0000Oo0(child) + O0000OoO(child)) / 2.0f
			// shrinks linearly from 1 at the center to the perimeter scale at the edges
			val scale = (1.0f - this.scale) * -1.0f * kotlin.math.min(mid, kotlin.math.abs(mid - childMid)) / mid + 1.0f
			child.scaleX = scale
			child.scaleY = scale
			// Alpha reuses the scale factor, so edge items are 40% opaque with the init values.
			if(alphaEnabled) child.alpha = scale
		}
	}

	override fun O0000OOo(state : Int)
	{
		super.O0000OOo(state)
		if(state == RecyclerView.SCROLL_STATE_IDLE && listener != null)
		{
			// Reports only when idle with a listener set; a null snapped view throws here.
			val view = snapHelper.O000000o(this)!!
			val scrollPos = O00000o(view)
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
		if(visibleCount != 0) O00000Oo(false)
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
