/*
 * Shows one asset's records as a list and deletes a record once its row's dialog is confirmed. The
 * asset id comes through the arguments that newInstance sets, and onInit builds the adapter and
 * observes the DAO's records for that id. Delete outcomes from the view model go to
 * RecordDeleteObserver.
 */
package com.gp.cqjz.ui.assets.detail

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gp.cqjz.database.entity.RecordForList
import com.gp.cqjz.ui.common.BaseFragment
import com.gp.ledger.Injection
import com.gp.ledger.R
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The records of one assets.
 */
class OrderListFragment : BaseFragment() {

    private lateinit var viewModel: AssetsDetailViewModel

    override fun getLayoutId() = R.layout.fragment_list

    override fun onInit() {
        // Scoped to this fragment, so TransferListFragment gets its own view model even for the
        // same asset.
        viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory()).get(AssetsDetailViewModel::class.java)
        val adapter = MultiTypeAdapter()
        adapter.register(RecordForList::class.java, OrderListViewBinder(OrderListAdapterCallback(this)))
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Needs the arguments from newInstance, since requireArguments throws without them. Each
        // emission replaces the whole list and redraws every row.
        viewModel.getRecords(requireArguments().getInt(KEY_ASSETS_ID)).observe(this, Observer {
            adapter.items = it
            adapter.notifyDataSetChanged()
        })
        viewModel.events.observe(this, RecordDeleteObserver(this))
    }

    override fun onLazyLoad() {
    }

    /**
     * The row's delete was confirmed.
     */
    fun onRecordClick(record: RecordForList) {
        viewModel.deleteRecord(record)
    }

    companion object {
        /**
         * TransferListFragment stores and reads its asset id under this same key.
         */
        const val KEY_ASSETS_ID = "KEY_ASSETS_ID"

        fun newInstance(assetsId: Int) = OrderListFragment().apply {
            arguments = Bundle().apply { putInt(KEY_ASSETS_ID, assetsId) }
        }
    }
}
