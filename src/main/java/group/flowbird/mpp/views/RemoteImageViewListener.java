package group.flowbird.mpp.views;

/**
 * Given to a RemoteImageViewInterface to follow its downloads.
 */
public interface RemoteImageViewListener {
}
