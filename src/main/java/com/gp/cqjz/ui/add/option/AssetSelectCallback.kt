/*
 * Forwards an asset picked through this function-typed callback to the option fragment's
 * onAssetSelected.
 */
package com.gp.cqjz.ui.add.option

import com.gp.cqjz.database.entity.Assets

internal class AssetSelectCallback(val fragment: OptionFragment): (Assets) -> Unit {
    override fun invoke(asset: Assets) {
        fragment.onAssetSelected(asset)
    }
}
