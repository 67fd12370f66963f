/*
 * Checks, under Robolectric, that a tip given to the loading dialog ends up as the text of the
 * view its layout names tv_loading_tips.
 */
package com.calvovo.library.widght;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.calvovo.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsItsTipsInTheLayoutThroughR() {
        LoadingDialog dialog = new LoadingDialog(RuntimeEnvironment.getApplication());
        // Shown first, so the dialog's layout is inflated before the tip is set and the view is
        // looked up by id.
        dialog.show();
        dialog.setTips("Loading");
        TextView tips = dialog.findViewById(R.id.tv_loading_tips);
        assertEquals("Loading", tips.getText().toString());
    }
}
