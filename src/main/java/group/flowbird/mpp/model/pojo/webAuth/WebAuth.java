/*
 * Maps the JSON keys token and message onto public fields that Gson reads and writes.
 */
package group.flowbird.mpp.model.pojo.webAuth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebAuth {

    @Expose
    @SerializedName("token")
    public String token;

    @Expose
    @SerializedName("message")
    public String message;

}
