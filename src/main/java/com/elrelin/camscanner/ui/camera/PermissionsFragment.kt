/*
 * Checks camera permissions before the capture flow starts and routes to the right screen. In
 * onCreate, if every permission in PermissionConfig.CAMERA_PERMISSIONS is granted, it navigates
 * once the fragment is started. Otherwise it asks the system and then either navigates on grant or
 * leaves the screen on denial. The destination comes from the captureMode of the CaptureViewModel
 * taken from the CameraActivity host in onAttach and released in onDetach. Each navigation pops
 * this fragment off the back stack, so Back never lands here again.
 */
package com.elrelin.camscanner.ui.camera

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import capture.CaptureMode
import capture.CaptureViewModel
import capture.PermissionConfig
import com.elrelin.pdf.camera.scanner.R

class PermissionsFragment : Fragment() {
    /**
     * Null before onAttach, after onDetach, or when the host is not a CameraActivity. A null value
     * makes navigateAfterPermissions take its else branch.
     */
    var captureState: CaptureViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach runs before onCreate, so captureState is already set when this navigates.
        // The navigation waits for the start, by which time the host has read its intent's mode.
        if (!hasPermissions(requireContext())) {
            // The answer arrives in onRequestPermissionsResult under this same request code.
            requestPermissions(PermissionConfig.CAMERA_PERMISSIONS, PermissionConfig.REQUEST_CODE)
        } else {
            lifecycleScope.launchWhenStarted { navigateAfterPermissions() }
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionConfig.REQUEST_CODE) {
            // Only the first result is checked. An empty grantResults array gives null from
            // firstOrNull, so it counts as denied.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Permission request granted", Toast.LENGTH_SHORT).show()
                navigateAfterPermissions()
            } else {
                Toast.makeText(context, "Permission request denied", Toast.LENGTH_SHORT).show()
                // On denial this fragment offers no other path, so it backs out of the screen.
                activity?.onBackPressed()
            }
        }
    }

    fun navigateAfterPermissions() {
        // ADD, NEW and RETAKE open the camera; EDIT opens scanDetectFragment instead.
        when (captureState?.captureMode) {
            CaptureMode.CAPTURE_ADD,
            CaptureMode.CAPTURE_NEW,
            CaptureMode.CAPTURE_RETAKE,
            -> {
                // Inclusive popUpTo removes permissions_fragment itself along with anything above
                // it.
                val options =
                    NavOptions.Builder()
                        .setPopUpTo(R.id.permissions_fragment, true)
                        .build()
                findNavController()
                    .navigate(
                        R.id.camera_fragment,
                        bundleOf(),
                        options,
                    )
            }

            // Editing goes straight to the detection screen without taking a new picture.
            CaptureMode.CAPTURE_EDIT -> {
                val options =
                    NavOptions.Builder()
                        .setPopUpTo(R.id.permissions_fragment, true)
                        .build()
                findNavController()
                    .navigate(
                        R.id.scanDetectFragment,
                        bundleOf(),
                        options,
                    )
            }

            // No known capture mode: fall back to the camera screen
            else -> {
                val options =
                    NavOptions.Builder()
                        .setPopUpTo(R.id.permissions_fragment, true)
                        .build()
                findNavController()
                    .navigate(
                        R.id.camera_fragment,
                        bundleOf(),
                        options,
                    )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a CameraActivity host supplies the view model.
        if (context is CameraActivity) {
            captureState = context.getCaptureViewModel()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference means a detached fragment keeps nothing from its former activity.
        captureState = null
    }

    companion object {
        /**
         * True only when every listed permission is granted. Over an empty array, all returns
         * true.
         */
        fun hasPermissions(context: Context): Boolean =
            PermissionConfig.CAMERA_PERMISSIONS.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
    }
}
