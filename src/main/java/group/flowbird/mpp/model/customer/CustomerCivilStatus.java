/*
 * Holds a customer's identity and birth details alongside the DOM elements that carry them, so
 * edits can be written back into the document. Set methods store a value and its element,
 * converting the birth date and state strings through DateUtils and USState. Update methods create
 * a missing span with an itemprop attribute under the entry point and then replace its content,
 * most of them with a CDATA section. removeBirthState detaches the state element, so a later
 * updateBirthState builds a new one at the end of the entry point.
 */
package group.flowbird.mpp.model.customer;

import group.flowbird.mpp.enumeration.USState;
import group.flowbird.mpp.utils.DateUtils;
import group.flowbird.mpp.utils.XhtmlUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Modeling of customer birth and identity information.
 */
public class CustomerCivilStatus
{
    private String firstName;
    private String lastName;
    private String gender;
    private String birthLocality;
    private Date birthDate;
    private String birthCountry;
    private USState birthState;
    private String job;

    /**
     * Each element is null until a set method supplies it or the matching update method creates
     * it; entryPoint must be set before any update that has to create one.
     */
    private Element firstNameElement;
    private Element lastNameElement;
    private Element genderElement;
    private Element birthLocalityElement;
    private Element birthCountryElement;
    private Element birthDateElement;
    private Element birthStateElement;
    private Element entryPoint;
    private Element jobElement;


    public String getBirthCountry()
    {
        return birthCountry;
    }

    public Date getBirthDate()
    {
        return birthDate;
    }

    public String getBirthLocality()
    {
        return birthLocality;
    }

    public USState getBirthState()
    {
        return birthState;
    }

    public Element getEntryPoint()
    {
        return entryPoint;
    }

    public String getFirstName()
    {
        return firstName;
    }

    /**
     * Uses the default locale's default date style, so the text varies by device, unlike the fixed
     * yyyy-MM-dd form written to the document. birthDate must be non-null.
     */
    public String getFormattedirthDate()
    {
        return DateFormat.getDateInstance().format(birthDate);

    }

    public String getGender()
    {
        return gender;
    }

    public String getJob()
    {
        return job;
    }

    public String getLastName()
    {
        return lastName;
    }

    /**
     * Does nothing when no state element exists. Otherwise the element must still have a parent,
     * because it is removed through getParentNode.
     */
    public void removeBirthState()
    {

        if (birthStateElement != null)
        {
            birthStateElement.getParentNode().removeChild(birthStateElement);
            // Clearing the reference makes the next updateBirthState create and append a new span
            // instead of writing to the detached one.
            birthStateElement = null;
            birthState = null;
        }
    }

    public void setBirthCountry(String birthCountry, Element birhtCountryElement)
    {
        this.birthCountry = birthCountry;
        this.birthCountryElement = birhtCountryElement;
    }

    /**
     * Keeps only the Date returned by DateUtils.getDateFromString; the original text is not kept.
     */
    public void setBirthDate(String birthDate, Element birthDateElement)
    {
        this.birthDate = DateUtils.getDateFromString(birthDate);
        this.birthDateElement = birthDateElement;
    }

    public void setBirthLocality(String birthLocality, Element birthLocalityElement)
    {
        this.birthLocality = birthLocality;
        this.birthLocalityElement = birthLocalityElement;
    }

    /**
     * Stores the USState returned by valueOfAbbreviation for the given text, not the raw string.
     */
    public void setBirthState(String birthState, Element birthStateElement)
    {
        this.birthState = USState.valueOfAbbreviation(birthState);
        this.birthStateElement = birthStateElement;
    }

    public void setEntryPoint(Element entryPoint)
    {
        this.entryPoint = entryPoint;
    }

    public void setFirstName(String firstName, Element firstNameElement)
    {
        this.firstName = firstName;
        this.firstNameElement = firstNameElement;
    }

    public void setGender(String gender, Element genderElement)
    {
        this.gender = gender;
        this.genderElement = genderElement;
    }

    public void setJob(String job, Element jobElement)
    {
        this.job = job;
        this.jobElement = jobElement;
    }

    public void setLastName(String lastName, Element lastNameElement)
    {
        this.lastName = lastName;
        this.lastNameElement = lastNameElement;
    }

    public void updateBirthCountry(String birthCountry)
    {

        if (birthCountryElement == null)
        {
            birthCountryElement = entryPoint.getOwnerDocument().createElement("span");
            birthCountryElement.setAttribute("itemprop", "birthCountry");
            entryPoint.appendChild(birthCountryElement);
        }
        this.birthCountry = birthCountry;

        // appendChild adds to the existing children instead of replacing them, so the
        // removeFirstChildIfPresent call before it is what stops old values from piling up in the
        // span.
        XhtmlUtils.removeFirstChildIfPresent(birthCountryElement);
        // A CDATA section keeps characters such as & and < in the value literal when the document
        // is serialized.
        birthCountryElement.appendChild(entryPoint.getOwnerDocument().createCDATASection(this.birthCountry));
    }

    public void updateBirthDate(Date birthDate)
    {
        if (birthDateElement == null)
        {
            birthDateElement = entryPoint.getOwnerDocument().createElement("span");
            birthDateElement.setAttribute("itemprop", "birthDate");
            entryPoint.appendChild(birthDateElement);
        }
        this.birthDate = birthDate;

        XhtmlUtils.removeFirstChildIfPresent(birthDateElement);
        DateFormat formatter;
        // The US locale and fixed pattern make 7 March 1985 become 1985-03-07 whatever the device
        // locale; setTextContent then replaces any remaining children.
        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        birthDateElement.setTextContent(formatter.format(this.birthDate));

    }

    public void updateBirthLocality(String birthLocality)
    {
        if (birthLocalityElement == null)
        {
            birthLocalityElement = entryPoint.getOwnerDocument().createElement("span");
            birthLocalityElement.setAttribute("itemprop", "birthLocality");
            entryPoint.appendChild(birthLocalityElement);
        }
        this.birthLocality = birthLocality;

        XhtmlUtils.removeFirstChildIfPresent(birthLocalityElement);
        birthLocalityElement.appendChild(entryPoint.getOwnerDocument().createCDATASection(this.birthLocality));

    }

    /**
     * buBirthState must be non-null, because its abbreviation is read to produce the element text.
     */
    public void updateBirthState(USState buBirthState)
    {
        if (birthStateElement == null)
        {
            birthStateElement = entryPoint.getOwnerDocument().createElement("span");
            birthStateElement.setAttribute("itemprop", "birthRegion");
            entryPoint.appendChild(birthStateElement);
        }

        birthStateElement.setTextContent(buBirthState.getAbbreviation());
        this.birthState = buBirthState;
    }

    public void updateFirstName(String firstName)
    {

        if (firstNameElement == null)
        {
            firstNameElement = entryPoint.getOwnerDocument().createElement("span");
            firstNameElement.setAttribute("itemprop", "givenName");
            entryPoint.appendChild(firstNameElement);
        }

        this.firstName = firstName;

        XhtmlUtils.removeFirstChildIfPresent(firstNameElement);
        // A null first name leaves the span empty instead of adding a CDATA section, while the
        // field above is still set to null.
        if (firstName != null)
        {
            firstNameElement.appendChild(entryPoint.getOwnerDocument().createCDATASection(firstName));
        }

    }

    public void updateGender(String myGender)
    {
        if (genderElement == null)
        {
            genderElement = entryPoint.getOwnerDocument().createElement("span");
            genderElement.setAttribute("itemprop", "honorificPrefix");
            entryPoint.appendChild(genderElement);
        }

        this.gender = myGender;

        XhtmlUtils.removeFirstChildIfPresent(genderElement);
        genderElement.appendChild(entryPoint.getOwnerDocument().createCDATASection(this.gender));

    }

    public void updateJob(String myJob)
    {
        if (jobElement == null)
        {
            jobElement = entryPoint.getOwnerDocument().createElement("span");
            jobElement.setAttribute("itemprop", "jobTitle");
            entryPoint.appendChild(jobElement);
        }

        this.job = myJob;

        XhtmlUtils.removeFirstChildIfPresent(jobElement);
        jobElement.appendChild(entryPoint.getOwnerDocument().createCDATASection(this.job));

    }

    public void updateLastName(String lastName)
    {
        if (lastNameElement == null)
        {
            lastNameElement = entryPoint.getOwnerDocument().createElement("span");
            lastNameElement.setAttribute("itemprop", "familyName");
            entryPoint.appendChild(lastNameElement);
        }

        this.lastName = lastName;

        XhtmlUtils.removeFirstChildIfPresent(lastNameElement);
        // As in updateFirstName, a null value leaves the span empty and adds nothing.
        if (lastName != null)
        {
            lastNameElement.appendChild(entryPoint.getOwnerDocument().createCDATASection(lastName));
        }

    }
}
