/*
 * Dagger module that builds the whitebranding singletons from the Application: a FontManager, a
 * DynamicUiParamsManager and a ResourceHelper. The params manager is also kept in a field and is
 * rebuilt only when that field is empty or holds a manager bound to another context.
 */
package group.flowbird.mpp.whitebranding.internal.di.modules

import android.app.Application
import dagger.Module
import dagger.Provides
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.helpers.ResourceHelper
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.LocalDynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParserJson
import javax.inject.Singleton

/**
 * ui related dependencies
 *
 */
@Module
class DynamicUiModule(var application: Application) {

    //region members
    var dynamicUiParamsManager: DynamicUiParamsManager? = null
    //endregion

    @Provides
    @Singleton
    fun fontManager(): FontManager = FontManager(application)

    /**
     * The stored manager is reused only if its context equals this module's application; otherwise
     * a LocalDynamicUiParamsManager with a fresh JSON parser replaces it.
     */
    @Provides
    @Singleton
    fun provideDynamicUiParamsManager(): DynamicUiParamsManager{
        // we re-create a new manager when context changes
        if (dynamicUiParamsManager == null || dynamicUiParamsManager?.context != application) {
            //  to get white branding theme
            dynamicUiParamsManager = LocalDynamicUiParamsManager(
                context = application,
                uiParamsParser = UiParamsParserJson()
            )
        }

        return dynamicUiParamsManager!!
    }

    /**
     * The cast throws ClassCastException if the application is not an ApplicationParkeon.
     */
    @Provides
    @Singleton
    fun provideResourceHelper(): ResourceHelper =
        ResourceHelper(application as ApplicationParkeon)
}
