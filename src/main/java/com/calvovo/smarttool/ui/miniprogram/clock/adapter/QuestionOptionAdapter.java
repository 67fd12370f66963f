/*
 * Renders answer options as rows and marks the outcome of a question. The option at wrongIndex is
 * drawn red with a strikethrough, and the option at correctIndex has its text cleared and the
 * im_correct image shown. Both indexes start at -1, which matches no position, so every option
 * shows plain text until a setter is called. The setters only store the index, so the list must be
 * refreshed before the change appears.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;

import java.util.List;

public class QuestionOptionAdapter extends BaseListAdapter<String> {

    private int correctIndex = -1;
    private int wrongIndex = -1;

    public QuestionOptionAdapter(List<String> list, Context context, int rowLayout) {
        super(list, context, rowLayout);
    }

    public void setCorrectIndex(int correctIndex) {
        this.correctIndex = correctIndex;
    }

    public void setWrongIndex(int wrongIndex) {
        this.wrongIndex = wrongIndex;
    }

    @Override
    protected void bindView(final int position, View view, ViewGroup parent) {
        TextView questionText = ViewHolder.findView(view, R.id.ll_question);
        ImageView statusImage = ViewHolder.findView(view, R.id.im_correct);

        String s = list.get(position);
        if (position == wrongIndex) {
            //设置选项显示错误选项
            SpannableString spannableString = new SpannableString(s);
            // Both spans cover the whole option, from 0 to s.length(); for an option "B. 42" that
            // range is 0 to 5.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            questionText.setText(spannableString);
        } else {
            questionText.setText(s);
        }

        // This check runs after the text is set, so when correctIndex equals wrongIndex the
        // cleared text wins and only the image shows.
        if (position == correctIndex) {
            //设置选项显示正确选项
            questionText.setText("");
            statusImage.setVisibility(View.VISIBLE);
        }else {
            statusImage.setVisibility(View.GONE);
        }

    }
}
