package com.gp.cqjz.database.entity

import java.math.BigDecimal

/**
 * An assets and an amount: its balance, or what one transfer moved into it (negative: out of it).
 */
class AssetSummary(val assetsId: Int, val name: String?, val money: BigDecimal)
