package drive

import com.google.api.services.drive.Drive

/** The Drive client of the signed-in Google account. */
class DriveService(val drive: Drive)
