package group.flowbird.mpp.utils.hong_kong

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.IOException

class ImageSurfaceView(context: Context, private val camera: Camera) : SurfaceView(context),
    SurfaceHolder.Callback {
    private val holder: SurfaceHolder

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // Runs only once the surface exists, since setPreviewDisplay needs it. The preview is
            // turned 90 degrees.
            camera.setDisplayOrientation(90)
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    /**
     * The preview is stopped here; the camera is released once the view is detached from the window.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera.stopPreview()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        camera.release()
    }

    init {
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder()
        holder.addCallback(this)
    }
}
