/*
 * Carries a Facebook Profile plus email, gender and access profile strings, so they can pass
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package group.flowbird.mpp.model.customer;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.Profile;

/**
 * Holds profile information of a user logged in via Facebook.
 */
public class FBProfile implements Parcelable
{
    private Profile profile;
    private String email;
    private String gender;
    private String accessProfile;

    /**
     * Empty instance for callers that fill the fields through the setters.
     */
    public FBProfile()
    {

    }

    public String getAccessProfile()
    {
        return accessProfile;
    }

    public String getEmail()
    {
        return email;
    }

    public String getGender()
    {
        return gender;
    }

    public Profile getProfile()
    {
        return profile;
    }

    public void setAccessProfile(String accessProfile)
    {
        this.accessProfile = accessProfile;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setProfile(Profile profile)
    {
        this.profile = profile;
    }



    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Fields are written in the order profile, email, gender, accessProfile. The Parcel
        // constructor reads them in the same order, and changing one side without the other
        // assigns values to the wrong fields.
        dest.writeParcelable(this.profile, flags);
        dest.writeString(this.email);
        dest.writeString(this.gender);
        dest.writeString(this.accessProfile);
    }

    protected FBProfile(Parcel in)
    {
        // Profile's class loader is passed so the nested Parcelable can be resolved when it is
        // read back.
        this.profile = in.readParcelable(Profile.class.getClassLoader());
        this.email = in.readString();
        this.gender = in.readString();
        this.accessProfile = in.readString();
    }

    /**
     * Android reads this static field to recreate FBProfile objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FBProfile> CREATOR = new Parcelable.Creator<FBProfile>()
    {
        @Override
        public FBProfile createFromParcel(Parcel source)
        {
            return new FBProfile(source);
        }

        @Override
        public FBProfile[] newArray(int size)
        {
            return new FBProfile[size];
        }
    };
}
