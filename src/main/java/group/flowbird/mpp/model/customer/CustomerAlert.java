/*
 * Holds a customer's alert and reminder preferences together with the DOM elements that carry each
 * value, so that changes can be written back into the document those elements belong to. Set
 * methods store a value and its element without touching the document. Update methods change both
 * the field and the element's text. When an update finds no element for its value, it creates a
 * span with an itemprop attribute and appends it under the entry point, so setEntryPoint must be
 * called before any such update.
 */
package group.flowbird.mpp.model.customer;

import group.flowbird.mpp.model.DateHolder;

import org.w3c.dom.Element;

/**
 * Modeling of customer Alert information.
 */
public class CustomerAlert
{
    /**
     * Each boolean preference pairs with an Element field below: the boolean holds the current
     * value, and the element is where the update methods write its text.
     */
    private boolean reminderSMS;
    private boolean reminderExternalNotification;
    private boolean reminderPush;
    private boolean confirmationEmail;
    private boolean ackSmsAfterPayments;
    private boolean acceptOffersSMS;
    private boolean acceptOffersEmail;
    private boolean reminderEmail;

    /**
     * Written to its element exactly as given by updatePhoneNumberForReminder, with no formatting
     * or validation.
     */
    private String phoneNumberForReminder;

    /**
     * Created on the first hourly update if it is still null; updateHourlyDelay only ever sets its
     * minute.
     */
    private DateHolder reminderDelayHourly;
    /**
     * Created on the first long-term update if it is still null; updateLTTDelay sets its hour and
     * then its day.
     */
    private DateHolder reminderDelayLongTerm;

    /**
     * Each element is null until a set method supplies it or the matching update method creates
     * it. Once non-null it is reused, so repeated updates rewrite one span instead of adding new
     * ones.
     */
    private Element reminderSMSElement;
    private Element reminderExternalNotificationElement;
    private Element reminderPushElement;
    private Element confirmationEmailElement;
    private Element ackSmsAfterPaymentsElement;
    private Element acceptOffersSMSElement;
    private Element acceptOffersEmailElement;
    private Element phoneNumberForReminderElement;
    private Element reminderEmailElement;
    private Element reminderDelayHourlyElement;
    private Element reminderDelayLongTermElement;
    /**
     * Parent that receives every span the update methods create, and the source of the owner
     * document used to create them.
     */
    private Element entryPoint;


    public Element getEntryPoint()
    {
        return entryPoint;
    }

    public String getPhoneNumberForReminder()
    {
        return phoneNumberForReminder;
    }

    public DateHolder getReminderDelayHourly()
    {
        return reminderDelayHourly;
    }

    public DateHolder getReminderDelayLongTerm()
    {
        return reminderDelayLongTerm;
    }

    /**
     * May return null if no element was supplied and updateExternalNotification has not yet run.
     */
    public Element getReminderExternalNotificationElement()
    {
        return reminderExternalNotificationElement;
    }

    public boolean isAcceptOffersEmail()
    {
        return acceptOffersEmail;
    }

    public boolean isAcceptOffersSMS()
    {
        return acceptOffersSMS;
    }

    public boolean isAckSmsAfterPayments()
    {
        return ackSmsAfterPayments;
    }

    public boolean isConfirmationEmail()
    {
        return confirmationEmail;
    }

    public boolean isReminderEmail()
    {
        return reminderEmail;
    }

    public boolean isReminderExternalNotification()
    {
        return reminderExternalNotification;
    }

    public boolean isReminderPush()
    {
        return reminderPush;
    }

    public boolean isReminderSMS()
    {
        return reminderSMS;
    }

    /**
     * Stores the flag and its element without changing the document; passing a null element makes
     * the next updateAcceptOffersEmail create a new span.
     */
    public void setAcceptOffersEmail(boolean acceptOffersEmail, Element acceptOffersEmailElement)
    {
        this.acceptOffersEmail = acceptOffersEmail;
        this.acceptOffersEmailElement = acceptOffersEmailElement;
    }

    public void setAcceptOffersSMS(boolean acceptOffersSMS, Element acceptOffersSMSElement)
    {
        this.acceptOffersSMS = acceptOffersSMS;
        this.acceptOffersSMSElement = acceptOffersSMSElement;
    }

    public void setAckSmsAfterPayments(boolean ackSmsAfterPayments, Element ackSmsAfterPaymentsElement)
    {
        this.ackSmsAfterPayments = ackSmsAfterPayments;
        this.ackSmsAfterPaymentsElement = ackSmsAfterPaymentsElement;
    }

    public void setConfirmationEmail(boolean confirmationEmail, Element confirmationEmailElement)
    {
        this.confirmationEmail = confirmationEmail;
        this.confirmationEmailElement = confirmationEmailElement;
    }

    /**
     * Must be called before any update that has to create its element, because creation
     * dereferences entryPoint and throws a NullPointerException when it is null.
     */
    public void setEntryPoint(Element entryPoint)
    {
        this.entryPoint = entryPoint;
    }

    /**
     * Either argument may be null here; a null element is replaced lazily by
     * updatePhoneNumberForReminder.
     */
    public void setPhoneNumberForReminder(String phoneNumberForReminder, Element phoneNumberForReminderElement)
    {
        this.phoneNumberForReminder = phoneNumberForReminder;
        this.phoneNumberForReminderElement = phoneNumberForReminderElement;
    }

    /**
     * The DateHolder is kept as given, and updateHourlyDelay later changes this same instance in
     * place rather than replacing it.
     */
    public void setReminderDelayHourly(DateHolder reminderDelayHourly, Element reminderDelayHourlyElement)
    {
        this.reminderDelayHourly = reminderDelayHourly;
        this.reminderDelayHourlyElement = reminderDelayHourlyElement;
    }

    public void setReminderDelayLongTerm(DateHolder reminderDelayLongTerm, Element reminderDelayLongTermElement)
    {
        this.reminderDelayLongTerm = reminderDelayLongTerm;
        this.reminderDelayLongTermElement = reminderDelayLongTermElement;
    }

    public void setReminderEmail(boolean reminderEmail, Element reminderEmailElement)
    {
        this.reminderEmail = reminderEmail;
        this.reminderEmailElement = reminderEmailElement;
    }

    public void setReminderExternalNotification(boolean reminderExternalNotification, Element reminderExternalNotificationElement)
    {
        this.reminderExternalNotification = reminderExternalNotification;
        this.reminderExternalNotificationElement = reminderExternalNotificationElement;
    }

    public void setReminderPush(boolean reminderPush, Element reminderPushElement)
    {
        this.reminderPush = reminderPush;
        this.reminderPushElement = reminderPushElement;
    }

    public void setReminderSMS(boolean reminderSMS, Element reminderSMSElement)
    {
        this.reminderSMS = reminderSMS;
        this.reminderSMSElement = reminderSMSElement;
    }

    /**
     * Field and element text change together, and the text is the string form of the flag, so true
     * becomes "true".
     */
    public void updateAcceptOffersEmail(boolean acceptOffersEmail)
    {
        if (acceptOffersEmailElement == null)
        {
            // Created through the entry point's owner document, so the new node belongs to the
            // same document and can be appended directly.
            acceptOffersEmailElement = entryPoint.getOwnerDocument().createElement("span");
            acceptOffersEmailElement.setAttribute("itemprop", "isAcceptOffersEmail");
            entryPoint.appendChild(acceptOffersEmailElement);
        }
        this.acceptOffersEmail = acceptOffersEmail;
        // setTextContent replaces all existing children, so the span's previous value is dropped
        // rather than added to.
        acceptOffersEmailElement.setTextContent(String.valueOf(acceptOffersEmail));
    }

    public void updateAcceptOffersSMS(boolean acceptOffersSMS)
    {
        if (acceptOffersSMSElement == null)
        {
            acceptOffersSMSElement = entryPoint.getOwnerDocument().createElement("span");
            acceptOffersSMSElement.setAttribute("itemprop", "isAcceptOffersSMS");
            entryPoint.appendChild(acceptOffersSMSElement);
        }
        this.acceptOffersSMS = acceptOffersSMS;
        acceptOffersSMSElement.setTextContent(String.valueOf(acceptOffersSMS));
    }

    public void updateAckSmsAfterPayments(boolean ackSmsAfterPayments)
    {
        if (ackSmsAfterPaymentsElement == null)
        {
            ackSmsAfterPaymentsElement = entryPoint.getOwnerDocument().createElement("span");
            ackSmsAfterPaymentsElement.setAttribute("itemprop", "isAckAfterPaymentsSMS");
            entryPoint.appendChild(ackSmsAfterPaymentsElement);
        }
        this.ackSmsAfterPayments = ackSmsAfterPayments;
        ackSmsAfterPaymentsElement.setTextContent(String.valueOf(ackSmsAfterPayments));
    }

    public void updateConfirmationEmail(boolean confirmationEmail)
    {
        if (confirmationEmailElement == null)
        {
            confirmationEmailElement = entryPoint.getOwnerDocument().createElement("span");
            confirmationEmailElement.setAttribute("itemprop", "isConfirmationEmail");
            entryPoint.appendChild(confirmationEmailElement);
        }
        this.confirmationEmail = confirmationEmail;
        confirmationEmailElement.setTextContent(String.valueOf(confirmationEmail));
    }

    /**
     * Follows the same create-then-write pattern as the other flag updates, but the span it
     * creates carries the itemprop value isExternalTicketNotification.
     */
    public void updateExternalNotification(boolean reminderExternalNotification)
    {
        if (reminderExternalNotificationElement == null)
        {
            reminderExternalNotificationElement = entryPoint.getOwnerDocument().createElement("span");
            reminderExternalNotificationElement.setAttribute("itemprop", "isExternalTicketNotification");
            entryPoint.appendChild(reminderExternalNotificationElement);
        }
        this.reminderExternalNotification = reminderExternalNotification;
        reminderExternalNotificationElement.setTextContent(String.valueOf(reminderExternalNotification));
    }

    /**
     * delay is a count of minutes, written as an ISO 8601 duration. For example, delay 15 stores
     * minute 15 in the DateHolder and sets the text to PT15M. There is no range check, so -5 gives
     * PT-5M.
     */
    public void updateHourlyDelay(int delay)
    {
        if (reminderDelayHourlyElement == null)
        {
            reminderDelayHourlyElement = entryPoint.getOwnerDocument().createElement("span");
            reminderDelayHourlyElement.setAttribute("itemprop", "reminderDelayHourly");
            entryPoint.appendChild(reminderDelayHourlyElement);
        }
        // A new DateHolder is created only when none exists, so a holder passed to
        // setReminderDelayHourly is updated in place.
        if (reminderDelayHourly == null)
        {
            reminderDelayHourly = new DateHolder();
        }
        reminderDelayHourly.setMinute(delay);
        reminderDelayHourlyElement.setTextContent("PT" + delay + "M");
    }

    /**
     * Writes day and hour as an ISO 8601 duration: day 2 and hour 6 give P2DT6H. Both parts are
     * always written, so day 0 and hour 12 give P0DT12H.
     */
    public void updateLTTDelay(int day, int hour)
    {
        if (reminderDelayLongTermElement == null)
        {
            reminderDelayLongTermElement = entryPoint.getOwnerDocument().createElement("span");
            reminderDelayLongTermElement.setAttribute("itemprop", "reminderDelayLongTerm");
            entryPoint.appendChild(reminderDelayLongTermElement);
        }
        if (reminderDelayLongTerm == null)
        {
            reminderDelayLongTerm = new DateHolder();
        }
        // Hour is set before day on the shared DateHolder; no other part of the holder is touched
        // here.
        reminderDelayLongTerm.setHour(hour);
        reminderDelayLongTerm.setDay(day);
        reminderDelayLongTermElement.setTextContent("P" + day + "DT" + hour + "H");
    }

    /**
     * A null number is stored as null and empties the span, because setTextContent with null
     * removes all children and adds no text node.
     */
    public void updatePhoneNumberForReminder(String phoneNumberForReminder)
    {
        if (phoneNumberForReminderElement == null)
        {
            phoneNumberForReminderElement = entryPoint.getOwnerDocument().createElement("span");
            phoneNumberForReminderElement.setAttribute("itemprop", "phoneSMS");
            entryPoint.appendChild(phoneNumberForReminderElement);
        }
        this.phoneNumberForReminder = phoneNumberForReminder;
        phoneNumberForReminderElement.setTextContent(phoneNumberForReminder);
    }

    public void updateReminderEmail(boolean reminderEmail)
    {
        if (reminderEmailElement == null)
        {
            reminderEmailElement = entryPoint.getOwnerDocument().createElement("span");
            reminderEmailElement.setAttribute("itemprop", "isReminderEmail");
            entryPoint.appendChild(reminderEmailElement);
        }
        this.reminderEmail = reminderEmail;
        reminderEmailElement.setTextContent(String.valueOf(reminderEmail));
    }

    public void updateReminderPush(boolean reminderPush)
    {
        if (reminderPushElement == null)
        {
            reminderPushElement = entryPoint.getOwnerDocument().createElement("span");
            reminderPushElement.setAttribute("itemprop", "isReminderPush");
            entryPoint.appendChild(reminderPushElement);
        }
        this.reminderPush = reminderPush;
        reminderPushElement.setTextContent(String.valueOf(reminderPush));
    }

    public void updateReminderSMS(boolean reminderSMS)
    {
        if (reminderSMSElement == null)
        {
            reminderSMSElement = entryPoint.getOwnerDocument().createElement("span");
            reminderSMSElement.setAttribute("itemprop", "isSMSReminder");
            entryPoint.appendChild(reminderSMSElement);
        }
        this.reminderSMS = reminderSMS;
        reminderSMSElement.setTextContent(String.valueOf(reminderSMS));
    }
}
