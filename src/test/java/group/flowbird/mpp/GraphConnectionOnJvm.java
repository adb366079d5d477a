package group.flowbird.mpp;

import com.facebook.GraphRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The connection the Facebook SDK opens for a Graph request, as Android's HttpURLConnection takes it
 * (registered in robolectric.properties). The SDK asks every connection for chunked streaming; Android
 * ignores that for a GET, while the JVM's HttpURLConnection then refuses to read the answer ("cannot
 * write to a URLConnection if doOutput=false"). So on the JVM the connection keeps the SDK's headers
 * and is left unchunked.
 */
@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class GraphConnectionOnJvm {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", userAgent());
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }

    private static String userAgent() {
        try {
            Method m = GraphRequest.class.getDeclaredMethod("getUserAgent");
            m.setAccessible(true);
            return (String) m.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
