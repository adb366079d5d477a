/*
 * Wraps a single mutable order id as a request payload.
 */
package group.flowbird.mpp.model.pojo.bookmarks

data class CreateBookmarkRequest(
    var orderId: Int,
)
