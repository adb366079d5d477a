package group.flowbird.mpp.di

import android.app.Application

import group.flowbird.mpp.models.BaseGoogleMapObject

/**
 * A class that is used to store app state.
 */
class AppStateRepository(val application: Application) {
    /**
     * A map objects list.
     */
    var mapObjects: List<BaseGoogleMapObject>? = null

    /**
     * The current navigation tab ID.
     */
    var currentNavTabId: Int? = null

    /**
     * Index of the page selected in My Session.
     */
    var mySessionPageIndex: Int = 0
}
