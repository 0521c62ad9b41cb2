/*
 * Renders a small HTML-like markup as styled text in a TextView. renderHtml first rewrites the
 * text through the entity map in its insertion order, then runs applyStyleSpans once per tag type
 * from 0 to 7. Each pass pairs opening and closing tags, attaches font, size or margin spans to
 * the text between them, and deletes the tags. Fonts are read from assets through a static cache
 * of soft references, and FontSpan draws with them. The public setText(String) is the entry point
 * and falls back to the raw string if rendering throws.
 */
package it.allianz.bonusdrive.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import it.allianz.bonusdrive.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextView extends AppCompatTextView {

    /**
     * Insertion order is replacement order. "\r\n" must come before "\r" so a CRLF becomes one
     * newline, not two. Entities are decoded before tags are parsed, so "&lt;b&gt;" ends up as a
     * real "<b>" tag.
     */
    private static Map<String, String> entities = new LinkedHashMap<>();
    /**
     * Keyed by asset file name and also used as the lock in loadTypeface. Soft references let
     * fonts be reclaimed under memory pressure, after which they are loaded again from assets.
     */
    private static HashMap<String, SoftReference<Typeface>> typefaceCache;

    static {
        // renderHtml also replaces each key in upper case, so "<BR/>" or "&NBSP;" are decoded, but
        // mixed case such as "&Nbsp;" stays as written.
        entities.put("<br/>", "\n");
        entities.put("\r\n", "\n");
        entities.put("\r", "\n");
        entities.put("&gt;", ">");
        entities.put("&lt;", "<");
        entities.put("&bull;", "•");
        entities.put("&#39;", "'");
        entities.put("&euro;", "€");
        entities.put("&#8364;", "€");
        entities.put("&#36;", "$");
        entities.put("&nbsp;", " ");
        entities.put("&rsquo;", "'");
        entities.put("&lsquo;", "'");
        entities.put("&ldquo;", "\"");
        entities.put("&rdquo;", "\"");
        entities.put("&ndash;", "-");
        entities.put("&#95;", "_");
        entities.put("&raquo;", ">>");
        entities.put("&laquo;", "<<");
        entities.put("&hellip;", "...");
        entities.put("&agrave;", "à");
        entities.put("&egrave;", "è");
        entities.put("&igrave;", "ì");
        entities.put("&ograve;", "ò");
        entities.put("&ugrave;", "ù");
        entities.put("&aacute;", "á");
        entities.put("&eacute;", "é");
        entities.put("&iacute;", "í");
        entities.put("&oacute;", "ó");
        entities.put("&uacute;", "ú");
        entities.put("&Agrave;", "À");
        entities.put("&Egrave;", "È");
        entities.put("&Igrave;", "Ì");
        entities.put("&Ograve;", "Ò");
        entities.put("&Ugrave;", "Ù");
        entities.put("&Aacute;", "Á");
        entities.put("&Eacute;", "É");
        entities.put("&Iacute;", "Í");
        entities.put("&Oacute;", "Ó");
        entities.put("&Uacute;", "Ú");
        // Block tags are simply removed, and "<li>" becomes a bare bullet with no space or line
        // break, so list layout depends on newlines already in the source text.
        entities.put("<p>", "");
        entities.put("</p>", "");
        entities.put("<ul>", "");
        entities.put("</ul>", "");
        entities.put("<li>", "\u2022");
        entities.put("</li>", "");

        typefaceCache = new HashMap<>();
    }

    /**
     * Falls back to the theme attribute R.attr.HtmlTextViewStyle for default styling.
     */
    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.HtmlTextViewStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Handles one tag type per call, and an unknown type returns at once. The n-th opening tag
     * found is paired with the n-th closing tag found. Tags not listed in the switch stay in the
     * text.
     */
    private static void applyStyleSpans(Context context, int type, SpannableStringBuilder ssb) {
        Pattern p1 = null;
        Pattern p2 = null;
        boolean resized = false;
        boolean aligned = false;

        switch (type) {
            case 0:
                p1 = Pattern.compile("<u>");
                p2 = Pattern.compile("</u>");
                break;
            case 1:
                p1 = Pattern.compile("<i>");
                p2 = Pattern.compile("</i>");
                break;
            case 2:
                p1 = Pattern.compile("<b>");
                p2 = Pattern.compile("</b>");
                break;
            case 3:
                p1 = Pattern.compile("<h2>");
                p2 = Pattern.compile("</h2>");
                resized = true;
                break;
            case 4:
                p1 = Pattern.compile("<strong>");
                p2 = Pattern.compile("</strong>");
                break;
            case 5:
                p1 = Pattern.compile("<em>");
                p2 = Pattern.compile("</em>");
                break;
            case 6:
                p1 = Pattern.compile("<left>");
                p2 = Pattern.compile("</left>");
                aligned = true;
                break;
            case 7:
                p1 = Pattern.compile("<bold>");
                p2 = Pattern.compile("</bold>");
                break;
        }
        if (p1 == null || p2 == null)
            return;

        // Both matchers scan a snapshot taken before any deletion, so their positions are in
        // original coordinates and must be shifted back by padding.
        Matcher t1 = p1.matcher(ssb.toString());
        Matcher t2 = p2.matcher(ssb.toString());

        int count = 0;
        while (t1.find()) {
            int start;
            int end;
            int padding;
            {
                // tags of the pairs handled before have already been removed from the builder
                padding = ("" + p1.pattern() + p2.pattern()).length() * (count);
                // Example with "<b>A</b> <b>C</b>": each pair removes 3+4=7 characters. The second
                // pair has t1.end()=12 and t2.start()=13, so with padding 7 the span is [5,6),
                // which covers "C" in the already shortened "A <b>C</b>".
                start = t1.end() - padding;
                if (t2.find()) {
                    end = t2.start() - padding;
                } else {
                    // An opening tag with no closing tag ends the pass and stays as literal text.
                    break;
                }
            }

            // If a closing tag comes before its opening tag, the method returns and leaves this
            // and every later tag of this type in the text.
            if (start > end)
                return;

            // Underline, italic/em and bold/strong/bold types only swap the typeface for one
            // loaded from assets, and underline also adds an UnderlineSpan.
            if (!resized && !aligned) {
                Typeface typeface;
                switch (type) {
                    case 0:
                        typeface = loadTypeface(context, "ALSANREG.ttf");
                        ssb.setSpan(new FontSpan("sans-serif", typeface), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ssb.setSpan(new UnderlineSpan(), start, end, 0);
                        break;
                    case 1:
                    case 5:
                        typeface = loadTypeface(context, "ALSANITA.otf");
                        ssb.setSpan(new FontSpan("sans-serif", typeface), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        break;
                    case 2:
                    case 4:
                    case 7:
                        typeface = loadTypeface(context, "ALSANBOL.otf");
                        ssb.setSpan(new FontSpan("sans-serif", typeface), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        break;
                }
            }

            if (resized) {
                int size;
                switch (type) {
                    case 3:
                        Typeface typeface = loadTypeface(context, "ALSANBOL.otf");
                        ssb.setSpan(new FontSpan("sans-serif", typeface), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // h2 gets the bold font plus an absolute pixel size from the dimens
                        // resources.
                        size = context.getResources().getDimensionPixelSize(R.dimen.font_size_22);
                        ssb.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        break;
                }
            }

            if (aligned) {
                int leadingMargin;
                switch (type) {
                    case 6:
                        leadingMargin = context.getResources().getDimensionPixelSize(R.dimen.leading_margin_span);
                        // The left tag indents the enclosed text by a fixed leading margin and
                        // forces normal alignment.
                        ssb.setSpan(new LeadingMarginSpan.Standard(leadingMargin), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        break;
                    default:
                        break;
                }
            }

            // Spans are set before the tags are removed, and SpannableStringBuilder shifts them as
            // text is deleted, so they stay on the enclosed text.
            ssb.delete(t1.start() - padding, t1.start() - padding + p1.pattern().length());
            // the closing tag has moved back by the length of the removed opening tag
            ssb.delete(end - p1.pattern().length(), end + 1);
            count++;
        }
    }

    /**
     * Returns the cached font while its soft reference still holds it; otherwise it creates the
     * font from "fonts/<name>" in assets and caches it again. Synchronising on the map keeps
     * concurrent callers from corrupting it.
     */
    public static Typeface loadTypeface(Context context, String name) {
        synchronized (typefaceCache) {
            SoftReference<Typeface> ref = typefaceCache.get(name);
            Typeface cached = null == ref ? null : ref.get();
            if (null != cached)
                return cached;
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            typefaceCache.put(name, new SoftReference<>(typeface));
            return typeface;
        }
    }

    /**
     * A null text returns without touching the view. Entities are decoded first so that escaped
     * tags become real tags before the style passes.
     */
    public void renderHtml(HtmlTextView htmlTextView, String text) {
        if (text == null)
            return;
        for (Map.Entry<String, String> entity : entities.entrySet()) {
            text = text.replace("" + entity.getKey(), entity.getValue()).replace("" + entity.getKey().toUpperCase(), entity.getValue());
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Each pass rereads the builder, so positions are not affected by tags that earlier passes
        // removed.
        applyStyleSpans(htmlTextView.getContext(), 0, ssb);
        applyStyleSpans(htmlTextView.getContext(), 1, ssb);
        applyStyleSpans(htmlTextView.getContext(), 2, ssb);
        applyStyleSpans(htmlTextView.getContext(), 3, ssb);
        applyStyleSpans(htmlTextView.getContext(), 4, ssb);
        applyStyleSpans(htmlTextView.getContext(), 5, ssb);
        applyStyleSpans(htmlTextView.getContext(), 6, ssb);
        applyStyleSpans(htmlTextView.getContext(), 7, ssb);

        // SPANNABLE keeps the spans applied above.
        htmlTextView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * If any step of rendering throws, the unprocessed string is shown with its tags and entities
     * still in it.
     */
    public void setText(String text) {
        try {
            renderHtml(this, text);
        } catch (Exception e) {
            setText(text, null);
        }
    }

    /**
     * Draws with a given Typeface object rather than a family name, which the base span can only
     * look up by name.
     */
    static class FontSpan extends TypefaceSpan {
        private final Typeface typeface;

        public FontSpan(String family, Typeface tf) {
            super(family);
            typeface = tf;
        }

        /**
         * fake holds the styles the current paint asks for that the new font lacks. For example, a
         * bold paint (style 1) with a regular font (style 0) gives 1 & ~0 = 1, so bold is
         * synthesised. With a bold font the result is 0, and nothing is faked.
         */
        private void applyTypeface(Paint paint, Typeface tf) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            int fake = oldStyle & ~tf.getStyle();

            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyTypeface(ds, typeface);
        }

        /**
         * Applied at measure time too, so measured widths match what is drawn.
         */
        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }
    }
}
