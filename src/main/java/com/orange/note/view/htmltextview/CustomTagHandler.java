/*
 * Turns the list, code and center tags that Android's Html parser passes on into styled spans on
 * the growing Editable. handleTag is called once for each opening tag and each closing tag, in
 * document order. List tags push and pop a stack of list kinds and a stack of numbering counters,
 * and each closing li formats the item that just ended. An opening code or center tag drops a
 * zero-length marker, and the matching closing tag finds it and replaces it with the real span
 * over the text in between. All state lives in the instance, so one handler serves one parse.
 */
package com.orange.note.view.htmltextview;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class CustomTagHandler implements Html.TagHandler {
    /**
     * Number of the last item written in the innermost list; it resets to 0 whenever a list opens.
     */
    private int orderedCounter = 0;
    /**
     * Stack of the open list tags as written, innermost last; its size sets the indent depth.
     */
    private final Vector<String> listTags = new Vector<>();
    /**
     * The counters of the enclosing lists, kept while a nested list runs.
     */
    private final Vector<Integer> outerCounters = new Vector<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") ||
                    tag.equalsIgnoreCase("dd")) {
                listTags.add(tag);
                // Saving the outer count before the reset lets numbering resume after a nested
                // list: an outer list at item 2 saves 2, the inner list counts from 1, and its
                // closing tag restores 2, so the next outer item is 3.
                outerCounters.add(orderedCounter);
                orderedCounter = 0;
            } else if (tag.equalsIgnoreCase("code")) {
                insertSpanAtEnd(output, new CodeMarker());
            } else if (tag.equalsIgnoreCase("center")) {
                insertSpanAtEnd(output, new CenterMarker());
            }
        } else { // closing tag

            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd")) {
                listTags.remove(tag);
                // An unbalanced closing tag with nothing saved sets the count to 0 rather than
                // failing.
                orderedCounter = outerCounters.isEmpty() ? 0 : outerCounters.remove(outerCounters.size() - 1);
            } else if (tag.equalsIgnoreCase("li")) {
                appendListItem(output);
            } else if (tag.equalsIgnoreCase("code")) {
                replaceSpan(output, CodeMarker.class, new TypefaceSpan("monospace"), false);
            } else if (tag.equalsIgnoreCase("center")) {
                replaceSpan(output, CenterMarker.class, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), true);
            }
        }
    }

    private void insertSpanAtEnd(Editable output, Object spanToInsert) {
        int len = output.length();
        // A zero-length MARK_MARK span stays at the offset where the tag opened while later text
        // is appended after it, so its start still marks where the tagged content began.
        output.setSpan(spanToInsert, len, len, Spanned.SPAN_MARK_MARK);
    }

    private void replaceSpan(Editable output, Class markerKind, Object spanToInsert,
                             boolean appendNewline) {
        // Takes the most recent open marker of this kind, so nested tags of the same kind close
        // innermost first.
        Object replaceMarker = findLastMarkedSpan(output, markerKind);
        int where = output.getSpanStart(replaceMarker);
        int len = output.length();
        output.removeSpan(replaceMarker);

        // Empty content, where the marker's start equals the current length, gets no span and, for
        // center, no newline.
        if (where != len) {
            if (appendNewline) {
                // The newline ends the paragraph, so the alignment span covers a whole paragraph.
                output.append("\n");
                len = len + 1;
            }
            output.setSpan(spanToInsert, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private Object findLastMarkedSpan(Editable text, Class kind) {
        Object result = null;
        Object[] allSpans = text.getSpans(0, text.length(), kind);

        if (allSpans.length != 0) {
            for (int i = allSpans.length; i > 0; i--) {
                // Only markers still flagged exactly MARK_MARK count, and the search runs from the
                // last span backwards.
                if (text.getSpanFlags(allSpans[i - 1]) == Spanned.SPAN_MARK_MARK) {
                    result = allSpans[i - 1];
                    break;
                }
            }
        }
        return result;
    }

    private void appendListItem(Editable text) {
        // an <li> outside any list has no enclosing list tag
        if (listTags.isEmpty()) {
            return;
        }

        // A dd list adds nesting depth, but its items get neither a bullet nor a number.
        if (listTags.lastElement().equals("ul")) {
            text.append("\n");
            // The -1 limit keeps an empty item's line; the last entry is what follows its newline.
            String[] lines = text.toString().split("\n", -1);
            int lastIndex = lines.length - 2;
            // Example: the text "A\nfoo" becomes "A\nfoo\n", the split gives ["A","foo",""],
            // lastIndex is 1, and start = 6 - 3 - 1 = 2, the first character of "foo".
            int start = text.length() - lines[lastIndex].length() - 1;
            // Each nesting level widens the gap by 15 pixels, so two open lists give 30.
            text.setSpan(new BulletSpan(listTags.size() * 15), start, text.length(), 0);
        } else if (listTags.lastElement().equals("ol")) {
            orderedCounter++;
            text.append("\n");
            String[] lines = text.toString().split("\n", -1);
            int lastIndex = lines.length - 2;
            int start = text.length() - lines[lastIndex].length() - 1;
            // Inserting the number at start shifts the item right, and the margin span below then
            // covers the number, the item text and its newline.
            text.insert(start, orderedCounter + ". ");
            text.setSpan(new LeadingMarginSpan.Standard(listTags.size() * 15), start, text.length(), 0);
        }
    }

    private static class CodeMarker {
    }

    private static class CenterMarker {
    }
}
