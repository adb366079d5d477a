/*
 * Shows a live camera2 preview from the first listed camera in a texture view for QR scanning.
 * onResume starts a background thread and opens the camera, either at once if the texture is ready
 * or through textureListener when it becomes ready. openCamera records previewSize and asks
 * CameraManager to open the device, and stateCallback keeps the device and builds a capture
 * session. The session's onConfigured sets the view's aspect ratio and starts a repeating preview
 * request. onPause stops the thread and closes the device, so every resume reopens the camera from
 * scratch.
 */
package group.flowbird.mpp.fragments.hong_kong

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.hong_kong.HKMainActivity
import group.flowbird.mpp.utils.hong_kong.CameraTextureView

class HKQRScannerFragment : QRScannerBaseFragment() {

    private var cameraDevice: CameraDevice? = null
    private var previewSize: Size? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    private var cameraCaptureSessions: CameraCaptureSession? = null
    private var backgroundHandler: Handler? = null
    private var backgroundThread: HandlerThread? = null

    /**
     * The camera is opened only once the surface exists; returning false from
     * onSurfaceTextureDestroyed leaves releasing the SurfaceTexture to the client instead of the
     * TextureView.
     */
    private val textureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            openCamera()
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) { }
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return false
        }
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) { }
    }

    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            // onOpened arrives asynchronously, so if the fragment has been paused meanwhile the
            // device is closed straight away rather than held after onPause has cleaned up.
            if (!isResumed) {
                camera.close()
                return
            }
            // A second open can happen when both onResume and the texture listener call
            // openCamera; closing the old device first keeps only one held.
            cameraDevice?.close()
            cameraDevice = camera
            createCameraPreviewSession()
        }

        override fun onDisconnected(camera: CameraDevice) {
            cameraDevice?.close()
        }

        override fun onError(camera: CameraDevice, error: Int) {
            // Clearing the reference makes the null check in onConfigured stop a session that
            // finishes after the error.
            cameraDevice?.close()
            cameraDevice = null
        }
    }

    private fun createCameraPreviewSession() {
        try {
            if (cameraDevice == null) return
            // The surface texture is present here because openCamera runs only once the texture is
            // available; previewSize was set by that same openCamera call.
            val texture = requireView().findViewById<CameraTextureView>(R.id.texture_view).surfaceTexture!!
            texture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
            val surface = Surface(texture)

            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder!!.addTarget(surface)

            // The session has a single output, the preview surface; the null handler delivers its
            // callbacks on the calling thread's looper.
            cameraDevice!!.createCaptureSession(
                listOf(surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // The device may have been closed and cleared between asking for the
                        // session and its configuration.
                        if (cameraDevice == null) {
                            return
                        }
                        cameraCaptureSessions = session
                        val size = choosePreviewSize()
                        // The pair is passed swapped: a first JPEG size of 4000x3000 gives
                        // setAspectRatio(3000, 4000).
                        size?.let { requireView().findViewById<CameraTextureView>(R.id.texture_view).setAspectRatio(it.second, it.first) }
                        updatePreview()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        Log.e(HKQRScannerFragment::class.java.name, "configuration failed")
                    }
                }, null
            )
        } catch (e: CameraAccessException) {
            e.message?.let {
                Log.e(HKQRScannerFragment::class.java.name, it)
            }
        }
    }

    /**
     * Returns the first JPEG output size as (width, height), or null when there is no device,
     * activity, camera manager or stream map, when the size list is empty, or when reading the
     * characteristics throws.
     */
    private fun choosePreviewSize(): Pair<Int, Int>? {
        cameraDevice?.let { device ->
            (activity as HKMainActivity?)?.let { activity ->
                val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager?
                manager?.let {
                    try {
                        val characteristics = it.getCameraCharacteristics(device.id)

                        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                        map?.getOutputSizes(ImageFormat.JPEG)?.let { size ->
                            if (size.isNotEmpty()) {
                                // This return leaves the whole function from inside the let
                                // lambdas.
                                return  Pair(size[0].width, size[0].height)
                            }
                        }
                    } catch (e: CameraAccessException) {
                        e.message?.let {
                            Log.e(HKQRScannerFragment::class.java.name, it)
                        }
                    }
                }
            }
        }
        return null
    }

    private fun openCamera() {
        (activity as HKMainActivity?)?.let { activity ->
            val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            try {
                val cameraId = manager.cameraIdList[0]
                val map = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                // The first SurfaceTexture output size becomes the buffer size used later by
                // createCameraPreviewSession.
                previewSize = map.getOutputSizes(SurfaceTexture::class.java)[0]
                manager.openCamera(cameraId, stateCallback, null)
            } catch (e: CameraAccessException) {
                e.message?.let {
                    Log.e(HKQRScannerFragment::class.java.name, it)
                }
            }
        }
    }

    private fun updatePreview() {
        previewRequestBuilder?.let {
            // CONTROL_MODE_AUTO lets the camera's automatic exposure, focus and white balance
            // routines run for every preview frame.
            previewRequestBuilder!!.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
            try {
                // The repeating request keeps frames flowing to the texture until the session is
                // closed or replaced; no capture callback is passed, so nothing is reported per
                // frame.
                cameraCaptureSessions!!.setRepeatingRequest(previewRequestBuilder!!.build(), null, backgroundHandler)
            } catch (e: CameraAccessException) {
                e.message?.let {
                    Log.e(HKQRScannerFragment::class.java.name, it)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // quitSafely lets queued messages finish, and join waits for the thread to end before the
        // references are cleared; if join is interrupted they stay set.
        backgroundThread!!.quitSafely()
        try {
            backgroundThread!!.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            e.message?.let {
                Log.e(HKQRScannerFragment::class.java.name, it)
            }
        }
        // Closing the device also ends its capture session, so the repeating preview stops here.
        if (cameraDevice != null) {
            cameraDevice!!.close()
            cameraDevice = null
        }
    }

    override fun onResume() {
        super.onResume()
        // A new thread is made on each resume because onPause ends the previous one.
        backgroundThread = HandlerThread("Camera Background")
        backgroundThread!!.start()
        backgroundHandler = Handler(backgroundThread!!.looper)

        // When the texture is already available, for example after a pause,
        // onSurfaceTextureAvailable will not fire again, so the camera is opened directly.
        if (requireView().findViewById<CameraTextureView>(R.id.texture_view).isAvailable) {
            openCamera()
        } else {
            requireView().findViewById<CameraTextureView>(R.id.texture_view).surfaceTextureListener = textureListener
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Installing the listener here means the first time the texture becomes available it calls
        // openCamera.
        requireView().findViewById<CameraTextureView>(R.id.texture_view).surfaceTextureListener = textureListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_hk_qr_scanner, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
