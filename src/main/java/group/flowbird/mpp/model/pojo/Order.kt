/*
 * Pairs an order id with an optional fine response; Java serialization needs any non-null
 * FineResponse to be serializable.
 */
package group.flowbird.mpp.model.pojo

import group.flowbird.mpp.model.pojo.fine.FineResponse

import java.io.Serializable

data class Order(
    val id: String,
    val fineResponse: FineResponse?
) : Serializable
