/*
 * Static helpers shared across the app for error and progress dialogs, resource-string
 * translation, price and distance formatting, input validation, drawable and bitmap conversion,
 * and slicing server URLs. Most helpers that produce text go through translateString. That lets an
 * AbstractActivity, whether passed directly or as the base of a ContextWrapper, supply its own
 * translation before the Context's plain resources are used. Error texts from getErrorMessage or
 * getDefaultErrorMessage feed the createErrorDialog overloads, which build a non-cancelable Popup
 * with an OK button. Price helpers funnel into adaptCurrencyPositionToSymbol, and the flag lookup
 * builds package-qualified resource names from the same kind of prefix that getPlateUri and
 * getDataCenterUri return.
 */
package group.flowbird.mpp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.NoTitleActivity;
import group.flowbird.mpp.activities.SplashActivity;
import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.ErrorResult;
import group.flowbird.mpp.views.DotLoadingView;
import group.flowbird.mpp.views.Popup;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

public abstract class ParkeonUtils {
	/**
	 * Throwing here, on top of the class being abstract, also stops creation through reflection,
	 * so the class is only ever used through its static members.
	 */
	private ParkeonUtils() throws InstantiationException {
    	throw new InstantiationException("You cannot instantiate this !");
    }

	/**
	 * HTTP statuses 401, 404 and 406 are treated as authentication failures; getApiErrorMessage
	 * and getApiErrorMessageResID both rely on this to pick the same message, one as text and one
	 * as a resource id.
	 */
	private static boolean isAuthFailureCode(int errorCode) {
		return errorCode == 406
				|| errorCode == 401
				|| errorCode == 404;
	}

	/**
	 * Only one level of ContextWrapper is unwrapped, so an activity wrapped twice falls through to
	 * context.getString and loses the activity's translation.
	 */
	private static String translateString(Context context, int resId) {
		if (context instanceof AbstractActivity) {
			return ((AbstractActivity) context).getTranslatedString(resId);
		} else {
			if (context instanceof ContextWrapper) {
				Context baseContext = ((ContextWrapper) context).getBaseContext();
				if (baseContext instanceof AbstractActivity) {
					return ((AbstractActivity) baseContext).getTranslatedString(resId);
				}
			}
		}
		return context.getString(resId);
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an existing splash screen and drops everything above it;
	 * finishing the caller afterwards makes sure the expired screen is not left behind.
	 */
	public static void abortLaunchAndRestart(Activity context){
		Toast.makeText(context, translateString(context, R.string.general_session_expired), Toast.LENGTH_LONG).show();
		Intent intent = new Intent(context, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
		context.finish();
	}	
	
	/**
	 * Starts at 256-pixel tiles covering the equator and halves the meters per pixel until the
	 * screen width covers no more than distanceM * 10000 meters, counting one zoom level per
	 * halving. For example, a width of 1080 and distanceM 1 gives about 169,066,440 m at level 1,
	 * and 15 halvings bring it under 10000, so the result is 16. The result is at least 1.
	 */
	public static int calculateZoomLevel(int screenWidth, double distanceM) {
	    double equatorLength = 40075004; // in meters
	    double widthInPixels = screenWidth;
	    double metersPerPixel = equatorLength / 256.0;
	    int zoomLevel = 1;
	    while (metersPerPixel * widthInPixels > distanceM*10000) {
	        metersPerPixel /= 2.0;
	        ++zoomLevel;
	    }
	    return zoomLevel;
	}

	/**
	 * Formats a price string with the currency's symbol and placement. The parsed number is
	 * divided by 100, so "1250" becomes 12.5 before it is formatted. With a null currency, the
	 * input is returned unchanged and reported. Parse or format failures return an empty string.
	 */
	public static String adaptCurrencyPositionToSymbol (String price, Currency newCurrency) {
		NumberFormat format = NumberFormat.getCurrencyInstance();

		// For SEK, the default-locale format is replaced by the first available locale whose own
		// currency is SEK, so the symbol position follows that locale rather than the device.
		if (newCurrency != null && newCurrency.getCurrencyCode().equals("SEK")) {
			String currencyCodeToMatch = newCurrency.getCurrencyCode();

			Locale localeFound = null;
			Locale[] arr = NumberFormat.getAvailableLocales();

			for (Locale locale : arr) {
				String code = NumberFormat.getCurrencyInstance(locale).getCurrency().getCurrencyCode();
				if (currencyCodeToMatch.equals(code)) {
						localeFound = locale;
						break;
				}
			}
			format = NumberFormat.getCurrencyInstance(localeFound);
		}

		if (newCurrency!=null) {
			format.setCurrency(newCurrency);
			// Takes the format's monetary decimal separator and maps anything other than '.' or
			// ',' to ','. Every '.' and ',' in the price is then rewritten to that one character,
			// so the parser below sees a single kind of separator.
			char decimalSeparateur = Character.toString(((DecimalFormat) format).getDecimalFormatSymbols().getMonetaryDecimalSeparator()).replaceAll("[^.,]", ",").toCharArray()[0];
			price = price.replaceAll("[.,]", Character.toString (decimalSeparateur));
			format.setMinimumFractionDigits(newCurrency.getDefaultFractionDigits());
			try {
				String res;
				DecimalFormatSymbols dfs = ((DecimalFormat) format).getDecimalFormatSymbols();
				dfs.setMonetaryDecimalSeparator(decimalSeparateur);
				dfs.setDecimalSeparator(decimalSeparateur);
				((DecimalFormat) format).setDecimalFormatSymbols(dfs);
				// A plain number parser is used because the currency format would require the
				// symbol to be present in the input; it is given the same symbols so it reads the
				// rewritten separator.
				DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
				df.setDecimalFormatSymbols(dfs);
				Number n = df.parse(price);
				Float floatPrice = n.floatValue()/100.0f;
				// Icelandic krona amounts are shown without any fraction digits.
				if (newCurrency.getCurrencyCode().equals("ISK")) {
					((DecimalFormat) format).setMaximumFractionDigits(0);
				}
				res = ((DecimalFormat) format).format(floatPrice);
				return res;
			} catch (IllegalArgumentException | ParseException e) {
				BkLog.e("ParkeonUtils", "Exception ?", e);
				CrashlyticsManager.report("Issue while converting price : " + price);
				CrashlyticsManager.report(e);
				return "";
			}
		} else {
			CrashlyticsManager.report("Empty currency : " + price);
			return price;
		}
	}

	/**
	 * A null flag, for example from an unknown country code, clears the left compound drawable
	 * instead of failing.
	 */
	public static void attachFlagToTextView(final TextView v, final String code) {
		if (v != null) {
			Drawable flag = getFlagDrawable(v.getContext(), code);
			v.setCompoundDrawablesWithIntrinsicBounds(flag, null, null, null);
		}
	}

	public static Popup createErrorDialog(Context context, int messageResId, int mainColor, int fontColor) {
		return createErrorDialog(context, translateString(context, messageResId), mainColor, fontColor);
	}

	public static Popup createErrorDialog(Context context, int mainColor, int fontColor) {
		return createErrorDialog(context, getDefaultErrorMessage(context), mainColor, fontColor);
	}

	public static Popup createErrorDialog(final Context context, int messageResId, UiParams params) {
		return createErrorDialog(context, messageResId, params.getThemeColor(), params.getListItemHeaderColor());
	}

	/**
	 * Passing a null listener leaves the OK button with the Popup's own default click handling.
	 */
	public static Popup createErrorDialog(final Context context, CharSequence message, int mainColor, int fontColor) {
		return createErrorDialog(context, message, null, mainColor, fontColor);
	}

	/**
	 * The base of the colour-based overloads. The dialog can't be dismissed by back or outside
	 * touch, so the user must press OK.
	 */
	public static Popup createErrorDialog(final Context context, CharSequence message, DialogInterface.OnClickListener onClickListener, int mainColor, int fontColor) {
		Popup dialog = new Popup(context, mainColor, 0);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setNegativeButton(R.string.general_ok,  onClickListener);

		return dialog;
	}

	public static Popup createErrorDialog(final Context context, CharSequence message, DialogInterface.OnClickListener onClickListener, UiParams params) {
		return createErrorDialog(context, message, onClickListener, params.getThemeColor(), params.getListItemHeaderColor());
	}

	/**
	 * Unlike the other overloads, the Popup is styled from UiParams and the message comes from
	 * getErrorMessage. The OK label goes through translateString, not a raw resource id.
	 */
	public static Popup createErrorDialog(final Context context, ErrorResult errorResult, UiParams params) {
		Popup dialog = new Popup(context, params);

		String errorMessage = getErrorMessage(context, errorResult);

		dialog.setCancelable(false);
		dialog.setMessage(errorMessage);

		String errorMessageStr = null;
		if (errorResult!=null) {
			errorMessageStr=errorResult.getErrorMessage();
		}

		DialogInterface.OnClickListener onClickListener;
		// For the two account-blocked server messages, pressing OK also resets a NoTitleActivity
		// to its initial state; any other message only dismisses the dialog.
		if ("eWhoosh account blocked".equalsIgnoreCase(errorMessageStr) || "eWhoosh account blocked - reason : second level reached".equalsIgnoreCase(errorMessageStr)) {
			onClickListener = (dialogInterface, i) -> {
				dialog.dismiss();
				if (context instanceof NoTitleActivity) {
					((NoTitleActivity)context).applyInitialState();
				}
			};
		} else {
			onClickListener = (dialogInterface, i) -> dialogInterface.dismiss();
		}


		dialog.setNegativeButton(translateString(context, R.string.general_ok), onClickListener);

		return dialog;
	}

	/**
	 * The span covers the whole text with no flags, so text typed in later at either end is not
	 * underlined.
	 */
	public static SpannableString underlineText(CharSequence text) {
		SpannableString content = new SpannableString(text);
		content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
		return content;
	}

	/**
	 * Goes through HSV, so only the alpha changes and the colour is rebuilt from hue, saturation
	 * and value. An alpha of 0.5 gives Math.round(127.5) = 128.
	 */
	public static int setColorAlpha(int color, float alpha) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		int ialpha = Math.round(alpha * 255);
		return Color.HSVToColor(ialpha, hsv);
	}

    /**
     * Takes kilometres. Above 0.6213 km it shows miles with one decimal, for example 2 km gives
     * "1.2 miles". Otherwise it shows yards, so 0.5 km gives "546.8 yards". String.format uses the
     * default locale, so the decimal mark may be a comma.
     */
    public static String convertKmToMiles(float distance) {
		StringBuilder sb = new StringBuilder();

		if (distance > 0.6213f)
			sb.append(String.format("%.1f", distance * 0.6213f)) // km to miles
					.append(" miles");
		else
			sb.append(String.format("%.1f", distance * 1000 * 1.0936f)) // km to yards
					.append(" yards");

    	return sb.toString();
    }
    /**
     * Size in pixels of the default display, read through the window manager.
     */
    public static int getScreenWidth(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();

		display.getSize(size);

		return size.x;
	}

    public static int getScreenHeight(Context context) {
    	Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();

		display.getSize(size);

		return size.y;
    }

    /**
     * If the setting can't be read, the mode stays 0, which equals LOCATION_MODE_OFF, so a missing
     * setting reports location as disabled.
     */
    public static boolean isLocationEnabled(Context context) {
		int locationMode = 0;

		try {
			locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return locationMode != Settings.Secure.LOCATION_MODE_OFF;
	}

	/**
	 * True when either the GPS or the network provider is enabled; both checks always run.
	 */
	public static boolean isGeolocActivated(Context context) {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean isGeolocActivated = false;
		if ((manager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
			isGeolocActivated = true;
		}
		if ((manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			isGeolocActivated = true;
		}
		return isGeolocActivated;
	}

    /**
     * Enables JavaScript and DOM storage for web content while keeping scripts from opening new
     * windows on their own.
     */
    public static void setupWebView(WebView view) {
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		view.getSettings().setPluginState(WebSettings.PluginState.ON);
		view.getSettings().setDomStorageEnabled(true);
	}
    
    /**
     * Accepts only ASCII letters and digits, with at least one letter and no length limit.
     * "abc123" passes, "123456" fails because it has no letter, and "ab c1" fails because of the
     * space.
     */
    public static boolean isPasswordStrongEnought(String password){
        String      regex ="^(?=.*[a-zA-Z].*)([a-zA-Z0-9]+)$";
        Pattern     pattern1 = Pattern.compile(regex);
        Matcher     matcher1 = pattern1.matcher(password);

        return matcher1.matches();
    }

	/**
	 * Lowercase letters and digits only, 1 to 50 characters; any uppercase letter or empty input
	 * fails.
	 */
	public static boolean isAlphaNum(String alphaNum){
		String      regex ="^[a-z0-9]{1,50}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(alphaNum);
		return matcher.matches();
	}
    
	/**
	 * matches() requires the whole string to fit: a local part from the allowed symbol set, '@', a
	 * domain of letters, digits, dots and hyphens, then a final label of 2 to 63 characters.
	 */
	public static boolean isCorrectEmail(String email){
	    String regex = "[0-9a-zA-Z.!#$%&'*+\\-\\/=?^_`{|}~]+@[a-zA-Z0-9\\.\\-]+\\.[a-zA-Z0-9\\-]{2,63}";
	    Pattern pattern = Pattern.compile(regex);
	    Matcher matcher = pattern.matcher(email);

	    return matcher.matches();
    }
	
	/**
	 * The stored favourite country is the default region, so national numbers without a '+' prefix
	 * are read as numbers of that country. Unparseable input gives false rather than an exception.
	 */
	public static boolean isCorrectPhoneOfFavouriteCountry(Context context, String phoneNumber){
		if (context == null) {
			return false;
		}
		String countryCode = getFavouriteCountryCode(context);
	    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

	    try {
	        PhoneNumber phone = phoneUtil.parse(phoneNumber, countryCode);
	        return phoneUtil.isValidNumber(phone);
	    } catch (NumberParseException ne) {
	    	return false;
	    }
    }

	/**
	 * Returns true as soon as one pattern matches the entire plate; an empty pattern list gives
	 * false.
	 */
	public static boolean verifyPlate(String plate, List<String> platesRegex) {		
		boolean result = false;
		
		for(String regex : platesRegex)	{
			result = Pattern.matches(regex, plate);
			if(result)
				break;
		}
		
		return result;
	}

	/**
	 * Takes metres. Imperial values go through convertKmToMiles. Metric values above 1000 m are
	 * truncated to whole kilometres, so 1500 gives "1km", while exactly 1000 still gives "1000m".
	 */
	public static String getDisplayDistance(float rawDistance, boolean isImperial) {
		if (isImperial) {
			float distance = rawDistance / 1000;
			return ParkeonUtils.convertKmToMiles(distance);
		} else {
			if (rawDistance > 1000) {
				return ((int) rawDistance / 1000) + "km";
			}
			return (int) rawDistance + "m";
		}
	}
	
	/**
	 * Serializes the node as indented UTF-8 XML with a 4-space indent and keeps the XML
	 * declaration. A NullPointerException during transformation is only printed, and the method
	 * returns normally.
	 */
	public static void printDocument(Node doc, OutputStream out) throws IOException, TransformerException {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        
        try {
        	transformer.transform(new DOMSource(doc), new StreamResult(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
        } catch(NullPointerException e) {
        	e.printStackTrace();
    	}
    
	}

    /**
     * Returns null for a null activity. The parser is moved onto the first element of the
     * default_attr_set XML so that Xml.asAttributeSet exposes that element's attributes to
     * DotLoadingView. The dialog has a transparent background, no dimming, and can't be cancelled
     * by touch or back.
     */
    public static Dialog getProgressDialog(final Activity context, int loadingMessage) {
        if (context != null) {
            final DotLoadingView loadingView;
            AttributeSet attrs = null;
            ApplicationParkeon app = ApplicationParkeon.getParkeonApplication();
            XmlPullParser parser = app.getResources().getXml(R.xml.default_attr_set);
            try {
                parser.next();
                parser.nextTag();

            } catch (Exception e) {
                e.printStackTrace();
            }

            attrs = Xml.asAttributeSet(parser);
            loadingView= new DotLoadingView(context, attrs);

            Dialog dialog = new Dialog(context);

            dialog.setCanceledOnTouchOutside(false);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));

                dialog.getWindow().setDimAmount(0.0f);
            }

            dialog.setContentView(loadingView);
            dialog.setCancelable(false);

            return  dialog;
        }
        else
            return null;
    }

    /**
     * The dialog is returned even when the activity is finishing and it was not shown, so callers
     * must still null-check and handle an unshown dialog.
     */
    public static Dialog displayProgressDialog(final Activity context, int loadingMessage) {
        Dialog dialog = getProgressDialog(context, loadingMessage);
        if (dialog!=null) {
			if (context != null && !context.isFinishing())
			    dialog.show();
		}

        return dialog;
    }

	public static String getDefaultErrorMessage(Context context) {
		return translateString(context, getDefaultErrorMessageResID());
	}

	public static int getDefaultErrorMessageResID() {
		return R.string.general_api_error_message_text;
	}

	/**
	 * Text counterpart of getApiErrorMessageResID; both use the generic API error unless
	 * isAuthFailureCode matches.
	 */
	public static String getApiErrorMessage(Context context, int errorCode) {
		String errorMessage = getDefaultErrorMessage(context);
		if (isAuthFailureCode(errorCode)) {
			errorMessage = translateString(context, R.string.authent_authent_authent_failed_message_text);
		}
		return errorMessage;
	}

	public static int getApiErrorMessageResID(int errorCode) {
		int messageResID = getDefaultErrorMessageResID();
		if (isAuthFailureCode(errorCode)) {
			messageResID = R.string.authent_authent_authent_failed_message_text;
		}
		return messageResID;
	}

	/**
	 * When the trueErrorMessage resource flag is set and the server sent a non-empty message, that
	 * raw text is shown. Otherwise the message is looked up first in ERROR_MESSAGE_MAP, then in
	 * TRANSACTION_ERROR_MESSAGE_TEXT_MAP, and a missing or zero id falls back to the generic API
	 * error.
	 */
	public static String getErrorMessage(Context context, ErrorResult errorResult) {
		String errorMessage;
		if (context.getResources().getBoolean(R.bool.trueErrorMessage) && errorResult != null
				&& errorResult.getErrorMessage() != null && !"".equals(errorResult.getErrorMessage())) {
			errorMessage = errorResult.getErrorMessage();
		} else if (errorResult != null) {
			Integer messageResId = Constants.ERROR_MESSAGE_MAP.get(errorResult.getErrorMessage());
			if ("Field 'telephone' already used".equals(errorResult.getErrorMessage())) {
				// A telephone-already-used error is also sent to analytics, with the event name
				// read straight from resources rather than translated.
				ApplicationParkeon.getParkeonApplication()
						.sendGAException(context.getString(R.string.stats_exception_phone_number_already_registered), false);
			}
			// Fall back on the transaction error messages
			if (messageResId == null || messageResId.intValue() == 0) {
				messageResId = Constants.TRANSACTION_ERROR_MESSAGE_TEXT_MAP.get(errorResult.getErrorMessage());
				if (messageResId != null && messageResId.intValue() != 0) {
					// Only messages found in the transaction map are reported to analytics, using
					// the raw server text.
					ApplicationParkeon.getParkeonApplication().sendGAException(errorResult.getErrorMessage(), true);
				}
			}
			errorMessage = translateString(context,
					messageResId == null || messageResId.intValue() == 0 ? R.string.general_api_error_message_text : messageResId);
		} else {
			errorMessage = translateString(context, R.string.general_api_error_message_text);
		}
		return errorMessage;
	}

	/**
	 * A BitmapDrawable that already has the requested size returns its own backing bitmap, not a
	 * copy. Otherwise it is drawn into a new ARGB_8888 bitmap using whatever bounds it already
	 * has.
	 */
	public static Bitmap drawableToBitmap (Drawable drawable, int width, int height) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if(bitmapDrawable.getIntrinsicWidth() ==  width
					&& bitmapDrawable.getIntrinsicHeight() ==  height) {
				return bitmapDrawable.getBitmap();
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			drawable.draw(new Canvas(bitmap));
			return bitmap;
		}

		// The caller's bounds are saved and restored around drawing, because setBounds changes how
		// the drawable draws wherever else it is used.
		Rect oldBounds = new Rect(drawable.getBounds().left, drawable.getBounds().top, drawable.getBounds().right, drawable.getBounds().bottom);

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);

		Canvas canvas = new Canvas(bitmap);
		drawable.draw(canvas);

		drawable.setBounds(oldBounds);

		return bitmap;
	}

	/**
	 * Draws on a mutable ARGB_8888 copy, so the original bitmap is untouched. The bold white 16dp
	 * text is centred horizontally near one third of the width, 1 px to the right. Its baseline
	 * sits at height/3 + 5 plus half the text's measured width.
	 */
	public static Bitmap createPaintedBitmap(Context context, Bitmap bmpOriginal, String text) {
		int width, height;
		width = bmpOriginal.getWidth();
		height = bmpOriginal.getHeight();
		Bitmap bmpWithBorder = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmpWithBorder);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE); 
		paint.setTextSize(ResourcesUtils.dpToPx(context, 16));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		canvas.drawText(text, width/3f + 1 - (paint.measureText(text)/2), (height / 3f + 5) + (paint.measureText(text)/2), paint);
		
		return bmpWithBorder;
	}

	public static Bitmap createPaintedBitmap(Context context, BitmapDrawable bitmapDrawable, String text) {
		return createPaintedBitmap(context, bitmapDrawable.getBitmap(), text);
	}

	/**
	 * Wraps the whole current text in a URLSpan pointing to "#", so it gets link styling; a null
	 * view is ignored.
	 */
	public static void makeTextViewHyperlink(TextView tv) {
		if (tv != null) {
	        SpannableStringBuilder ssb = new SpannableStringBuilder(tv.getText());
	        URLSpan link = new URLSpan("#");
	        ssb.setSpan(link, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tv.setText(ssb, TextView.BufferType.SPANNABLE);
		}
    }

	public static SpannableStringBuilder getSpannableString(String text){
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(text);
        URLSpan link = new URLSpan("#");
        ssb.setSpan(link, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
	}

	/**
	 * Builds "{SHA}" followed by Base64.encodeBytes of the SHA-1 digest of the password's bytes in
	 * the platform default charset. Any failure is reported and gives an empty string.
	 */
	public static String getEncryptedPassword (String pass) {		
		String theValueToEncoded;

		try {
			theValueToEncoded = "{SHA}" + Base64.encodeBytes(MessageDigest.getInstance("SHA1").digest(pass.getBytes()));
		} catch(Exception e) {
			CrashlyticsManager.report(e);
			theValueToEncoded = "";
		}

		return theValueToEncoded;
	}

	/**
	 * A zero price returns the translated "free" label. Otherwise the price is written with at
	 * least the currency's default fraction digits, for example 12.5 as "12.50", and passed to
	 * adaptCurrencyPositionToSymbol. A null context or currency gives an empty string.
	 */
	public static String getFormattedOrFreeAmount(Context context, Float price, Currency currency) {
		if (context != null) {
			if (price == 0f) {
				return translateString(context, R.string.general_free);
			} else if (currency != null) {
				DecimalFormat precision = new DecimalFormat("0.00");
				precision.setMinimumFractionDigits(currency.getDefaultFractionDigits());
				return adaptCurrencyPositionToSymbol(precision.format(price), currency);
			}
		}
		return "";
	}

	public static String getFreeOrAmountLabel(Context context, String price, Currency currency) {
		// "0" is digits-only and equals zero, so it shows as free. "0.00" isn't digits-only, so it
		// is formatted as an amount. Empty or null input also counts as free.
		if (!TextUtils.isEmpty(price) && (!TextUtils.isDigitsOnly(price) || Float.valueOf(price) != 0f)) {
			return adaptCurrencyPositionToSymbol(price, currency);
		} else {
			if (context != null) {
				return translateString(context, R.string.general_free);
			} else {
				return "";
			}
		}
	}

	/**
	 * Builds a name such as "<package>:drawable/flag_fr". An unknown code makes getIdentifier
	 * return 0, the lookup then throws, and the caught exception leaves the result null.
	 */
	public static Drawable getFlagDrawable(Context context, String countryIsoCode) {
		Drawable drawable = null;
		if (context != null && countryIsoCode != null) {
			String uri = new StringBuilder(getFlagUri(context)).append(countryIsoCode.toLowerCase()).toString();
			int imageResource = context.getResources().getIdentifier(uri, null, null);
			try {
				drawable = AppCompatResources.getDrawable(context, imageResource);
			} catch (Resources.NotFoundException e){
				e.printStackTrace();
			}
		}
		return drawable;
	}

	/**
	 * Defaults to "FR" when no favourite country has been stored.
	 */
	public static String getFavouriteCountryCode(Context context) {
		SharedPreferences pref = context.getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE);
		return pref.getString("com.parkeon-mpp.androidapp.favourite_country", "FR");
    }

	public static String getFlagUri(Context context) {
		return context.getPackageName() + ":drawable/flag_";
	}

	/**
	 * Like getFlagUri, returns a package-qualified prefix for Resources.getIdentifier, and callers
	 * append the resource name.
	 */
	public static String getPlateUri(Context context) {
		return context.getPackageName() + ":array/";
	}

	public static String getDataCenterUri(Context context) {
		return context.getPackageName() + ":string/datacenter_";
	}

	public static String extractAndEnforceBaseUrl(String url) {
		int index = url.indexOf("/tm");
		if (index > 0) {
			// keep the url up to and including the slash before "tm"
			url = url.substring(0, index + 1);
		}
		return XhtmlUtils.enforceUrl(url);
	}

	public static String extractPndUrl(String baseUrl, String pndUrl) {
		boolean isPndHttps = pndUrl != null && pndUrl.startsWith("https:");
		boolean isBaseHttps = baseUrl.startsWith("https:");
		// Strips the base url from the pnd url, the offset depending on the schemes of both urls
		if (isPndHttps && isBaseHttps) {
			return pndUrl.substring(baseUrl.length());
		} else if (isPndHttps) {
			return pndUrl.substring(baseUrl.length() + 1);
		} else if (pndUrl != null) {
			return pndUrl.substring(baseUrl.length() - 1);
		}
		return baseUrl.substring(baseUrl.length() - 1);
	}

	/**
	 * For ".../parkFacility/v1/ABC/PoS/v1/..." this returns "ABC". The end is the last "/PoS/v1",
	 * and a missing start or end marker gives an empty string.
	 */
	public static String getParkFacilityIdFromUrl(String url) {
		int startIndex = url.indexOf("parkFacility/v1/");
		if (startIndex != -1) {
			// skip the "parkFacility/v1/" prefix
			startIndex += 16;
			int endIndex = url.lastIndexOf("/PoS/v1");
			if (endIndex != -1) {
				return url.substring(startIndex, endIndex);
			}
		}
		return "";
	}

	/**
	 * Stacks the main drawable under a corner check mark. The check mark is wrapped and mutated
	 * before tinting so the tint doesn't change other users of the shared resource. A colour of 0
	 * leaves it untinted. It returns null for a null context, a zero id or an unloadable main
	 * drawable.
	 */
	public static LayerDrawable getCheckedDrawable(final Context context, int resId, int color) {
		if (context != null && resId != 0) {

			Drawable[] layers = new Drawable[2];
			Drawable mainDrawable = AppCompatResources.getDrawable(context, resId);

			if (mainDrawable != null) {
				layers[0] = mainDrawable;
				Drawable checked = AppCompatResources.getDrawable(context, R.drawable.corner_check_mark_cover);

				if (color != 0 && checked != null) {
					checked = DrawableCompat.wrap(checked).mutate();
					DrawableCompat.setTint(checked, color);
				}

				layers[1] = checked;
				LayerDrawable drawable = new LayerDrawable(layers);
				// Bounds come from the main drawable's intrinsic size, so the check-mark layer is
				// stretched to match it.
				drawable.setBounds(new Rect(0, 0, mainDrawable.getIntrinsicWidth(), mainDrawable.getIntrinsicHeight ()));
				drawable.invalidateSelf();

				return drawable;
			}

		}
		return  null;
	}

	/**
	 * Only the update-required, missing and disabled codes produce a dialog; any other code
	 * returns null. The dialog is made cancelable, unlike the other error dialogs.
	 */
	public static Popup googlePlayServicesIssue(final Context context, final int errorCode, int mainColor, int fontColor) {
		Popup alert = null;
		// Google Play Services is not installed/enabled/updated. Show dialog to let user
		// remedy the situation if possible.
		int title = 0;
		int message = 0;
		if (errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			message = R.string.common_google_play_services_update_text;
			title = R.string.common_google_play_services_update_button;

		} else if (errorCode == ConnectionResult.SERVICE_MISSING) {
			message = R.string.general_google_play_needed;
			title = R.string.common_google_play_services_install_button;

		} else if (errorCode ==  ConnectionResult.SERVICE_DISABLED) {
			message = R.string.common_google_play_services_enable_text;
			title = R.string.common_google_play_services_enable_button;

		}

		if (title!=0 || message!=0) {
			alert = ParkeonUtils.createErrorDialog(context, message, mainColor, fontColor);
			alert.setCancelable(true);
			alert.setPositiveButton(translateString(context, title), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Sends the Play Services resolution intent with request code 13. The
						// finally block closes the dialog whether or not sending succeeds.
						GooglePlayServicesUtil.getErrorPendingIntent(errorCode, context, 13).send();
					} catch (PendingIntent.CanceledException e) {
						BkLog.e("ParkeonUtils", "Error while redirecting to Google Play", e);
						CrashlyticsManager.report(e);
					} finally {
						dialog.dismiss();
					}
				}
			});
		}

		return alert;
	}

}
