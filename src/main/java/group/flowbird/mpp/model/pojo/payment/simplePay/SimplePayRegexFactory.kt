/*
 * Maps an integer kind to one anchored result-code Regex and exposes eight fixed kinds as named
 * companion constants; as a () -> Regex, each instance can serve as a lazy initializer, and every
 * invoke compiles a new Regex.
 */
package group.flowbird.mpp.model.pojo.payment.simplePay

/**
 * Creates the result code regexes used by SimplePayTransaction, selected by kind
 */
class SimplePayRegexFactory(private val kind: Int) : () -> Regex {

    /**
     * Every pattern starts with ^, so a match is only found at the start of the code; for example,
     * kind 4 matches "000.100.110" through its 000\.100\.1 branch. A kind outside 0 to 7 throws
     * NullPointerException only when invoked, not when constructed.
     */
    override fun invoke(): Regex =

        when (kind) {
            0 -> Regex("^(000\\.400\\.[1][0-9][1-9]|000\\.400\\.2)")
            1 -> Regex("^(900\\.[1234]00|000\\.400\\.030)")
            2 -> Regex("^(000\\.200)")
            3 -> Regex("^(800\\.400\\.5|100\\.400\\.500)")
            4 -> Regex("^(000\\.000\\.|000\\.100\\.1|000\\.[36])")
            5 -> Regex("^(000\\.400\\.0[^3]|000\\.400\\.100)")
            6 -> Regex("^(100\\.39[765])")
            7 -> Regex("^(800\\.[56]|999\\.|600\\.1|800\\.800\\.8)")
            else -> throw NullPointerException()
        }


    companion object {
        val SECURE_3D_REJECT =
            SimplePayRegexFactory(0)
        val CONNECTION_ERROR: SimplePayRegexFactory
        val PENDING =
            SimplePayRegexFactory(2)
        val PENDING_LONG =
            SimplePayRegexFactory(3)
        val SUCCESS =
            SimplePayRegexFactory(4)
        val SUCCESS_REVIEW =
            SimplePayRegexFactory(5)
        val SYNC_ERROR =
            SimplePayRegexFactory(6)

        val SYSTEM_ERROR =
            SimplePayRegexFactory(7)

        init {
            CONNECTION_ERROR = SimplePayRegexFactory(1)
        }
    }
}
