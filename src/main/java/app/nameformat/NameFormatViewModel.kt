/*
 * Backs a file-name template editor, where the template is an ordered list of NameTemplatePart:
 * text parts are literal and every other type is a date or time field shown in the editor as an
 * image span. loadTemplate reads the saved JSON, or a built-in default, rebuilds the editor text
 * with overlay spans and publishes it. Each later edit goes through onTextChanged, which
 * re-derives the parts from the spans in the Editable. After either path, validate flags a
 * template that has only blank text and refreshes the part picker, and updateFileName renders a
 * sample name for the current time. saveTemplate writes the parts back as JSON only when the last
 * validation passed.
 */
package app.nameformat

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.model.NameTemplatePart
import app.model.NameTemplateType
import app.pdf2.AnalyticsLogger
import app.pdf2.AppSettings
import app.pdf2.DateFormatter
import com.elrelin.pdf.camera.scanner.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Calendar
import app.livedata.SingleLiveEvent

class NameFormatViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Editor content built by loadTemplate; non-text parts carry a SignatureOverlay span.
     */
    private val _previewText: MutableLiveData<Spannable> = MutableLiveData<Spannable>()
    /**
     * Carries a single part built by showPart, separate from the full preview text.
     */
    val previewEvent: SingleLiveEvent<Spannable> = SingleLiveEvent<Spannable>()
    private val _fileName: MutableLiveData<String> = MutableLiveData<String>()
    private val _fileTimestamp: MutableLiveData<String> = MutableLiveData<String>()
    private val _availableParts: MutableLiveData<List<NameTemplatePart>> = MutableLiveData<List<NameTemplatePart>>()
    private val _formatInvalid: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    /**
     * Overlay spans of the last parsed Editable, sorted by start position.
     */
    var spans: List<SignatureOverlay> = emptyList()
    /**
     * Type codes of the spans found by the last parse; refreshAvailableParts hides these from the
     * picker.
     */
    val usedTypes: MutableList<Int> = ArrayList()
    private val defaultParts = arrayOf<NameTemplatePart>(
        NameTemplatePart(NameTemplateType.TypeDay.value, "Day"),
        NameTemplatePart(NameTemplateType.TypeMonth.value, "Month"),
        NameTemplatePart(NameTemplateType.TypeYear.value, "Year"),
        NameTemplatePart(NameTemplateType.TypeText.value, "My Docs")
    )
    /**
     * Current template in display order; rewritten by parseEditable and loadTemplate and read by
     * validation, the sample name, isModified and save.
     */
    private val templateParts: MutableList<NameTemplatePart> = ArrayList()
    private val gson = Gson()
    /**
     * The TypeToken keeps the generic element type, so Gson builds NameTemplatePart objects rather
     * than untyped maps.
     */
    val listType: Type =
        object : TypeToken<Collection<NameTemplatePart>>() {
        }.type

    /**
     * Returns a fresh list on each call, so callers can remove entries without touching shared
     * state.
     */
    private fun getAllParts(): List<NameTemplatePart> {
        return mutableListOf(
            NameTemplatePart(NameTemplateType.TypeDay.value, "Day"),
            NameTemplatePart(NameTemplateType.TypeMonth.value, "Month"),
            NameTemplatePart(NameTemplateType.TypeYear.value, "Year"),
            NameTemplatePart(NameTemplateType.TypeHour.value, "Hour"),
            NameTemplatePart(NameTemplateType.TypeMinute.value, "Minutes"),
            NameTemplatePart(NameTemplateType.TypeSecond.value, "Second"),
            NameTemplatePart(NameTemplateType.TypeMillis.value, "Millis")
        )
    }

    /**
     * Rebuilds templateParts from the Editable: each gap of plain text before a span becomes a
     * text part, and each span becomes a part with its own type and covered text. Example: 'A',
     * then a Day span, then '-', then a Month span yields Text 'A', Day, Text '-', Month, with no
     * trailing text part since nothing follows.
     */
    private fun parseEditable(editable: Editable) {
        spans =
            editable.getSpans(0, editable.length, SignatureOverlay::class.java).toList()
        // getSpans does not promise text order, so the spans are sorted by start to walk the text
        // left to right.
        spans =
            spans.sortedWith(SpanStartComparator(editable))
        // Both lists are rebuilt from scratch, so parts whose spans were deleted disappear.
        usedTypes.clear()
        templateParts.clear()
        var start = 0

        for (span in spans) {
            val previousText: String = editable.subSequence(start, editable.getSpanStart(span))
                .toString()
            // An empty gap, as between two adjacent spans, adds no text part.
            if (previousText.length > 0) templateParts.add(
                NameTemplatePart(
                    NameTemplateType.TypeText.value,
                    previousText
                )
            )
            templateParts.add(
                NameTemplatePart(
                    span.type,
                    editable.subSequence(editable.getSpanStart(span), editable.getSpanEnd(span))
                        .toString()
                )
            )
            // The next gap starts where this span ends.
            start = editable.getSpanEnd(span)
            usedTypes.add(span.type)
        }
        val lastText = editable.subSequence(start, editable.length).toString()
        if (lastText.length > 0) {
            // edit text after item
            templateParts.add(
                NameTemplatePart(
                    NameTemplateType.TypeText.value,
                    lastText
                )
            )
        }
    }

    /**
     * The view is never attached to a window, so it is measured with UNSPECIFIED to take its
     * natural size and laid out by hand before its drawing cache can be read as a bitmap.
     */
    private fun viewToBitmap(view: View): Bitmap {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.setDrawingCacheEnabled(true)
        val bitmap = view.drawingCache
        return bitmap
    }

    /**
     * Called on each edit; a null Editable skips parsing, so validation and the sample name use
     * the previous parts.
     */
    fun onTextChanged(editable: Editable?) {
        if (editable != null) {
            parseEditable(editable)
        }
        validate()
        updateFileName()
    }

    /**
     * Builds one overlay span for a picked part and emits it through previewEvent for observers.
     */
    fun showPart(namePart: NameTemplatePart) {
        val spannable = buildSpannable(getApplication(), namePart.textValue, namePart.typeCode)
        previewEvent.value = spannable
    }

    /**
     * One Calendar instant feeds every date part and the timestamp, so they agree; text parts are
     * copied as they are.
     */
    private fun updateFileName() {
        val builder = StringBuilder()
        val now = Calendar.getInstance().time
        for (part in templateParts) {
            if (part.typeCode == NameTemplateType.TypeText.value) {
                builder.append(part.textValue)
            } else {
                builder.append(DateFormatter.formatDatePart(part.typeCode, now))
            }
        }
        _fileName.value = builder.toString()
        _fileTimestamp.value = DateFormatter.formatTimestamp(now.getTime())
    }

    /**
     * Renders the text in the item layout to a bitmap and wraps it in a SignatureOverlay that
     * carries the part type. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
     * span, so parseEditable reads that text as separate text parts.
     */
    private fun buildSpannable(context: Context, text: String, type: Int): Spannable {
        val view = createItemView(context, text)
        val bitmap = viewToBitmap(view)
        val overlayText = SignatureOverlay(context, bitmap, type)
        val spannable = SpannableString(text)
        spannable.setSpan(overlayText, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun createItemView(context: Context, text: String): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_name, null)
        val textView = itemView.findViewById<TextView>(R.id.textView)
        textView.text = text
        return itemView
    }

    /**
     * A template is invalid when it has no parts, or when it has only text parts whose joined text
     * is blank. Example: a single text part of two spaces is invalid, while any date part makes
     * the template valid whatever the text.
     */
    fun validate() {
        var isInvalid = true

        if (!templateParts.isEmpty()) {
            var hasCustomPart: NameTemplatePart? = null
            for (part in templateParts) {
                if (part.typeCode != NameTemplateType.TypeText.value) {
                    hasCustomPart = part
                    break
                }
            }
            if (hasCustomPart == null) {
                val builder = StringBuilder()
                for (part in templateParts) {
                    builder.append(part.textValue)
                }
                isInvalid = builder.trim().isBlank()
            } else {
                isInvalid = false
            }
        }
        _formatInvalid.value = isInvalid
        // The picker is refreshed after every validation, since both follow the same change.
        refreshAvailableParts()
    }

    /**
     * Keeps every part from getAllParts whose type is not in usedTypes, so a field already in the
     * editor is not offered again.
     */
    private fun refreshAvailableParts() {
        val availableParts: MutableList<NameTemplatePart> =
            getAllParts().toMutableList()
        val iter = availableParts.iterator()
        while (iter.hasNext()) {
            val part = iter.next()
            val indexOf = usedTypes.indexOf(part.typeCode)
            if (indexOf != -1) {
                // remove used part
                iter.remove()
            }
        }
        _availableParts.value = availableParts
    }

    /**
     * Compares the stored JSON with the current parts serialized by the same Gson, ignoring
     * surrounding whitespace.
     */
    val isModified: Boolean
        get() {
            val format: String = AppSettings.fileNameFormatJson
            val currentFormat: String = gson.toJson(templateParts)
            return format.trim() != currentFormat.trim()
        }

    /**
     * Loads the saved template into templateParts and builds the editor text from it: text parts
     * are appended as they are, and each other part as an overlay span. Publishes the preview,
     * then validates and renders the sample name.
     */
    fun loadTemplate() {
        // Only logs the missing setting; loading goes on with the value read below.
        if (!AppSettings.hasFileNameFormatJson()) {
            AnalyticsLogger.getInstance().logEvent2(
                getApplication(),
                "event_not_found_file_name_format",
                ""
            )
        }

        // The built-in default's labels read Year-Month-Day Hour:Minutes:Second.Millis followed by
        // .ScanFile.
        val savedFormat = AppSettings.fileNameFormatJson
        // fall back to the default format when nothing usable is saved
        val json = if (savedFormat.isBlank()) {
            "[{\"text\":\"Year\",\"type\":2},{\"text\":\"-\",\"type\":8},{\"text\":\"Month\",\"type\":1},{\"text\":\"-\",\"type\":8},{\"text\":\"Day\",\"type\":0},{\"text\":\" \",\"type\":8},{\"text\":\"Hour\",\"type\":3},{\"text\":\":\",\"type\":8},{\"text\":\"Minutes\",\"type\":4},{\"text\":\":\",\"type\":8},{\"text\":\"Second\",\"type\":5},{\"text\":\".\",\"type\":8},{\"text\":\"Millis\",\"type\":6},{\"text\":\".ScanFile\",\"type\":8}]"
        } else {
            savedFormat
        }

        templateParts.clear()
        // Parts keep the JSON's order, which is the order the preview text is built in.
        templateParts.addAll(gson.fromJson<List<NameTemplatePart>>(json, listType))
        val builder = SpannableStringBuilder()
        for ((index, part) in templateParts.withIndex()) {
            if (part.typeCode == NameTemplateType.TypeText.value) {
                builder.append(part.textValue)
            } else {
                builder.append(
                    buildSpannable(
                        getApplication(),
                        part.textValue,
                        part.typeCode
                    )
                )
            }
        }
        _previewText.value = builder
        validate()
        updateFileName()
    }

    /**
     * The check and the write run on each subscription, not when this is called, so the parts
     * saved are those current at subscribe time. The Completable fails with an error when the last
     * validation marked the format invalid.
     */
    fun saveTemplate(): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            if (_formatInvalid.value!!) {
                emitter.onError(Throwable("Invalid file name format"))
            } else {
                AppSettings.fileNameFormatJson = gson.toJson(templateParts)
                emitter.onComplete()
            }
        }
    }

    val fileName: LiveData<String>
        get() = _fileName

    val fileTimestamp: LiveData<String>
        get() = _fileTimestamp

    val availableParts: LiveData<List<NameTemplatePart>>
        get() = _availableParts

    val previewText: LiveData<Spannable>
        get() = _previewText

    val formatInvalid: LiveData<Boolean>
        get() = _formatInvalid

    /**
     * Orders overlay spans by their start in the given Editable. It is typed over Any so it fits
     * the sort call, and any element that is not an overlay would fail the cast.
     */
    private class SpanStartComparator(private val editable: Editable) : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            return compareValues(
                editable.getSpanStart(o1 as SignatureOverlay),
                editable.getSpanStart(o2 as SignatureOverlay)
            )
        }
    }
}
