package group.flowbird.mpp.utils;

import android.content.Context;
import android.text.TextUtils;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.initializers.AlertsInitializer;
import group.flowbird.mpp.initializers.CustomerModelInitializer;
import group.flowbird.mpp.initializers.OrderExtendInitializer;
import group.flowbird.mpp.initializers.OrderInitializer;
import group.flowbird.mpp.initializers.OrderLongTermTicketInitializer;
import group.flowbird.mpp.initializers.OrderModifyAutorenewalInitializer;
import group.flowbird.mpp.initializers.OrderModifyCarPlateInitializer;
import group.flowbird.mpp.initializers.OrderStopInitializer;
import group.flowbird.mpp.initializers.PaymentDeleteTokenInitializer;
import group.flowbird.mpp.initializers.UpdatePaymentAccountInitializer;
import group.flowbird.mpp.model.OrderLongTermTicket;
import group.flowbird.mpp.model.card.PaymentDeleteToken;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.customer.UpdatePaymentAccount;
import group.flowbird.mpp.model.order.Alert;
import group.flowbird.mpp.model.order.Order;
import group.flowbird.mpp.model.order.OrderExtend;
import group.flowbird.mpp.model.order.OrderModifyAutorenewal;
import group.flowbird.mpp.model.order.OrderModifyCarPlate;
import group.flowbird.mpp.model.order.OrderStop;
import group.flowbird.mpp.model.pojo.vehicle.Vehicle;
import group.flowbird.mpp.reimpl.webservices.ParsingException;
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml;

import java.io.IOException;
import java.io.InputStream;

/**
 * Only a holder for static factory methods; being abstract and having a throwing private
 * constructor stops instances, even through reflection.
 */
public abstract class InitUtils {
    /**
     * Class.toString gives "class " followed by the full class name, and that is the tag used in
     * the log.
     */
    private final static String LOG_TAG = InitUtils.class.toString();

    private InitUtils() throws InstantiationException {
        throw new InstantiationException("You cannot instantiate me !");
    }

    /**
     * Method to build an empty XML associated to a new Alert. this XML is interpreted by the
     * Initializer AlertsInitializer.
     *
     * @param c A context.
     * @return Configured Alert Object.
     */
    public static Alert initEmptyAlert(Context c) {
        // Each init method parses an asset template with its matching Initializer. On
        // ParsingException or IOException it logs, reports, and returns null, so callers must
        // handle null. Runtime exceptions are not caught here.
        Alert order = null;
        try {
            InputStream is = c.getResources().getAssets().open("newalerts.xml");
            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(AlertsInitializer.class);
                order = (Alert) parserXml.parse(Alert.class,
                        StreamUtils.inputStreamToString(is));
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse newalerts.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Method to build an empty XML associated to a new CustomerModel.
     * This XML is interpreted by the Initializer CustomerModelInitializer.
     *
     * @param c A context.
     * @return Configured CustomerModel Object.
     */
    public static CustomerModel initEmptyCustomer(Context c) {
        CustomerModel order = null;
        try {
            InputStream is = c.getResources().getAssets().open("newcustomer.xml");
            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(CustomerModelInitializer.class);
                order = (CustomerModel) parserXml.parse(CustomerModel.class,
                        StreamUtils.inputStreamToString(is));

                // The push token is written only when one is available; otherwise the token from
                // the template stays.
                String pushToken = PushUtils.getPushToken(c);

                if (pushToken != null) {
                    order.updateC2DMToken(pushToken);
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse newcustomer.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Init the xml for a fine search.
     *
     * @param fineid       The legal id of the fine.
     * @param softNumber   The plate of the vehicle.
     * @param country      The country of the vehicle.
     * @param parking      Not used.
     * @param parkFacility The link to the park facility.
     * @return The XML of the fine order.
     */
    public static String initEmptyFineOrderXML(String fineid, String softNumber, String country,
                                               String parking, String parkFacility) {
        // Builds the fine-search XML in place instead of reading an asset. Parking is not written.
        // Each value is escaped, so a plate "A<B" is written as "A&lt;B". A null value becomes the
        // text "null" through string concatenation.
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" ?>\n");
        sb.append("<div xmlns=\"http://www.w3.org/1999/xhtml\">\n");
        sb.append("  <author><name>user@vendor.example</name></author>\n");
        sb.append("  <div itemtype=\"http://vendor.example/Order\" channel=\"android\">\n");
        sb.append("    <div itemtype=\"http://vendor.example/FineOrder\" class=\"fps\">\n");
        sb.append("      <span itemprop=\"fineLegalId\">" + escapeXml(fineid) + "</span>\n");
        sb.append("      <div itemprop=\"vehicle\" itemtype=\"http://vendor.example/Vehicle\">\n");
        sb.append("         <span itemprop=\"plate\">" + escapeXml(softNumber) + "</span>\n");
        sb.append("         <span itemprop=\"country\">" + escapeXml(country) + "</span>\n");
        sb.append("      </div>\n");
        // This value goes inside a double-quoted attribute, so escaping the quote character keeps
        // a quote in the link from ending the attribute early.
        sb.append("      <a class=\"parkFacility\" href=\"" + escapeXml(parkFacility) + "\"/>\n");
        sb.append("    </div>\n");
        sb.append("  </div>\n");
        sb.append("</div>");
        return sb.toString();
    }

    // Escapes a value inserted into the XML; null stays null so it is still written as "null".
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Method to build an empty XML associated to a new OrderExtend. this XML is interpreted by the
     * Initializer OrderExtendInitializer.
     *
     * @param c An context.
     * @return Configured OrderExtend Object.
     */
    public static OrderExtend initEmptyOrderExtend(Context c, CustomerModel customer) {
        OrderExtend order = null;
        try {
            InputStream is = c.getResources().getAssets().open("newextension.xml");
            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(OrderExtendInitializer.class);
                order = (OrderExtend) parserXml.parse(OrderExtend.class,
                        StreamUtils.inputStreamToString(is));
                // A null customer leaves the extension template as parsed. The settings are
                // written as values, and a disabled setting writes null rather than removing the
                // element.
                if (customer != null) {
                    if (customer.isSMSReminder()) {
                        order.updateNumber(customer.getPhoneReminder());
                    } else {
                        order.updateNumber(null);
                    }

                    if (customer.isAcknowledgeSMS()) {
                        order.updateNumber(customer.getPhoneReminder());
                    } else if (!customer.isSMSReminder()) {
                        order.updateNumber(null);
                    }

                    // The token is written only when push reminders are enabled and the token is
                    // non-null and non-empty.
                    if (customer.isReminderPush()
                            && (customer.getPushToken() != null && !customer.getPushToken().isEmpty())) {

                        order.updateToken(customer.getPushToken());
                    } else {
                        order.updateToken(null);
                    }


                    if (customer.isEmailReminder()) {
                        order.updateEmailReminder(customer.getEmail());
                    } else {
                        order.updateEmailReminder(null);
                    }
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse newextension.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Method to build an empty XML associated to a new Order for minipark. this XML is interpreted by the Initializer
     * OrderInitializer.
     *
     * @param c    An context.
     * @param cord The order that needs the car.
     * @return Configured Order Object.
     */
    public static Order initEmptyOrderMinipark(Context c, Order cord) {
        Order order = null;
        try {
            InputStream is = c.getResources().getAssets().open("neworder_minipark.xml");
            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(OrderInitializer.class);
                order = (Order) parserXml.parse(Order.class,
                        StreamUtils.inputStreamToString(is));
                // The car is copied only when the parse gave an order and a source order exists;
                // the source's car is passed as is, even if it is null.
                if (order != null) {
                    if (cord != null)
                        order.updateCar(cord.getCar());
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse neworder_minipark.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Method to build an empty XML associated to a new Off Street Order. this XML is interpreted by the
     * Initializer OrderInitializer
     *
     * @param c A context.
     * @return Configured Order Object.
     */
    public static Order initEmptyOrderOffStreet(Context c) {
        Order order = null;
        // try-with-resources closes the stream here. Unlike the other order builders, no customer
        // or vehicle data is applied.
        try (InputStream is = c.getResources().getAssets().open("neworder_offstreet.xml")) {
            ParserXml parserXml = new ParserXml();
            parserXml.setInitializer(OrderInitializer.class);
            order = (Order) parserXml.parse(Order.class,
                    StreamUtils.inputStreamToString(is));
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "Error parsing neworder_offstreet.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Method to build an empty XML associated to a new OrderStop. this XML is interpreted by the
     * Initializer OrderStopInitializer.
     *
     * @param c       A context.
     * @param cuModel A custoemr model
     * @return Configured OrderStop Object.
     */
    public static OrderStop initEmptyOrderStop(Context c, CustomerModel cuModel) {
        OrderStop order = null;
        try {
            InputStream is = c.getResources().getAssets().open("newstop.xml");
            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(OrderStopInitializer.class);
                order = (OrderStop) parserXml.parse(OrderStop.class,
                        StreamUtils.inputStreamToString(is));
                // A null customer model leaves the stop template as parsed. Otherwise the
                // confirmation is kept only when SMS acknowledgement is on.
                if (cuModel != null) {
                    if (cuModel.isAcknowledgeSMS()) {
                        order.updateNumber(cuModel.getPhoneReminder());
                    } else {
                        order.removeConfirmation();
                    }
                    // The SMS element is removed only when neither the acknowledgement nor the SMS
                    // reminder is enabled.
                    if (!cuModel.isAcknowledgeSMS() && !cuModel.isSMSReminder()) {
                        order.removeSMS();
                    }

                    // Push requires both the push-reminder setting and a non-empty token;
                    // otherwise the push element is removed.
                    if (cuModel.isReminderPush() && (cuModel.getPushToken() != null && !cuModel.getPushToken().isEmpty())) {
                        order.updateToken(cuModel.getPushToken());
                    } else {
                        order.removePush();
                    }
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse newstop.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Method to build an empty XML associated to modify the autorenewal of an OrderStop. this XML is interpreted by the
     * Initializer OrderModifyAutorenewalInitializer.
     *
     * @param c        A context.
     * @param autostop Setting for the autorenewal.
     * @return Configured OrderModifyAutorenewal Object.
     */
    public static OrderModifyAutorenewal initEmptyOrderToModifyAutorenewal(Context c, boolean autostop) {
        OrderModifyAutorenewal order = null;
        try {
            InputStream is = c.getResources().getAssets().open("modifyautorenewal.xml");
            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(OrderModifyAutorenewalInitializer.class);
                order = (OrderModifyAutorenewal) parserXml.parse(OrderModifyAutorenewal.class,
                        StreamUtils.inputStreamToString(is));
                // The autorenewal flag is written only when parsing produced an object.
                if (order != null)
                    order.updatemAutoRenewal(autostop);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse modifyautorenewal.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Method to build an empty XML associated to modify the Car & Plate entry. This XML is interpreted by the Initializer
     * OrderModifyCarPlateInitializer.
     *
     * @param c        A context.
     * @param nvehicle The new vehicule.
     * @return Configured OrderModifyCarPlate Object.
     */
    public static OrderModifyCarPlate initEmptyOrderToModyCarPlate(Context c, Vehicle nvehicle) {
        OrderModifyCarPlate order = null;
        try {
            InputStream is = c.getResources().getAssets().open("modifyorder.xml");
            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(OrderModifyCarPlateInitializer.class);
                order = (OrderModifyCarPlate) parserXml.parse(OrderModifyCarPlate.class,
                        StreamUtils.inputStreamToString(is));
                if (order != null) {

                    // A null vehicle keeps the car from the template.
                    if (nvehicle != null)
                        order.updateCar(nvehicle);
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse modifyorder.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Method to build an empty XML associated to a new Order for Varioflex. This XML is interpreted by the Initializer OrderInitializer.
     *
     * @param c    An context.
     * @param cord The Order associated.
     * @return Configured Order Object.
     */
    public static Order initEmptyOrderVarioflex(Context c, Order cord) {
        Order order = null;
        try {
            InputStream is = c.getResources().getAssets().open("neworder_varioflex.xml");
            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(OrderInitializer.class);
                order = (Order) parserXml.parse(Order.class,
                        StreamUtils.inputStreamToString(is));
                if (order != null) {
                    if (cord != null)
                        order.updateCar(cord.getCar());
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse neworder_varioflex.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Method to build an empty XML associated to a new Payment Account. This XML is interpreted by the Initializer
     * UpdatePaymentAccountInitializer.
     *
     * @param c A context.
     * @return Configured UpdatePaymentAccount Object.
     */
    public static UpdatePaymentAccount initEmptyUpdatePaymentAccount(Context c) {
        UpdatePaymentAccount uPay = null;
        try {
            InputStream is = c.getResources().getAssets().open("payment_account.xml");

            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(UpdatePaymentAccountInitializer.class);
                uPay = (UpdatePaymentAccount) parserXml.parse(UpdatePaymentAccount.class,
                        StreamUtils.inputStreamToString(is));
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse payment_account.xml", e);
            CrashlyticsManager.report(e);
        }
        return uPay;
    }

    /**
     * Method to build an new LTT Order from an special order. This XML is interpreted by the Initializer OrderLongTermTicketInitializer.
     *
     * @param c       A context.
     * @param orr     A parent order associated to the LTT order.
     * @param cuModel A customer model.
     * @return Configured Order Long Term Ticket Object.
     */
    public static OrderLongTermTicket initLTTOrderFromOrder(Context c, Order orr, CustomerModel cuModel) {
        OrderLongTermTicket order = null;
        try {
            InputStream is = c.getResources().getAssets().open("newlttorder.xml");
            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(OrderLongTermTicketInitializer.class);
                order = (OrderLongTermTicket) parserXml.parse(OrderLongTermTicket.class,
                        StreamUtils.inputStreamToString(is));
                // With a null parent order, none of the order fields are copied and only the email
                // setting below is applied.
                if (orr != null) {
                    order.updateCar(orr.getCar());

                    // The parent's area is stored as the pnd value of the long-term ticket.
                    order.updatePnd(orr.getArea());

                    order.updateStatus(orr.getStatus());

                    order.updateLanguage(orr.getLanguage());

                    order.updateSpace(orr.getSpace());

                    order.updateRedeemCode(orr.getRedeemCode());

                    // Product name, real name and start time are written together in one call.
                    order.updateProduct(orr.getProductName(), orr.getProductRealName(), orr.getStartTime());

                    // The push token is first written onto the parent order and then read back
                    // from it, so the caller's order is changed as well. In the else branch the
                    // push element is removed from the parent order.
                    if (cuModel.isReminderPush() && (cuModel.getPushToken() != null && !cuModel.getPushToken().isEmpty())) {
                        orr.updateToken(cuModel.getPushToken());
                        order.updateToken(orr.getToken());
                    } else {
                        orr.removePush();
                    }
                }

                if (cuModel.isEmailReminder()) {
                    order.updateEmailReminder(cuModel.getEmail());
                } else {
                    order.removeEmailReminder();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse newlttorder.xml", e);
            CrashlyticsManager.report(e);
        }
        return order;
    }

    /**
     * Method to build an empty XML associated to a new Order. this XML is interpreted by the
     * Initializer OrderInitializer.
     *
     * @param c       An context.
     * @param cuModel A customer model.
     * @return Configured Order Object.
     */
    public static Order initNewOrder(Context c, CustomerModel cuModel, Order pOrder) {
        // Uses "neworder.xml" as the default template asset.
        return initNewOrder(c, cuModel, pOrder, "neworder.xml");
    }

    /**
     * Builds the payment-token removal request from its asset. It returns null when the asset
     * cannot be read or parsed.
     */
    public static PaymentDeleteToken initPaymentDeleteToken(Context c) {
        PaymentDeleteToken uPay = null;

        try {
            InputStream is = c.getResources().getAssets().open("remove_payment_account.xml");

            try {
                ParserXml parserXml = new ParserXml();
                parserXml.setInitializer(PaymentDeleteTokenInitializer.class);
                uPay = (PaymentDeleteToken) parserXml.parse(PaymentDeleteToken.class,
                        StreamUtils.inputStreamToString(is));
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (ParsingException | IOException e) {
            BkLog.e(LOG_TAG, "I can't parse remove_payment_account.xml", e);
            CrashlyticsManager.report(e);
        }

        return uPay;
    }

    /**
     * Builds a new Order from the given asset; the notification settings come from the parent
     * order when there is one, else from the customer model.
     */
    public static Order initNewOrder(Context c, CustomerModel cuModel, Order pOrder,
                                     String source) {
        Order order = null;
        try (InputStream is = c.getResources().getAssets().open(source)) {
            ParserXml parserXml = new ParserXml();
            parserXml.setInitializer(OrderInitializer.class);
            order = (Order) parserXml.parse(Order.class,
                    StreamUtils.inputStreamToString(is));
            // With a null customer model the parsed template is returned untouched, even when a
            // parent order is given, and no notification or vehicle data is copied.
            if (cuModel != null && order != null) {
                if (pOrder != null) {
                    // In this branch the parent order decides which notification elements stay, so
                    // a follow-up order keeps the channels of the one it continues; only the email
                    // address comes from the customer model.
                    if (pOrder.getHasReminderElement()) {
                        order.updateNumber(pOrder.getNumber());
                    } else {
                        order.removeReminder();
                    }

                    // The acknowledge flag comes from the customer model, but the number still
                    // comes from the parent order, so both the reminder and confirmation use the
                    // parent's number.
                    if (cuModel.isAcknowledgeSMS()) {
                        order.updateNumber(pOrder.getNumber());
                    } else {
                        order.removeConfirmation();
                        // The SMS element is dropped only when there is neither a confirmation nor
                        // an SMS element on the parent, so a parent with SMS but no confirmation
                        // keeps SMS.
                        if (!pOrder.hasSMSElement())
                            order.removeSMS();
                    }

                    // Push is kept only when the parent has a push element and a token that is
                    // neither null nor empty; TextUtils.isEmpty covers both cases.
                    if (pOrder.isHasPushElement() && !TextUtils.isEmpty(pOrder.getToken())) {
                        order.updateToken(pOrder.getToken());
                    } else {
                        order.removePush();
                    }

                    if (pOrder.hasEmailReminderElement()) {
                        order.updateEmailReminder(cuModel.getEmail());
                    } else {
                        order.removeEmailReminder();
                    }

                    // Car, area, language and status are copied only when non-null, so a missing
                    // parent value leaves the template's default in place rather than clearing it.
                    if (pOrder.getCar() != null)
                        order.updateCar(pOrder.getCar());

                    if (pOrder.getArea() != null)
                        order.updateArea(pOrder.getArea());

                    if (pOrder.getLanguage() != null)
                        order.updateLanguage(pOrder.getLanguage());

                    if (pOrder.getStatus() != null)
                        order.updateStatus(pOrder.getStatus());
                } else {
                    // Without a parent order, each channel follows the customer's settings: a
                    // disabled setting removes the element from the order instead of leaving it
                    // empty.
                    if (cuModel.isSMSReminder()) {
                        order.updateNumber(cuModel.getPhoneReminder());
                    } else {
                        order.removeReminder();
                    }

                    if (cuModel.isAcknowledgeSMS()) {
                        order.updateNumber(cuModel.getPhoneReminder());
                    } else {
                        order.removeConfirmation();
                        // SMS is removed only when both the confirmation and the SMS reminder are
                        // off; either one alone keeps the element.
                        if (!cuModel.isSMSReminder())
                            order.removeSMS();
                    }

                    if (cuModel.isReminderPush() && !TextUtils.isEmpty(cuModel.getPushToken())) {
                        order.updateToken(cuModel.getPushToken());
                    } else {
                        order.removePush();
                    }

                    if (cuModel.isEmailReminder()) {
                        order.updateEmailReminder(cuModel.getEmail());
                    } else {
                        order.removeEmailReminder();
                    }
                }
            }
        } catch (ParsingException | IOException e) {
            // The message names the asset that failed, since the source is chosen by the caller.
            BkLog.e(LOG_TAG, "I can't parse " + source, e);
            CrashlyticsManager.report(e);
        }
        return order;
    }
}
