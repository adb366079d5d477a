/*
 * A BasicNameValuePair that also declares Serializable, so name-value pairs can go through Java
 * serialization. It adds no behavior of its own.
 */
package group.flowbird.mpp.reimpl;

import java.io.Serializable;

import org.apache.http.message.BasicNameValuePair;

public class OurNameValuePair extends BasicNameValuePair implements Serializable {

private static final long serialVersionUID = -9130793572420416765L;
	
	public OurNameValuePair(String name, String value) {
		super(name, value);
	}

}
