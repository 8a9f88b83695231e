/*
 * A settings screen with three buttons, each handing off to another app: share a text about this
 * app, open the review link, or open the more-apps link. One onClick tells the buttons apart by
 * view id. Share goes through a chooser, and the two links go through ACTION_VIEW. A click from
 * any other id does nothing.
 */
package com.valberex.cartoontv.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valberex.cartoontv.R;

import android.support.v4.app.Fragment;

public class SettingFragment extends Fragment {

    @BindView(R.id.btnSettingShare)
    RadioButton btnSettingShare;
    @BindView(R.id.btnSettingReview)
    RadioButton btnSettingReview;
    @BindView(R.id.btnSettingMoreApp)
    RadioButton btnSettingMoreApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.btnSettingShare, R.id.btnSettingReview, R.id.btnSettingMoreApp})
    public void onClick (View view){
        if (view.getId() == R.id.btnSettingShare){
            // Each action is inside a try, since its intent throws if no app handles it.
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString (R.string.app_name));
                // The message body is the sAux string followed by the app_web_link string, each
                // ending in a newline.
                String sAux = getResources().getString (R.string.sAux) + "\n";
                sAux = sAux + getResources().getString (R.string.app_web_link) + "\n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                // The chooser makes the user pick a target app each time, under the fixed title
                // "choose one".
                startActivity(Intent.createChooser(sendIntent, "choose one"));

            } catch(Exception e) {
                e.printStackTrace();
            }
        }else if (view.getId() == R.id.btnSettingReview){
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // The link comes from a string resource and is parsed as is, so its scheme decides
            // which app can open it.
            sendIntent.setData(Uri.parse(getResources().getString(R.string.app_link)));
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }else if (view.getId() == R.id.btnSettingMoreApp){
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // Same handling as the review link, with the more-apps string resource as the target.
            sendIntent.setData(Uri.parse(getResources().getString(R.string.list_app_link)));
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
