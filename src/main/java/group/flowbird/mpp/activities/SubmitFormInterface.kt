package group.flowbird.mpp.activities

/**
 * A screen whose form can be submitted, from its button or from the keyboard's action key
 * (SubmitKeyListener).
 */
interface SubmitFormInterface {
    fun submitForm()
}
