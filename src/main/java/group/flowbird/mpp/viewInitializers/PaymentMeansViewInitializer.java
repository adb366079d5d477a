/*
 * Fills a payment-means row view (a logo, up to three text lines and a drop/menu icon) from either
 * a Transaction or a PaymentMethodModel, using colours from UiParams. The constructor resolves
 * UiParams once, falling back to a UiParamsPresenter when none is passed, and caches the main and
 * hint text colours. Later binding and the card popup menu reuse those cached colours. Each
 * initView overload looks up child views by id under rootView, so the row layout must contain
 * those ids. The payment-method overload can wire the drop icon to a popup menu through
 * CardMenuClickListener and showCardMenu, and that menu's remove item follows the removable flag.
 */
package group.flowbird.mpp.viewInitializers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import group.flowbird.mpp.R;
import group.flowbird.mpp.enumeration.CardNumberFormatter;
import group.flowbird.mpp.model.order.Transaction;
import group.flowbird.mpp.models.PaymentMethodModel;
import group.flowbird.mpp.translation.model.DynamicViewUtils;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.utils.paymentAccount.PaymentAccountLogoProvider;
import group.flowbird.mpp.views.viewFields.DetailField;
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PaymentMeansViewInitializer {
    private final Resources resources;
    private final int inputHintColor;
    private final int mainTextColor;
    /**
     * Both formats are static and shared by every instance, and both use the default locale read
     * when the class loads. Parsing expects a year-month string in "yyyy-MM" form, and display
     * shows the full month name followed by the year.
     */
    private static SimpleDateFormat expiryParseFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private static SimpleDateFormat expiryDisplayFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    private View rootView;
    private UiParams uiParams;
    /**
     * When true, an enabled card number is coloured with the FPS colour instead of the theme
     * colour.
     */
    private boolean useFpsColor;
    /**
     * Decides whether the remove menu item is enabled and which colour its title gets; the
     * three-argument constructor passes true.
     */
    private boolean removable;

    public PaymentMeansViewInitializer(View rootView, UiParams uiParams, boolean useFpsColor) {
        this(rootView, uiParams, useFpsColor, true);
    }

    public PaymentMeansViewInitializer(View rootView, UiParams uiParams, boolean useFpsColor, boolean removable) {
        Context context = rootView.getContext();
        this.rootView = rootView;
        // Only a null argument triggers the presenter lookup, so from here on this.uiParams holds
        // a value obtained either from the caller or from the presenter.
        this.uiParams = (uiParams != null) ? uiParams : (new UiParamsPresenter(context)).getUiParams();
        this.useFpsColor = useFpsColor;
        this.resources = context.getResources();
        // These reads must come after the uiParams assignment above; reading from the constructor
        // argument instead would fail when null was passed.
        this.inputHintColor = this.uiParams.getInputHintTextColor();
        this.mainTextColor = this.uiParams.getMainTextColor();
        this.removable = removable;
    }

    /**
     * An inner, non-static class, so a click can reach the enclosing initializer's rootView,
     * colours and removable flag. It keeps the listener and the details flag until the user taps
     * the icon.
     */
    private class CardMenuClickListener implements View.OnClickListener {
        private PopupMenu.OnMenuItemClickListener menuListener;
        private boolean showDetails;

        public CardMenuClickListener(PopupMenu.OnMenuItemClickListener menuListener, boolean showDetails) {
            this.menuListener = menuListener;
            this.showDetails = showDetails;
        }

        @Override
        public void onClick(View view) {
            PaymentMeansViewInitializer.showCardMenu(PaymentMeansViewInitializer.this, menuListener, showDetails);
        }
    }

    static void showCardMenu(PaymentMeansViewInitializer initializer, PopupMenu.OnMenuItemClickListener menuListener, boolean showDetails) {
        // The popup is anchored to the drop image, so rootView must contain image_view_drop when
        // the menu is opened.
        final View itemDrop = initializer.rootView.findViewById(R.id.image_view_drop);
        PopupMenu popupCardMenu = new PopupMenu(initializer.rootView.getContext(), itemDrop);
        popupCardMenu.getMenuInflater().inflate(R.menu.card_menu, popupCardMenu.getMenu());

        Menu menu = popupCardMenu.getMenu();

        MenuItem itemDetails = menu.findItem(R.id.menu_details);
        // Each item is null-checked, so a menu resource without the details or remove item is
        // tolerated; the details item is hidden rather than removed when showDetails is false.
        if (itemDetails != null) {
            itemDetails.setVisible(showDetails);
            // The translated text is used when available, and the plain resource string is passed
            // as its fallback.
            itemDetails.setTitle(DynamicViewUtils.getTranslatedText(initializer.rootView.getContext(), R.string.general_edit, initializer.rootView.getContext().getString(R.string.general_edit)));
        }

        MenuItem itemRemove = menu.findItem(R.id.menu_remove);
        if (itemRemove != null) {
            itemRemove.setEnabled(initializer.removable);
            CharSequence hint = DynamicViewUtils.getTranslatedText(initializer.rootView.getContext(), R.string.my_account_vehicles_delete_button, initializer.rootView.getContext().getString(R.string.my_account_vehicles_delete_button));
            // A removable row shows the remove title in the main text colour; otherwise the hint
            // colour marks it as disabled alongside setEnabled(false).
            int color = initializer.removable ? initializer.mainTextColor : initializer.inputHintColor;
            SpannableString colorHint = new SpannableString(hint.toString());
            // The span covers the whole title, from index 0 to its length, with no span flags.
            colorHint.setSpan(new ForegroundColorSpan(color), 0, colorHint.length(), 0);
            itemRemove.setTitle(colorHint);
        }

        // The caller's listener receives every item click, so it must handle menu_details and
        // menu_remove by id.
        popupCardMenu.setOnMenuItemClickListener(menuListener);
        popupCardMenu.show();
    }

    /**
     * The card number is shown only when the masked PAN is non-empty; otherwise the view is set to
     * GONE. An enabled row takes the FPS or theme colour according to useFpsColor, and a disabled
     * row takes the hint colour.
     */
    private void bindTransactionCardText(Transaction srcItem, TextView textView, boolean isEnabled) {
        if (! TextUtils.isEmpty(srcItem.getMaskedPAN())) {
            textView.setText(CardNumberFormatter.format(srcItem.getMaskedPAN(), srcItem.getCardType()));
            textView.setVisibility(View.VISIBLE);
            if (isEnabled) {
                if (uiParams != null) {
                    textView.setTextColor(useFpsColor ? uiParams.getFpsColor() : uiParams.getThemeColor());
                } else {
                    textView.setTextColor(isEnabled ? mainTextColor : inputHintColor);
                }
            } else {
                textView.setTextColor(isEnabled ? mainTextColor : inputHintColor);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rules as the transaction variant but reads the PAN and card type through
     * getData(). The payment-method initView passes its tint flag here as isEnabled.
     */
    private void bindPaymentMethodCardText(PaymentMethodModel srcItem, TextView textView, boolean isEnabled) {
        if (! TextUtils.isEmpty(srcItem.getData().getMaskedPANNumber())) {
            String maskedPANNumber = srcItem.getData().getMaskedPANNumber();
            String cardType = srcItem.getData().getCardType();
            textView.setText(CardNumberFormatter.format(maskedPANNumber, cardType));
            textView.setVisibility(View.VISIBLE);
            if (isEnabled) {
                if (uiParams != null) {
                    textView.setTextColor(useFpsColor ? uiParams.getFpsColor() : uiParams.getThemeColor());
                } else {
                    textView.setTextColor(isEnabled ? mainTextColor : inputHintColor);
                }
            } else {
                textView.setTextColor(isEnabled ? mainTextColor : inputHintColor);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * An enabled logo comes from the enabled-logo lookup, with ic_default_card as its fallback id,
     * and a disabled one from the disabled lookup. A missing resource makes this return null,
     * which clears an ImageView that receives it.
     */
    public static Drawable getPSPLogo(Context context, boolean isEnabled, String pspLogoKey) {
        try {
            if (isEnabled) {
                return AppCompatResources.getDrawable(context, PaymentAccountLogoProvider.Companion.getEnablePSPLogoRes(pspLogoKey, R.drawable.ic_default_card));
            } else {
                return AppCompatResources.getDrawable(context, PaymentAccountLogoProvider.Companion.getDisablePSPLogoRes(pspLogoKey));
            }
        } catch (Resources.NotFoundException nfe) {
            // a missing logo resource leaves the logo empty
        }
        return null;
    }

    /**
     * Performs a linear search that returns the first model whose uid equals the given string. It
     * returns null when the list is null or nothing matches.
     */
    public static PaymentMethodModel getPaymentMethod(String uiid, List<PaymentMethodModel> paymentMethods){
        if(paymentMethods != null){
            for(PaymentMethodModel paymentMethodModel : paymentMethods){
                if(paymentMethodModel.getUid().equals(uiid)){
                    return paymentMethodModel;
                }
            }
        }
        return null;
    }

    /**
     * For a transaction, the card type serves as the logo key. Only the second line, the card
     * number, can be shown; the first and third lines are always hidden.
     */
    public void initView(Transaction srcItem, boolean isEnabled) {
        ImageView imgView = rootView.findViewById(R.id.psp_logo_image_view);
        TextView textViewFirstLine = rootView.findViewById(R.id.paymentMethods_firstLine);
        TextView textViewSecondLine = rootView.findViewById(R.id.paymentMethods_secondLine);
        TextView textViewThirdLine = rootView.findViewById(R.id.paymentMethods_thirdLine);

        String logoKey = srcItem.getCardType();
        Context context = rootView.getContext();

        Drawable currentPSPLogo = getPSPLogo(context, isEnabled, logoKey);

        imgView.setImageDrawable(currentPSPLogo);
        textViewFirstLine.setVisibility(View.GONE);

        bindTransactionCardText(srcItem, textViewSecondLine, isEnabled);

        textViewThirdLine.setVisibility(View.GONE);
    }

    /**
     * When the masked PAN is empty, the field is left as it is and its visibility is not changed.
     * Otherwise it shows the formatted number with the PSP logo. Only the visa logo is tinted with
     * the theme colour, and only when an image view with a drawable exists, so uiParams must be
     * non-null in that case.
     */
    public static void initBankingCardTicketDetailsField(Transaction srcItem, DetailField detailField, UiParams uiParams){
        String maksedPAN = srcItem.getMaskedPAN();
        if (!TextUtils.isEmpty(maksedPAN)) {
            detailField.setVisibility(View.VISIBLE);
            String cardType = srcItem.getCardType();
            String cardNumber = CardNumberFormatter.format(maksedPAN, cardType);
            detailField.setText(cardNumber);
            int tmpCardImgRes = PaymentAccountLogoProvider.getEnablePSPLogoRes(cardType, R.drawable.ic_default_card);
            detailField.setLeftImage(tmpCardImgRes);
            if (tmpCardImgRes == R.drawable.ic_visa && detailField.getLeftImageView() != null && detailField.getLeftImageView().getDrawable() != null) {
                UiParamsSetter.applyTintColorOnImageView(detailField.getLeftImageView(), uiParams.getThemeColor());
            }
        }
    }

    /**
     * tintColorOnLogoEnabled picks the enabled or disabled logo, sets the text colours and
     * controls whether the drop icon is set up. isEnabled is used only to decide whether a default
     * method gets the checked logo. A tincolor of 0 means no extra tint.
     */
    public void initView(PaymentMethodModel srcItem, boolean isEnabled, PopupMenu.OnMenuItemClickListener menuListener, boolean cardMenuShowDetails, boolean tintColorOnLogoEnabled, int tincolor){
        ImageView imgView = rootView.findViewById(R.id.psp_logo_image_view);
        TextView textViewFirstLine = rootView.findViewById(R.id.paymentMethods_firstLine);
        TextView textViewSecondLine = rootView.findViewById(R.id.paymentMethods_secondLine);
        TextView textViewThirdLine = rootView.findViewById(R.id.paymentMethods_thirdLine);

        Context context = rootView.getContext();

        // An e-purse is identified by its cls value and any other method by its card type; the
        // result keys the logo lookup and the visa tint test.
        String paymentMethodType = srcItem.isEPurse() ? srcItem.getCls() : srcItem.getData().getCardType();

        int pspType;
        if (tintColorOnLogoEnabled) {
            pspType = PaymentAccountLogoProvider.Companion.getEnablePSPLogoRes(paymentMethodType, R.drawable.ic_default_card);
        } else {
            pspType = PaymentAccountLogoProvider.Companion.getDisablePSPLogoRes(paymentMethodType);
        }
        Drawable currentPSPLogo = null;
        try {
            // A default method in an enabled row gets a checked variant of its logo built with the
            // theme colour; every other case loads the plain drawable.
            if (srcItem.isDefault() && isEnabled) {
                currentPSPLogo = ParkeonUtils.getCheckedDrawable(context, pspType, uiParams.getThemeColor());
            } else {
                currentPSPLogo = AppCompatResources.getDrawable(context, pspType);
            }
            // The extra tint applies only to the "visa" type, and only when a non-zero colour is
            // given and the enabled logo was chosen.
            if (tincolor != 0 && tintColorOnLogoEnabled && paymentMethodType != null && paymentMethodType.equals("visa")) {
                currentPSPLogo = UiParamsSetter.applyTintColorOnDrawable(currentPSPLogo, tincolor);
            }
        } catch (Resources.NotFoundException nfe) {
            currentPSPLogo = null;
        }
        imgView.setImageDrawable(currentPSPLogo);

        // The first line shows the recipient name for an e-purse and the label otherwise; a null
        // or empty value hides the line. Its colour is set in both cases.
        String recipientNameText = srcItem.isEPurse() ? srcItem.getData().getRecipientName() : srcItem.getLabel();
        if (recipientNameText != null && !recipientNameText.isEmpty()) {
            textViewFirstLine.setText(recipientNameText);
            textViewFirstLine.setVisibility(View.VISIBLE);
        } else {
            textViewFirstLine.setVisibility(View.GONE);
        }
        textViewFirstLine.setTextColor(tintColorOnLogoEnabled ? mainTextColor : inputHintColor);

        bindPaymentMethodCardText(srcItem, textViewSecondLine, tintColorOnLogoEnabled);

        // The drop icon is changed only in the tinted state and is not touched here otherwise.
        // With a listener it becomes a clickable overflow icon that opens the card menu; without
        // one it shows an arrow and is not clickable.
        if (tintColorOnLogoEnabled) {
            ImageView imageView = rootView.findViewById(R.id.image_view_drop);
            if (menuListener != null) {
                imageView.setImageDrawable(AppCompatResources.getDrawable(imageView.getContext(), R.drawable.ic_more_vert_black_24dp_cover));
                imageView.setOnClickListener(new CardMenuClickListener(menuListener, cardMenuShowDetails));
                imageView.setClickable(true);
                TypedValue outValue = new TypedValue();
                // Resolves the theme's borderless selectable background attribute so the clickable
                // icon shows touch feedback.
                rootView.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
                imageView.setBackgroundResource(outValue.resourceId);
            } else {
                imageView.setImageDrawable(AppCompatResources.getDrawable(imageView.getContext(), R.drawable.ico_arrow_black));
                imageView.setClickable(false);
            }
        }

        String expiryDate = srcItem.getData().getExpiryDate();
        // With no expiry date the third line is hidden; otherwise it reads "label: value".
        if (TextUtils.isEmpty(expiryDate)) {
            textViewThirdLine.setVisibility(View.GONE);
        } else {
            try {
                // A string that fails to parse is printed as a stack trace and then shown
                // unchanged, because expiryDate keeps its raw value.
                expiryDate = expiryDisplayFormat.format(expiryParseFormat.parse(expiryDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String expiryDateString = String.format("%s: %s", resources.getString(R.string.payment_details_banking_card_expiry_date_label), expiryDate);
            textViewThirdLine.setText(expiryDateString);
            textViewThirdLine.setVisibility(View.VISIBLE);
        }
    }
}
