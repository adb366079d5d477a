package group.flowbird.mpp.views;

/**
 * An image view whose picture is downloaded from a URL, showing a default image until it arrives
 * or when the download fails.
 */
public interface RemoteImageViewInterface {

    void cancelLoading();

    void resetImageToDefault();

    void setDefaultImageResource(int resId);

    void setDefaultImageResource(int resId, boolean preserveScaleType);

    void setListener(RemoteImageViewListener listener);

    void startLoading(String url, boolean force);

    void startLoading(String url, boolean forceSquare, String logTag);

    void startLoading(String url, boolean forceSquare, String logTag, boolean forceLoad);
}
