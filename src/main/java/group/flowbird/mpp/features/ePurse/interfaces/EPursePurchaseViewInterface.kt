/*
 * Click callbacks for the e-purse purchase screen: details, purchase and details title.
 */
package group.flowbird.mpp.features.ePurse.interfaces

interface EPursePurchaseViewInterface {
    fun onDetailsButtonClick()
    fun onPurchaseButtonClick()
    fun onDetailsTitleClick()
}
