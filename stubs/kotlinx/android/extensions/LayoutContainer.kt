// Stand-in for the Kotlin Android Extensions' LayoutContainer (kotlinx.android.extensions), which
// comes with a compiler plugin Maven cannot run: a class that holds the root view of its layout.
package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
