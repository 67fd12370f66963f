/*
 * Adds a shared title bar to the lazy-loading fragment. After the superclass inflates the view, it
 * looks up the bar's widgets by id and wires the back button to finish the host activity.
 * Subclasses can call setupTitleBar to give the bar a white background, dark text, a dark back
 * icon and a visible divider line.
 */
package com.calvovo.library.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.R;

public abstract class BaseTitleFragment extends BaseLazyFragment {
    public LinearLayout titleBar;
    public ImageView backButton;
    public TextView titleText;
    public TextView rightText;
    public TextView leftText;
    public ImageView rightButton;
    public ImageView rightButton2;
    protected View line;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lookups run on the view the superclass built. A field stays null when that layout lacks
        // the matching id.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleBar = (LinearLayout) view.findViewById(R.id.base_titleBar);
        backButton = (ImageView) view.findViewById(R.id.back_button);
        titleText = (TextView) view.findViewById(R.id.title_text);
        rightText = (TextView) view.findViewById(R.id.right_text);
        leftText = (TextView) view.findViewById(R.id.left_text);
        rightButton = (ImageView) view.findViewById(R.id.right_button);
        rightButton2 = (ImageView) view.findViewById(R.id.right_button2);
        line = view.findViewById(R.id.line);

        // Guarded because the layout may have no back button.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * 设置titleBar样式
     */
    protected void setupTitleBar() {
        // Uses titleBar, titleText, rightText, backButton and line without null checks. Call it
        // only after onCreateView, with a layout that contains all of them.
        titleBar.setBackgroundColor(getResources().getColor(android.R.color.white));
        titleText.setTextColor(getResources().getColor(R.color.one_text_color));
        rightText.setTextColor(getResources().getColor(R.color.one_text_color));
        backButton.setImageResource(R.drawable.btn_back__black_selector);
        line.setVisibility(View.VISIBLE);
    }
}
