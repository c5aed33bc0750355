/*
 * Full-screen themed dialog built from a fixed layout. setMessage fills its message field, which
 * can be found only after the constructor has set the content view.
 */
package com.melrinex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melrinex.android.R;

public class DigDialog extends Dialog {

    public DigDialog(Context context) {
        super(context, R.style.Theme_FullScreen);
        setContentView(R.layout.custom_dialog);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

}
