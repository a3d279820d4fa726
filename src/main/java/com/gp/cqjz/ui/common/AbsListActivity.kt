/*
 * Provides a base screen for a list with a toolbar title, backed by one MultiTypeAdapter and the
 * fixed activity_list layout. Subclasses set the title, register item binders, fill the items and
 * configure the RecyclerView. initViews binds the title and toolbar, and initData runs the list
 * hooks in a fixed order.
 */
package com.gp.cqjz.ui.common

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gp.ledger.R
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

abstract class AbsListActivity : BaseActivity() {
    private val adapter = MultiTypeAdapter()
    protected lateinit var recyclerView: RecyclerView
    protected abstract fun initTitle(titleView: TextView)
    protected abstract fun setupRecyclerView(recyclerView: RecyclerView)
    protected abstract fun loadItems(items: Items)
    protected abstract fun registerTypes(adapter: MultiTypeAdapter)

    final override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    final override fun initViews() {
        recyclerView = findViewById(R.id.recyclerView)
        val title = findViewById<View>(R.id.toolbarLayout)
        val titleView = title.findViewById<TextView>(R.id.tvTitle)
        initTitle(titleView)
        setSupportActionBar(findViewById(R.id.toolbarLayout))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Types are registered before the items are set, so each item type has a binder.
     * setupRecyclerView runs only after the adapter is attached.
     */
    final override fun initData() {
        registerTypes(adapter)
        val items = Items()
        loadItems(items)
        adapter.setItems(items)
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        setupRecyclerView(findViewById(R.id.recyclerView))
    }

    protected fun getAdapter(): MultiTypeAdapter {
        return adapter
    }

}
