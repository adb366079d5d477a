/*
 * Dagger component that builds the e-purse graph from EPurseModule, NetworkModule and
 * DynamicUiModule, plus the objects exposed by EPurseFeature.Dependencies. Each inject method
 * fills the injected members of the given screen, view or provider, and ePurseFeature returns the
 * EPurse. Singleton bindings such as the API interface are shared within one component instance.
 */
package group.flowbird.mpp.epurse.di

import dagger.Component
import group.flowbird.mpp.epurse.BaseEPurseActivity
import group.flowbird.mpp.epurse.EPurse
import group.flowbird.mpp.epurse.EPurseFragment
import group.flowbird.mpp.epurse.topUp.TopUpConfirmationDialog
import group.flowbird.mpp.epurse.views.EPurseAlert
import group.flowbird.mpp.epurse.views.EPursePurchaseView
import group.flowbird.mpp.features.ePurse.EPurseFeature
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule
import javax.inject.Singleton

@Component(dependencies = [EPurseFeature.Dependencies::class], modules = [EPurseModule::class, NetworkModule::class, DynamicUiModule::class])
@Singleton
internal interface EPurseComponent {
    fun inject(fragment: EPurseFragment)
    fun inject(activity: BaseEPurseActivity)
    fun inject(topUpConfirmationDialog: TopUpConfirmationDialog)
    fun inject(ePurseAlert: EPurseAlert)
    fun inject(ePursePurchaseView: EPursePurchaseView)
    fun inject(ePurse: EPurse.Provider)
    fun ePurseFeature(): EPurse
}
