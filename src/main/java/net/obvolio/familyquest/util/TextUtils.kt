/*
 * Builds styled text for views: MD5 hex digests, colour, underline and bold markup, and inline
 * image spans placed over a TextView's existing text. The markup helpers wrap the input in a tag
 * and parse it with HtmlCompat in legacy mode, so any HTML already in the input is parsed as well.
 * The image helpers copy the view's text into a SpannableStringBuilder, cover the located
 * characters with VerticalImageSpan drawables sized to the given bounds, and set the result back
 * as spannable text.
 */
package net.obvolio.familyquest.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.view.customview.VerticalImageSpan
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object TextUtils {
    @Throws(NoSuchAlgorithmException::class)
    fun generateMD5(data: String): String {
        // Throws NoSuchAlgorithmException if MD5 is unavailable; @Throws declares this for Java
        // callers.
        val code = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8 by default, so the same string always hashes the
        // same way.
        code.update(data.toByteArray())
        val generatedCode = code.digest()
        val buffer = StringBuffer()
        for (b in generatedCode)
            // Each byte is written as two hex digits, with a leading zero where needed, so the
            // result is always 32 characters; e.g. byte 0x0A appends "0a".
            buffer.append(String.format("%02x", b.toInt() and 0xFF))
        return buffer.toString()
    }

    fun getColoredText(text: String, @ColorRes colorResId: Int): CharSequence {
        // The resolved colour is inserted into the attribute as its decimal Int value.
        return HtmlCompat.fromHtml(
            "<font color=\"${ContextCompat.getColor(app, colorResId)}\">$text</font>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    fun getUnderlinedText(text: String): CharSequence {
        return HtmlCompat.fromHtml("<u>$text</u>", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun getBoldText(text: String): Spanned {
        return HtmlCompat.fromHtml("<b>$text</b>", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * The first occurrence of hiddenChar becomes the opening tag, and the next one becomes the
     * closing tag. For example, "*" in "Hi *Ann* now" gives "Hi <b>Ann</b> now".
     */
    fun boldifyBetweenHiddenChar(hiddenChar: String, text: String): CharSequence {
        return HtmlCompat.fromHtml(text
            .replaceFirst(hiddenChar, "<b>")
            .replaceFirst(hiddenChar, "</b>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun addImageToTextView(
        textView: TextView,
        atText: String,
        imgSrc: Int,
        imgWidth: Int,
        imgHeight: Int,
        rotate: Float? = null
    ) {
        val ssb = SpannableStringBuilder(textView.text)

        // Leaves the view unchanged if the drawable cannot be loaded or rotated.
        var drawable = ContextCompat.getDrawable(textView.context, imgSrc) ?: return
        if (rotate != null) {
            drawable = DisplayUtils.getRotateDrawable(drawable, rotate) ?: return

        }
        // mutate gives this drawable its own state, so changes are not shared with other drawables
        // loaded from the same resource.
        drawable.mutate()
        drawable.setBounds(0, 0, imgWidth, imgHeight)
        // atText must occur in the text, and only its first occurrence is covered by the image.
        val startIndexOfLink = textView.text.indexOf(atText)
        ssb.setSpan(
            VerticalImageSpan(drawable),
            startIndexOfLink,
            startIndexOfLink + atText.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // SPANNABLE keeps the image span attached when the text is set.
        textView.setText(ssb, TextView.BufferType.SPANNABLE)
    }

    fun addTwoImageToTextView(textView: TextView, atText: String, imgSrc1: Int, imgSrc2: Int, imgWidth: Int, imgHeight: Int) {
        val ssb = SpannableStringBuilder(textView.text)
        // If either drawable cannot be loaded, the view is left unchanged.
        var firstDrawable = ContextCompat.getDrawable(textView.context, imgSrc1) ?: return
        var secondDrawable = ContextCompat.getDrawable(textView.context, imgSrc2) ?: return

        firstDrawable.mutate()
        secondDrawable.mutate()
        firstDrawable.setBounds(0, 0, imgWidth, imgHeight)
        secondDrawable.setBounds(0, 0, imgWidth, imgHeight)

        // The text must contain at least one '+', or parts[1] is out of range.
        val  parts = textView.text.split("+")
        // Both spans start at a '+', and atText only sets each span's length. For example, "A+B+C"
        // with atText "+" splits into A, B and C, which gives starts 1 and 3, one at each '+'.
        val startIndexOfLink = parts[0].length
        val startIndexOfLink2 = parts[0].length + parts[1].length + 1 //Adjust 1 extra for symbol

        ssb.setSpan(
            VerticalImageSpan(firstDrawable),
            startIndexOfLink,
            startIndexOfLink + atText.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // startIndexOfLink2 is the index of the second '+', so the text needs two of them for this
        // span to fit.
        ssb.setSpan(
            VerticalImageSpan(secondDrawable),
            startIndexOfLink2,
            startIndexOfLink2 + atText.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        textView.setText(ssb, TextView.BufferType.SPANNABLE)
    }
}
