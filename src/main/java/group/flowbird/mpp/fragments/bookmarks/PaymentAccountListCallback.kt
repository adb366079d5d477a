package group.flowbird.mpp.fragments.bookmarks

import group.flowbird.mpp.models.PaymentMethodModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the customer's payment accounts fetched for the bookmark edit screen and fills its card
 * field. A failed request leaves the card field as it is.
 */
class PaymentAccountListCallback(private val fragment: BookmarkEditFragment) : Callback<List<PaymentMethodModel>> {

    override fun onResponse(call: Call<List<PaymentMethodModel>>, response: Response<List<PaymentMethodModel>>) {
        response.body()?.takeIf { response.isSuccessful }?.let {
            fragment.repository.accountRepository.paymentMethods = ArrayList(it)
            fragment.updateCardField()
        }
    }

    override fun onFailure(call: Call<List<PaymentMethodModel>>, t: Throwable) {
    }
}
