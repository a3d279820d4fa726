/*
 * The home screen is one list of single-text rows: the fixed entries first, then every asset with
 * its balance. Entries run their own action, and an asset row opens its detail screen. When
 * AppConfig reports the app locked, UnlockActivity is started over this screen, and anything but a
 * successful result closes it. The assets come from the DAO's LiveData and replace the list after
 * the entries each time they change.
 */
package com.gp.cqjz.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gp.app.ui.settings.SettingsActivity
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.ui.UnlockActivity
import com.gp.cqjz.ui.about.AboutActivity
import com.gp.cqjz.ui.add.AddRecordActivity
import com.gp.cqjz.ui.assets.detail.AssetsDetailActivity
import com.gp.cqjz.ui.common.AbsListActivity
import com.gp.cqjz.utill.MoneyFormatter
import com.gp.ledger.App
import com.gp.ledger.AppConfig
import com.gp.ledger.Injection
import com.gp.ledger.R
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The hub: add a record or transfer, settings, about, then each assets with its balance.
 */
class HomeActivity : AbsListActivity() {

    /**
     * Each entry pairs a title string resource with an action that needs only a Context.
     */
    private val entries = listOf(
        Entry(R.string.text_add_record) { AddRecordActivity.start(it, true, null, null, false, RecordType.EXPENSE) },
        Entry(R.string.text_settings) { it.startActivity(Intent(it, SettingsActivity::class.java)) },
        Entry(R.string.text_about) { it.startActivity(Intent(it, AboutActivity::class.java)) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppConfig.isLocked()) {
            startActivityForResult(Intent(this, UnlockActivity::class.java), REQUEST_UNLOCK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_UNLOCK) {
            // Success marks the app unlocked for this run, which makes isLocked false. Any other
            // result finishes the home screen.
            if (resultCode == RESULT_OK) App.instance.unlocked = true else finish()
        }
    }

    override fun initTitle(titleView: TextView) {
        titleView.setText(R.string.app_name)
    }

    override fun registerTypes(adapter: MultiTypeAdapter) {
        // One binder class serves both item types, each given how to build its text and what a tap
        // does.
        adapter.register(Entry::class.java, TextBinder<Entry>({ getString(it.title) }, { entry, view -> entry.open(view.context) }))
        // With the default unit, an asset named Cash holding 1234.5 reads "Cash  ¥1,234.50".
        adapter.register(Assets::class.java, TextBinder<Assets>(
            { it.name + "  " + AppConfig.currencyUnit() + MoneyFormatter.format(it.money) },
            { assets, view -> AssetsDetailActivity.start(view.context, assets) }
        ))
    }

    /**
     * Starts with the entries only; assets are added by the observer in setupRecyclerView.
     */
    override fun loadItems(items: Items) {
        items.addAll(entries)
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Every change rebuilds the list as entries plus all current assets, so the entries stay
        // on top and no asset from an earlier emission is left behind.
        Injection.provideLedgerDao().getAllAssets().observe(this, Observer { list ->
            getAdapter().items = entries + list
            getAdapter().notifyDataSetChanged()
        })
    }

    /**
     * title is a string resource id, turned into text by getString when bound.
     */
    class Entry(val title: Int, val open: (android.content.Context) -> Unit)

    /**
     * A row of one text; a tap hands the item on.
     */
    class TextBinder<T : Any>(private val text: (T) -> String, private val onClick: (T, TextView) -> Unit) :
        ItemViewBinder<T, TextBinder.Holder>() {

        class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            Holder(inflater.inflate(R.layout.item_text, parent, false) as TextView)

        override fun onBindViewHolder(holder: Holder, item: T) {
            holder.textView.text = text(item)
            /**
             * The listener is set again on each bind, so a recycled row acts on its current item.
             */
            holder.textView.setOnClickListener { onClick(item, holder.textView) }
        }
    }

    companion object {
        /**
         * Lets onActivityResult tell the unlock result apart.
         */
        private const val REQUEST_UNLOCK = 1
    }
}
