/*
 * Declares an empty class with no fields or methods of its own.
 */
package group.flowbird.mpp.model.order;

public class OrderModifyResponce {
}
