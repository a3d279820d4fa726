package com.gp.cqjz.ui.add.option

/**
 * The "no assets" choice of the assets list.
 */
class NoAccount(val name: String)
