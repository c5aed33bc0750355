package com.melrinex.android.view;

import android.view.View;

/**
 * A page that MainActivity shows; it forwards its own pause and resume and closes the page it
 * leaves.
 */
public interface DigMobiView {
    View getView();

    void onPause();

    void onResume();

    void close();
}
