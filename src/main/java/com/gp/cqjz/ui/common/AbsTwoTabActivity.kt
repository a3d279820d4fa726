/*
 * Provides a base screen with two tabs, where a radio group with left and right buttons switches
 * between two fragments shown in a ViewPager. Subclasses supply the title, the tab labels and the
 * fragments. initData wires the pager, installs TypeChooseListener on the radio group, checks the
 * left tab and then calls onTabsInitialized.
 */
package com.gp.cqjz.ui.common

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.wei.cuncunzhuanzhuan.R

abstract class AbsTwoTabActivity : BaseActivity() {
    private lateinit var typeChoose: RadioGroup
    private lateinit var viewPager: ViewPager

    protected abstract fun initTitle(titleView: TextView)
    protected abstract fun getTabTitles(): ArrayList<String>
    protected abstract fun getFragments(): ArrayList<Fragment>

    open fun onTabsInitialized() {}

    /**
     * Any index other than 0 selects the right tab, so 1, 5 and -1 all check rbRight.
     */
    fun selectTab(index: Int) {
        if (index == 0) {
            typeChoose.check(R.id.rbLeft)
        } else {
            typeChoose.check(R.id.rbRight)
        }
    }
    override fun getLayoutId(): Int {
        return com.gp.ledger.R.layout.activity_two_tab
    }

    override fun initViews() {
        val title = findViewById<View>(R.id.toolbarLayout)
        val titleView = title.findViewById<TextView>(com.gp.ledger.R.id.tvTitle)
        initTitle(titleView)
        setSupportActionBar(findViewById(R.id.toolbarLayout))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    final override fun initData() {
        typeChoose = findViewById(R.id.typeChoose)
        // getTabTitles must return at least two entries, or indexing throws; any extra titles are
        // ignored.
        typeChoose.findViewById<RadioButton>(com.gp.ledger.R.id.rbLeft).setText(getTabTitles()[0])
        typeChoose.findViewById<RadioButton>(com.gp.ledger.R.id.rbRight).setText(getTabTitles()[1])
        val adapter = TabPagerAdapter(supportFragmentManager, getFragments())
        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = adapter
        // With two pages, a limit of 2 keeps both fragments alive while the other one is shown.
        viewPager.offscreenPageLimit = 2
        typeChoose.setOnCheckedChangeListener(TypeChooseListener(this))
        // The left button is checked after the listener is attached, so the listener sees the
        // initial selection. onTabsInitialized runs afterwards, so a subclass can still switch the
        // starting tab with selectTab.
        typeChoose.check(R.id.rbLeft)
        onTabsInitialized()
    }

    protected fun getCurrentTab(): Int {
        return viewPager.currentItem
    }
    class TabPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    companion object {
        // Gives the tab listener access to the private pager.
        fun getViewPager(activity: AbsTwoTabActivity): ViewPager {
            return activity.viewPager
        }
    }
}
