package group.flowbird.mpp.views;

/**
 * Used to set listener for different Drawables clicks.
 */
public interface DrawableClickListener {
    /**
     * The clickable views in this package report only LEFT or RIGHT.
     */
    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}
    void onClick(DrawablePosition target);
}
