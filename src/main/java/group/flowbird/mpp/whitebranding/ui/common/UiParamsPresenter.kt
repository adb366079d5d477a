package group.flowbird.mpp.whitebranding.ui.common

import android.content.Context
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import javax.inject.Inject

/**
 * abstraction to get ui params from one place for all around app
 *
 */
class UiParamsPresenter(
    val context: Context?
) {


    //region property injection
    /**
     * Injected property, set through the root component in init
     */
    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager
    //endregion

    /**
     * Application target created
     */
    private val target : UiParamsInitializer.AppTargetType by lazy {
        // The target is fixed to this application id, whatever package is running. Being lazy, it
        // is first built in init.
        UiParamsInitializer.AppTargetType.initWithApplicationId("com.parkeon.whoosh")
    }

    /**
     * Ui params retrieved for the application target
     */
    val uiParams: UiParams

    //region init
    init{
        //region injections
        ApplicationParkeon.getRootComponent().inject(this)
        //endregion

        //region Initialize ui dynamic params with target application ID
        dynamicUiParamsManager.target = target
        // Injection must come first because the manager is lateinit. setTarget must precede
        // retrieval so the params match the target. uiParams is read once, at construction.
        uiParams = dynamicUiParamsManager.retrieveUiParams()
        //endregion
    }
    //endregion
}
