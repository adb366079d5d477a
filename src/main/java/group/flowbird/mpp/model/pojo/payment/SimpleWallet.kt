/*
 * Wraps a wallet's uid string; it is Serializable so it works with Java serialization.
 */
package group.flowbird.mpp.model.pojo.payment

import java.io.Serializable

data class SimpleWallet(val uid:String):Serializable
