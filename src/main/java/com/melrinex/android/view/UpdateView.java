/*
 * Inflates the update layout once and wires its update button to this object, so a tap runs
 * DigmobiService.checkNewVersion with the context given at creation. The lifecycle callbacks are
 * empty. Instances come only from getInstance because the constructor is private.
 */
package com.melrinex.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melrinex.android.DigmobiService;
import com.melrinex.android.R;

public class UpdateView implements DigMobiView, View.OnClickListener {

    private View mView;

    private Context mContext;

    private UpdateView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.update_app_layout, null);
        View updateButton = mView.findViewById(R.id.update);
        // The view itself is the listener, so onClick receives only clicks on the update button.
        updateButton.setOnClickListener(this);
    }

    public static DigMobiView getInstance(Context context) {
        return new UpdateView(context);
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

    @Override
    public void onClick(View v) {
        DigmobiService.checkNewVersion(mContext);
    }

}
