/*
 * Shows Android Toast messages, either through Toast.makeText or through a centered custom view
 * inflated from R.layout.toast_layout. Most methods read the Context stored by setContext, so it
 * must be set first; otherwise the resource-id overloads dereference null in
 * context.getResources(). Methods that take a Context parameter use that argument instead of the
 * stored field. The resource-id and format overloads all end in the three-argument showToast.
 */
package com.calvovo.library.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovo.library.R;

public class ToastUtils {

    /**
     * Read by every method that has no Context parameter; it keeps the last value passed to
     * setContext.
     */
    private static Context context;

    /**
     * 设置各方法默认使用的Context
     *
     * @param context
     */
    public static void setContext(Context context) {

        ToastUtils.context = context;
    }

    public static void showToast(int resId) {

        // Resolves the string resource through the stored Context, so an unset Context fails here
        // before any Toast is built.
        showToast(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(int resId, int duration) {

        showToast(context, context.getResources().getText(resId), duration);
    }

    public static void showShortToast(CharSequence text) {

        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToastInContext(CharSequence text, Context context) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);
        // The layout's root must be a TextView for this cast; it is inflated without a parent and
        // becomes the whole toast view.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_layout,null);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        textView.setText(text.toString());
        toast.show();
    }

    public static void showShortToastIfContextSet(CharSequence text) {

        // The only method that checks the stored Context; with none set it silently shows nothing.
        if (context != null) {
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            toast.setView(textView);
            toast.setDuration(Toast.LENGTH_SHORT);
            textView.setText(text.toString());
            toast.show();
        }
    }

    public static void showLongToastInContext(CharSequence text, Context context) {

            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            toast.setView(textView);
            toast.setDuration(Toast.LENGTH_LONG);
            textView.setText(text.toString());
            toast.show();

    }

    public static void showLongToast(CharSequence text) {

        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, CharSequence text, int duration) {

        Toast.makeText(context, text, duration).show();
    }

    public static void showFormattedToast(int resId, Object... args) {

        String format = context.getResources().getString(resId);
        // String.format uses the default locale; arguments that do not fit the resource's
        // placeholders throw IllegalFormatException.
        showToast(context, String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void showFormattedToast(String formats, Object... args) {

        showToast(context, String.format(formats, args), Toast.LENGTH_SHORT);
    }

    public static void showFormattedToastWithDuration(int resId, int duration, Object... args) {

        String format = context.getResources().getString(resId);
        showToast(context, String.format(format, args), duration);
    }

    public static void showFormattedToastWithDuration(String formats, int duration, Object... args) {

        showToast(context, String.format(formats, args), duration);
    }
}
