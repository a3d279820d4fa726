/*
 * Formats money as text with thousands grouping and two decimals.
 */
package com.gp.cqjz.utill

import java.math.BigDecimal
import java.text.DecimalFormat

object MoneyFormatter {

    /**
     * Two decimals with grouping: 1234.5 gives "1,234.50".
     */
    fun format(money: BigDecimal): String = DecimalFormat("#,##0.00").format(money)

    /**
     * The string must parse as a BigDecimal; null or other text throws.
     */
    fun format(money: String?): String = format(BigDecimal(money))
}
