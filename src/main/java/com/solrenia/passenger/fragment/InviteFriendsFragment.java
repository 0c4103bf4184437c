/*
 * Shows the user's referral code along with the referral title and message, and lets the user copy
 * the code or share an invitation. init fills the views from two static holders, Vars.staUserInfo
 * for the code and BaseVars.staAppInfo for the texts, so both must be loaded before this screen
 * opens. Clicks go through one onClick: the menu icon hands off to the host activity, the copy
 * icon puts the code on the clipboard, and the invite row sends a plain-text share intent.
 */
package com.solrenia.passenger.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrenia.core.utils.BaseVars;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.utils.Vars;

public class InviteFriendsFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;
    private TextView txtInviteMessage, txtCode, txtInviteTitle;
    private ImageView imgCodeCopy;
    private RelativeLayout relativeInviteFriend;

    public InviteFriendsFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        init(view);
        return view;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }


    public void init(View view) {
        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        txtCode = view.findViewById(R.id.txtCode);
        txtInviteTitle = view.findViewById(R.id.txtInviteTitle);
        txtInviteMessage = view.findViewById(R.id.txtInviteMessage);
        imgCodeCopy = view.findViewById(R.id.imgCodeCopy);
        relativeInviteFriend = view.findViewById(R.id.relativeInviteFriend);
        // The displayed code is read once per view creation, while copy and share read it again on
        // each click.
        txtCode.setText(Vars.staUserInfo.getMy_referral_code());
        imgAppMenu.setOnClickListener(this);
        imgCodeCopy.setOnClickListener(this);
        relativeInviteFriend.setOnClickListener(this);

        // Title and message come from BaseVars.staAppInfo rather than string resources, so they
        // follow that data.
        txtInviteTitle.setText(BaseVars.staAppInfo.getPassenger_referral_title());
        txtInviteMessage.setText(BaseVars.staAppInfo.getPassenger_referral_message());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
            case R.id.imgCodeCopy:
                // The clip label only describes the clip to the system; the code itself is what
                // gets copied as text.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("referral code", Vars.staUserInfo.getMy_referral_code());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, activity.getResources().getString(R.string.referral_code_copied), Toast.LENGTH_LONG).show();
                break;
            case R.id.relativeInviteFriend:
                // ACTION_SEND with type text/plain lets the user pick any app that accepts shared
                // text; the message carries both store links followed by the current referral
                // code.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, Please join RideNow Passenger \n\nAndroid: https://play.google.com/store/apps/details?id=com.example.passenger" +
                        "\n\niOS: https://apps.apple.com/us/app/id0000000000" +
                        "\n\nUse my referral code " + Vars.staUserInfo.getMy_referral_code());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
        }
    }

}
