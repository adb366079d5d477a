/*
 * Defines two interaction modes keyed by an integer id. initById maps an id back to its mode, and
 * an unknown id such as 5 falls back to ADD_N_EDIT.
 */
package group.flowbird.mpp.enumeration

enum class PaymentMethodInteractionMode(val identifier: Int) {

    ADD_N_EDIT(0),

    ADD_N_PICK(1);

    companion object {

        fun initById(id: Int): PaymentMethodInteractionMode {

            values().forEach {
                if (it.identifier == id) return it
            }

            return ADD_N_EDIT
        }

    }

}
