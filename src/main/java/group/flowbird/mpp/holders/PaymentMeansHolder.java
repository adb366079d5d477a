/*
 * Binds a payment-mean row: the parent setContent runs first, then a view initializer built on the
 * row's root view fills the row from the payment account. That initializer gets the entry's delete
 * and transition flags, its menu listener and the theme color from uiParams.
 */
package group.flowbird.mpp.holders;

import android.content.res.Resources;

import group.flowbird.mpp.fragments.account.PaymentMethodsFragment;
import group.flowbird.mpp.models.PaymentMethodModel;
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCCHeaderElementHolder;

public class PaymentMeansHolder extends DynamicUiParamsCCHeaderElementHolder {

    @Override
    public void setContent(Resources res, int position, PaymentMethodsFragment.PaymentMeanWithHeader paymentMean) {
        super.setContent(res, position, paymentMean);
        PaymentMethodModel paymentAccount = paymentMean.getPaymentAccount();
        // A new initializer is created on every bind.
        PaymentMeansViewInitializer paymentMeansViewInitializer = new PaymentMeansViewInitializer(getRootView(), null, false, paymentMean.isDeleteAvailable());
        paymentMeansViewInitializer.initView(paymentAccount, true, paymentMean.getMenuClickListener(), paymentMean.isTransitionAvailable(), true, uiParams.getThemeColor());
    }
}
