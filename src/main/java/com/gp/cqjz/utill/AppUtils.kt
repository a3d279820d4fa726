/*
 * Static helpers, callable from Java, that send the user to the store listing for this package or
 * open a URL in a custom tab. They also detect a Chinese interface by comparing the text_i18n
 * string resource, read through App.instance, against fixed labels.
 */
package com.gp.cqjz.utill

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.gp.ledger.App
import com.gp.ledger.R

object AppUtils {

    /**
     * 启动应用商店
     */
    @JvmStatic
    fun openMarket(context: Context) {
        // If no installed app can handle the market URI, startActivity throws; the catch shows a
        // toast and logs the error instead of crashing.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
        } catch (e: Exception) {
            ToastUtil.show(R.string.toast_not_install_market)
            e.printStackTrace()
        }
    }

    /**
     * 启动自定视图
     * @param url 启动的url
     */
    @JvmStatic
    fun openCustomTab(context: Context, url: String) {
        // The tab's toolbar is tinted with colorWindowBackground, resolved through ContextCompat,
        // before launching the URL.
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorWindowBackground))
                .build()
                .launchUrl(context, Uri.parse(url))
    }

    /**
     * 是否简体中文
     */
    @JvmStatic
    fun isSimplifiedChinese() = App.instance.getString(R.string.text_i18n) == "简体"

    /**
     * 是否中文
     */
    @JvmStatic
    fun isChinese() =
            (App.instance.getString(R.string.text_i18n) == "简体" ||
                    App.instance.getString(R.string.text_i18n) == "繁體")

}
