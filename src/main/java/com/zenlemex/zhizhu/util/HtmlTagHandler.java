/*
 * Turns text inside custom "mystyle" tags into coloured ranges while Html.fromHtml converts markup
 * into an Editable. Html calls handleTag only for tags it does not handle itself, for both the
 * opening and the closing tag. The opening call records the current output length, and the closing
 * call spans from that mark to the new length. Every call also copies the current element's
 * attributes into the shared attributes map through reflection.
 */
package com.zenlemex.zhizhu.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    /**
     * Holds one pending start position at a time, so a second opening "mystyle" before a close
     * replaces it.
     */
    private int startIndex = 0;
    private int stopIndex = 0;
    private static final String TAG_BLUE_FONT = "mystyle";
    /**
     * Keyed by attribute local name; entries stay across tags because nothing here removes them.
     */
    final HashMap<String, String> attributes = new HashMap<>();

    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
        // Runs for every tag Html passes in, opening or closing, before the tag name is checked.
        processAttributes(xmlReader);

        if (tag.equalsIgnoreCase(TAG_BLUE_FONT)) {
            if (opening) {
                startFont(tag,output, xmlReader);
            } else {
                endFont(tag,output, xmlReader);
            }
        }

    }


    public void startFont(String tag, Editable output, final XMLReader xmlReader) {
        startIndex = output.length();
    }

    public void endFont(String tag, Editable output, final XMLReader xmlReader) {
        // The span covers the characters appended since startFont; EXCLUSIVE_EXCLUSIVE keeps text
        // inserted later at either edge outside it, and equal indexes give an empty range.
        stopIndex = output.length();
        if (!TextUtils.isEmpty("#FDF695")) {
            output.setSpan(new BackgroundColorSpan(Color.parseColor("#FDF695")), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            output.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // Reads the current element's attributes from the parser's internal fields via reflection
    private void processAttributes(final XMLReader xmlReader) {
        try {
            // Walks the reader's private fields, current element then its attribute holder, to
            // reach the raw attribute array; any missing field or other failure ends in the empty
            // catch and leaves the map as it was.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);
            // Each attribute occupies 5 slots: local name at +1, value at +4
            for (int i = 0; i < len; i++) {
                // With two attributes, len is 2: the first pair is read from data[1] and data[4],
                // the second from data[6] and data[9].
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
        }
    }


}
