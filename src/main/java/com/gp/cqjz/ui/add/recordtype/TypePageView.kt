package com.gp.cqjz.ui.add.recordtype

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.gp.cqjz.database.entity.RecordForList
import com.gp.cqjz.database.entity.RecordTypeWithAsset
import com.gp.cqjz.view.pagerlayoutmanager.PagerGridLayoutManager
import com.gp.ledger.R
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The record types of one kind in pages of two rows of five, with a page indicator.
 */
class TypePageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val pagerLayoutManager = PagerGridLayoutManager(2, 5)
    private val adapter = MultiTypeAdapter()
    private val recyclerView: RecyclerView
    private var onCheckType: ((RecordTypeWithAsset) -> Unit)? = null
    private var checkedPosition = -1

    var currentItem: RecordTypeWithAsset? = null
        private set

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_type_page, this)
        adapter.register(RecordTypeWithAsset::class.java, RecordTypeViewBinder())
        pagerLayoutManager.setPageChangeListener(PageIndicatorListener(this))
        recyclerView = findViewById(R.id.rvType)
        recyclerView.layoutManager = pagerLayoutManager
        recyclerView.adapter = adapter
        // A row shown later gets its check mark as it is attached.
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) = mark(view)

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    private fun mark(child: View) {
        child.findViewById<View>(R.id.ivCheck).visibility =
            if (recyclerView.getChildAdapterPosition(child) == checkedPosition) View.VISIBLE else View.GONE
    }

    fun setOnCheckTypeListener(listener: (RecordTypeWithAsset) -> Unit) {
        onCheckType = listener
    }

    /**
     * Shows the types of that kind and checks the record's type, or the first.
     */
    fun setData(list: List<RecordTypeWithAsset>?, kind: Int, record: RecordForList?) {
        val types = list.orEmpty().filter { it.type == kind }
        adapter.items = types
        adapter.notifyDataSetChanged()
        val position = maxOf(0, types.indexOfFirst { record != null && it.id == record.recordTypeId })
        if (types.isNotEmpty()) {
            check(types[position], position)
            post(PageScrollRunnable(this, position))
        }
    }

    /**
     * Marks the type at position as the only checked one and hands it on.
     */
    fun check(item: RecordTypeWithAsset, position: Int) {
        currentItem = item
        checkedPosition = position
        for (i in 0 until recyclerView.childCount) {
            mark(recyclerView.getChildAt(i))
        }
        onCheckType?.invoke(item)
    }
}
