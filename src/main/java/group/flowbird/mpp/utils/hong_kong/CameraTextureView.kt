/*
 * A TextureView that shrinks its measured size to a width-to-height ratio set through
 * setAspectRatio. The ratio starts at 0 by 0, which keeps the full size from the measure specs.
 * Setting a different ratio stores it and requests a layout, so that onMeasure fits the largest
 * box of that ratio inside the given size.
 */
package group.flowbird.mpp.utils.hong_kong

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class CameraTextureView : TextureView {
    private var aspectWidth = 0
    private var aspectHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var realWight = MeasureSpec.getSize(widthMeasureSpec)
        var realHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (0 == aspectWidth || 0 == aspectHeight) {
            setMeasuredDimension(realWight, realHeight)
        } else {
            // With a 4:3 ratio and a 1000 by 1000 spec, 1000 < 1333, so the height becomes 750 and
            // the result is 1000 by 750. Integer division rounds down.
            if (realWight < realHeight * aspectWidth / aspectHeight) {
                realHeight = realWight * aspectHeight / aspectWidth
            } else {
                realWight = realHeight * aspectWidth / aspectHeight
            }
            setMeasuredDimension(realWight, realHeight)
        }

    }

    fun setAspectRatio(width: Int, height: Int) {
        // Zero passes this check, and a zero side turns the ratio fitting off.
        require(!(width < 0 || height < 0)) { "Size cannot be negative." }
        if (aspectWidth != width || aspectHeight != height) {
            aspectWidth = width
            aspectHeight = height
            requestLayout()
        }
    }
}
