package com.gp.ledger

/**
 * What a view model tells its screen once a write is done.
 */
open class AppEvent

/**
 * The data changed: the home-screen widget is to be refreshed.
 */
class WidgetRefreshEvent : AppEvent()

class DeleteFailEvent : AppEvent()
