/*
 * Opens the default camera with the deprecated android.hardware.Camera API when the view is
 * created and places an ImageSurfaceView built from it in the camera_preview frame, replacing
 * whatever it held; toolbar, close button and QR window handling come from the base class.
 */
package group.flowbird.mpp.fragments.hong_kong

import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.hong_kong.ImageSurfaceView

@Suppress("DEPRECATION")
class HKQRScannerFragmentOld : QRScannerBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            var cam: Camera? = null
            try {
                // Camera.open() gives the first back-facing camera or null; a thrown error is
                // printed and leaves cam null, so no preview view is added.
                cam = Camera.open()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            cam?.let {
                val surfaceView = ImageSurfaceView(context, it)
                requireView().findViewById<FrameLayout>(R.id.camera_preview).removeAllViews()
                requireView().findViewById<FrameLayout>(R.id.camera_preview).addView(surfaceView)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_hk_qr_scanner_old, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
