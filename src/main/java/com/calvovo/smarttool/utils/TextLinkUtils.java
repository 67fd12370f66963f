/*
 * Adds and removes spans on EditText content: a strikethrough on a string, clickable URL and phone
 * links rebuilt after every edit, a highlight of the first match of a phrase, and clearing all
 * spans. applyLinks finds URLs and phone numbers with Android's Patterns, wraps each in a
 * ClickableLinkSpan, replaces the field's text and restores the cursor. A click on a link reaches
 * the caller through LinkClickListener, picked by which pattern the clicked text matches.
 */
package com.calvovo.smarttool.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;


import java.util.ArrayList;
import java.util.regex.Matcher;

public class TextLinkUtils {
    /**
     * The indices must satisfy 0 <= start <= end <= length or setSpan throws. EXCLUSIVE_EXCLUSIVE
     * keeps text inserted at either edge outside the strike.
     */
    public static SpannableString applyStrikethrough(String string, int startIndex, int endIndex) {
        SpannableString finalSpan = new SpannableString(string);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        finalSpan.setSpan(strikethroughSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return finalSpan;
    }


    public static void watchForLinks(final EditText body, final LinkClickListener listener) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed around applyLinks because applyLinks calls setText, which
                // would otherwise fire this watcher again and recurse without end.
                body.removeTextChangedListener(this);
                applyLinks(body, listener);
                body.addTextChangedListener(this);
            }
        };
        // Links are applied once right away, so text already present is linked before the first
        // edit.
        applyLinks(body, listener);
        body.addTextChangedListener(watcher);
    }

    public static void applyLinks(EditText body, final LinkClickListener listener) {
        Editable editText = body.getText();
        String original = body.getText().toString();
        String edit = body.getText().toString();
        // Editable extends Spannable, so this check passes for any non-null text.
        if (editText instanceof Spannable) {
            Spannable spannable = (Spannable) editText;
            Matcher mathcerURL = Patterns.WEB_URL.matcher(edit);
            ArrayList<String> listURLs = new ArrayList<String>();
            while (mathcerURL.find()) {
                String strURL = mathcerURL.group();
                listURLs.add(strURL);
                // Removing each URL from the working copy stops digits inside URLs from matching
                // as phone numbers below, while original keeps the positions used for spans.
                edit = edit.replace(strURL, "");
            }

//             去除地址后匹配电话
            Matcher mathcerPhone = Patterns.PHONE.matcher(edit);
            ArrayList<String> listPhones = new ArrayList<String>();
            while (mathcerPhone.find()) {
                String strPhone = mathcerPhone.group();
                listPhones.add(strPhone);
                edit = edit.replace(strPhone, "");
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
            // All existing spans are dropped first, including earlier links and any highlight, so
            // links are rebuilt from scratch.
            builder.clearSpans();
//             地址匹配再返回
            int index = 0;
            for (String strURL : listURLs) {
                ClickableSpan clickedSpan = new ClickableLinkSpan(strURL, listener);
                if (strURL != null && strURL.length() > 0) {
                    // If indexOf finds nothing it returns -1 and setSpan then throws. The catch
                    // only prints the trace, so the remaining links are still processed.
                    int indexTemp = original.indexOf(strURL, index);
                    int endIndex = indexTemp + strURL.length();
                    try {
                        // EXCLUSIVE_INCLUSIVE lets text typed right after a link join it until the
                        // next rebuild.
                        builder.setSpan(clickedSpan, indexTemp, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    index++;
                }
            }

//             电话匹配再返回
            int indexPhone = 0;
            for (String strPhone : listPhones) {
                ClickableSpan clickedSpan = new ClickableLinkSpan(strPhone, listener);
                // Only matches of 1 to 15 characters become links: an 11-digit number qualifies,
                // but a 16-character match is skipped.
                if (strPhone != null && strPhone.length() > 0&&strPhone.length()<=15) {
                    int indexTemp = original.indexOf(strPhone, indexPhone);
                    int endIndex = indexTemp + strPhone.length();
                    try {
                        builder.setSpan(clickedSpan, indexTemp, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    indexPhone++;
                }
            }

            // setText moves the cursor, so its position is saved first and restored afterwards;
            // with no selection (-1), the cursor goes to the end.
            int cursor = body.getSelectionStart();
            body.setMovementMethod(LinkMovementMethod.getInstance());
            body.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
            body.setHighlightColor(Color.parseColor("#AAAAAA"));
            body.setText(builder);

            body.setSelection(cursor == -1 ? body.getText().length() : cursor);
        }
    }

    public static void highlightText(EditText body, String selectedText) {
        String text = body.getText().toString();
        // Only the first occurrence is coloured, and building from the plain string drops all
        // other spans, such as links.
        int start = text.indexOf(selectedText);
        if (start == -1) {
            return;
        }
        int end = start + selectedText.length();

        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFEA00"));

        spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        int cursor = body.getSelectionStart();
        body.setText(spanString);
        body.setSelection(cursor == -1 ? body.getText().length() : cursor);
    }

    public static void clearEditTextSpans(EditText body) {
        int selectAt = body.getSelectionStart();
        Editable sa = body.getText();
        sa.clearSpans();
        body.setText(sa);
        // A saved position inside the text is restored; otherwise the cursor goes to the end.
        if (selectAt > -1 && selectAt < sa.length()) {
            body.setSelection(selectAt);
        } else {
            body.setSelection(body.getText().length());
        }
    }

    private static class ClickableLinkSpan extends ClickableSpan {
        private String text;
        private LinkClickListener listener;

        ClickableLinkSpan(String text, LinkClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // The patterns are tried in the order email, URL, phone, and the first that finds a
            // match picks the callback. With a null listener, the click does nothing.
            if (Patterns.EMAIL_ADDRESS.matcher(text).find()) {
                if (listener != null) {
                    listener.onEmailClick(text);
                }
            } else if (Patterns.WEB_URL.matcher(text).find()) {
                if (listener != null) {
                    listener.onUrlClick(text);
                }


            } else if (Patterns.PHONE.matcher(text).find()) {
                if (listener != null) {
                    listener.onPhoneClick(text);
                }
            } else {
                if (listener != null) {
                    listener.onOtherClick(text);
                }

            }
        }
    }

    public interface LinkClickListener {
        void onEmailClick(String strEmailAddress);

        void onUrlClick(String strUrl);

        void onPhoneClick(String strPhone);

        void onOtherClick(String strOther);
    }
}
