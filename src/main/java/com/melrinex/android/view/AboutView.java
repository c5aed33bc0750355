/*
 * Inflates the about layout once, in the private constructor, and returns it from getView. Two of
 * its text fields get link movement handling so that links inside them respond to taps. onPause,
 * onResume and close are empty because the class keeps no state beyond the inflated layout.
 */
package com.melrinex.android.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrinex.android.R;

public class AboutView implements DigMobiView {

    private View mView;
    private Context mContext;

    public static DigMobiView getInstance(Context context) {
        return new AboutView(context);
    }

    private AboutView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.about, null);
        final TextView text = (TextView) mView.findViewById(R.id.a8);
        // Links in these text fields respond to taps only once a link movement method is set on
        // them.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        final TextView otherText = (TextView) mView.findViewById(R.id.a9);
        otherText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void close() {
    }

}
