/*
 * Builds a settings screen as a plain ListView with four fixed rows: Facebook login, Twitter
 * login, client application id and search country. The inner adapter draws each row from its
 * position and reads the client id and country from PrefStore every time a row is bound. onResume
 * forces a rebind so that values changed elsewhere appear. Taps go to onItemClick, which shows an
 * activity-managed dialog, starts a login or opens the country chooser. A Facebook login that
 * completes saves its token and expiry through the shared listener.
 */
package com.melrinex.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.melrinex.android.ChooseCountryActivity;
import com.melrinex.android.Constants;
import com.melrinex.android.MainApp;
import com.melrinex.android.R;
import com.melrinex.android.SnsLoginActivity;
import com.melrinex.android.util.PrefStore;

import java.util.Locale;

public class SettingsView implements DigMobiView, AdapterView.OnItemClickListener, Constants{

    private ListView mView;

    private Activity mContext;

    /**
     * Assigned in onItemClick just before authorize is called. The listener's onComplete depends
     * on it, so it stays null until the first Facebook login attempt.
     */
    private Facebook mFacebook;

    /**
     * Bundle keys that onComplete reads for the token and its expiry.
     */
    public static final String FB_TOKEN = "access_token";

    public static final String FB_EXPIRES = "expires_in";

    /**
     * One listener is shared across login attempts. Errors are reported by toast, cancel does
     * nothing and success stores the credentials.
     */
    private Facebook.DialogListener mFbListener = new Facebook.DialogListener() {
        @Override
        public void onFacebookError(FacebookError e) {
            // Toasts must be shown on the UI thread, so the callback posts to the activity. A null
            // error adds no detail to the message.
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.str_login_fb_fail) + (e != null ? e.getMessage() : ""), Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        @Override
        public void onError(DialogError e) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.str_login_fb_fail)+ (e != null ? e.getMessage() : ""), Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        @Override
        public void onComplete(Bundle values) {
            // The token and expiry are set on the Facebook object first, and the values saved to
            // PrefStore are then read back from that object.
            mFacebook.setAccessToken(values.getString(FB_TOKEN));
            mFacebook.setAccessExpiresIn(values.getString(FB_EXPIRES));
            PrefStore.saveFBAccessToken(mContext, mFacebook.getAccessToken());
            PrefStore.saveFBExpire(mContext, mFacebook.getAccessExpires());
        }
        
        @Override
        public void onCancel() {
        }
    };

    private SettingsView(Activity context) {
        mContext = context;
        mView = new ListView(context);
        // A transparent cache hint keeps the list's scroll cache from painting a solid background
        // behind the row drawables.
        mView.setCacheColorHint(Color.TRANSPARENT);
        mView.setDivider(mContext.getResources().getDrawable(R.drawable.bottom1));
        mView.setAdapter(new SettingsArrayAdapter(mContext));
        mView.setOnItemClickListener(this);
    }
    
    class SettingsArrayAdapter extends BaseAdapter {

        LayoutInflater mInflater;

        Context mContext;

        public SettingsArrayAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count is fixed. Positions 0 to 3 must line up with the switch in getView and
            // with the branches in onItemClick.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every case sets the detail view's visibility again, and the
            // background is set on each bind rather than only when a row is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.setting_item, null);
            }
            ImageView settingImage = (ImageView) convertView.findViewById(R.id.setting_image);
            TextView settingText = (TextView) convertView.findViewById(R.id.setting_title);
            convertView.setBackgroundResource(R.drawable.list_normal);
            TextView settingDetail = (TextView) convertView.findViewById(R.id.setting_detail);
            switch (position) {
            case 0:
                settingImage.setImageResource(R.drawable.facebook);
                settingText.setText(R.string.str_facebook_login_setting);
                settingDetail.setVisibility(View.GONE);
                break;
            case 1:
                 settingImage.setImageResource(R.drawable.twitter);
                 settingText.setText(R.string.str_twitter_login_setting);
                 settingDetail.setVisibility(View.GONE);
                 break;
            case 2:
                 settingImage.setImageResource(R.drawable.icon_s);
                 settingText.setText(R.string.str_client_application_id_);
                 // An empty or missing client id hides the detail line instead of showing a blank
                 // one.
                 String strClientId = PrefStore.getClientId(mContext);
                 if (!TextUtils.isEmpty(strClientId)) {
                     settingDetail.setVisibility(View.VISIBLE);
                     settingDetail.setText(strClientId);
                 } else {
                     settingDetail.setVisibility(View.GONE);
                 }
                 break;
            case 3:
                 // With no stored country, the default is US unless the device locale's country
                 // has a flag entry. For example, a locale country of DE that has a FLAG_MAP entry
                 // yields DE. The choice is saved, so later binds skip this step.
                 String cur = PrefStore.getCurrentCountry(mContext);
                 if (TextUtils.isEmpty(cur)) {
                     cur = "US";
                     String country = Locale.getDefault().getCountry();
                     if (ChooseCountryActivity.FLAG_MAP.get(country) != null) {
                         cur = country;
                     }
                     PrefStore.setCurrentCountry(mContext, cur);
                 }
                 Resources res = mContext.getResources();
                 // FLAG_MAP supplies the flag drawable id, and NAME_MAP supplies the display name
                 // for the same country code.
                 settingImage.setImageResource(ChooseCountryActivity.FLAG_MAP.get(cur));
                 settingDetail.setVisibility(View.VISIBLE);
                 settingDetail.setText(res.getString(R.string.str_current_country) + " " + ChooseCountryActivity.NAME_MAP.get(cur));
                 settingText.setText(R.string.str_select_country_for_searching);
                 break;
            }
            return convertView;
        }
        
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
        // A rebind rereads PrefStore, so a country picked in the chooser shows when the screen
        // returns.
        if (mView != null) {
            ((SettingsArrayAdapter) mView.getAdapter()).notifyDataSetChanged();
        }
    }
    
    public static DigMobiView getInstance(Activity context) {
        return new SettingsView(context);
    }

    @Override
    public void close() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Login state comes from the application object. When the user is already logged in, the
        // matching dialog is shown instead of a new login.
        MainApp app = (MainApp) mContext.getApplication();
        if (position == 0) {
            // facebook
            if (app.isFacebookLogin()) {
                mContext.showDialog(101);
            } else {
                // The Facebook instance is fetched and kept here so that onComplete can store the
                // returned token on it.
                mFacebook = ((MainApp)mContext.getApplicationContext()).getFacebook();
                mFacebook.authorize(mContext, PERMISSIONS, mFbListener);
            }
        } else if (position == 1) {
            // twitter
            if (app.isTwitterLogin) {
                mContext.showDialog(102);
            } else {
                SnsLoginActivity.startTwitterLogin(mContext);
            }
        } else if (position == 2) {
            // The client id row opens dialog 100 through the hosting activity's managed-dialog
            // mechanism.
            mContext.showDialog(100);
        } else if (position == 3) {
            // The country is chosen in another activity, and this row updates when onResume
            // rebinds the list.
            ChooseCountryActivity.actionStart(mContext);
        }

    }

}
