package group.flowbird.mpp.enumeration

enum class PaymentTokenAction(private val actionId: String) {
    UPDATE("updateToken"),
    DELETE("deleteToken");

    /**
     * Sent as the "action" query value, so it yields the wire name rather than the constant name.
     */
    override fun toString(): String {
        return actionId
    }
}
