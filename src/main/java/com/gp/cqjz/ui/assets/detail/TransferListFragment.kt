/*
 * Shows the transfers of one asset and deletes one once its row's dialog is confirmed. It reads
 * the asset id under OrderListFragment's key and observes the DAO's transfers for that id. From
 * the view model's events it acts only on a failed delete, with a toast.
 */
package com.gp.cqjz.ui.assets.detail

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets
import com.gp.cqjz.ui.common.BaseFragment
import com.gp.cqjz.utill.ToastUtil
import com.gp.ledger.DeleteFailEvent
import com.gp.ledger.Injection
import com.gp.ledger.R
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The transfers out of and into one assets.
 */
class TransferListFragment : BaseFragment() {

    private lateinit var viewModel: AssetsDetailViewModel

    override fun getLayoutId() = R.layout.fragment_list

    override fun onInit() {
        viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory()).get(AssetsDetailViewModel::class.java)
        val adapter = MultiTypeAdapter()
        adapter.register(AssetsTransferRecordWithAssets::class.java, TransferRecordBinder(TransferListAdapterCallback(this)))
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The key is OrderListFragment's, so newInstance below must store the id under the same
        // key or requireArguments().getInt finds nothing.
        viewModel.getTransfers(requireArguments().getInt(OrderListFragment.KEY_ASSETS_ID)).observe(this, Observer {
            adapter.items = it
            adapter.notifyDataSetChanged()
        })
        // A WidgetRefreshEvent from a successful delete is ignored here; the list changes only
        // through the observed LiveData.
        viewModel.events.observe(this, Observer {
            if (it is DeleteFailEvent) {
                ToastUtil.show(R.string.toast_record_delete_fail)
            }
        })
    }

    override fun onLazyLoad() {
    }

    /**
     * The row's delete was confirmed.
     */
    fun onTransferRecordClick(record: AssetsTransferRecordWithAssets?) {
        // A null record does nothing, since the binder's listener type allows null.
        record?.let { viewModel.deleteTransfer(it) }
    }

    companion object {
        fun newInstance(assetsId: Int) = TransferListFragment().apply {
            arguments = Bundle().apply { putInt(OrderListFragment.KEY_ASSETS_ID, assetsId) }
        }
    }
}
