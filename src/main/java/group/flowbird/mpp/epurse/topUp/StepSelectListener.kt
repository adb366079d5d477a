package group.flowbird.mpp.epurse.topUp

import group.flowbird.mpp.epurse.topUp.adapters.TopUpStepViewModel

internal class StepSelectListener(private val owner: TopUpFragmentHolder) :
    Function1<TopUpStepViewModel, Unit> {

    // Choosing a preset step replaces the custom amount and clears its input field.
    override fun invoke(viewModel: TopUpStepViewModel) {
        val fragment: EPurseTopUpFragment = owner.topUpFragment
        fragment.customAmount = viewModel.amount
        // Set before clearing the field, since clearing it triggers a text change.
        fragment.skipNextTextChange = true
        fragment.customAmountEditText?.setText(null)
        // Highlights the step matching the amount just chosen.
        fragment.selectStep(fragment.customAmount)
    }
}
