package com.calvovo.smarttool.widght.numberprogressbar;

/**
 * A listener which receive the callback of {@link NumberProgressBar}
 */

public interface OnProgressBarListener {

    /**
     * Called by incrementProgress, even when the progress did not change.
     */
    void onProgressChanged(int current, int max);
}
