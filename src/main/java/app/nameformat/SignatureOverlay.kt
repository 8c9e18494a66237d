package app.nameformat

import android.content.Context
import android.graphics.Bitmap
import android.text.style.ImageSpan

/** A name-template part drawn as a chip image inside the template text; type is its NameTemplateType value. */
class SignatureOverlay(context: Context, bitmap: Bitmap, val type: Int) : ImageSpan(context, bitmap)
