package com.gp.cqjz.ui.addtype

/**
 * A record type as the type editor lists it.
 */
class TypeItem(val id: Int, val name: String?, val imgName: String?)
