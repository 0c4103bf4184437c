/*
 * Hosts the rider's spend history as two swipeable tabs, an overall chart page and a details list
 * page, beneath a total-spend figure. On each resume it fetches the user info and passes the
 * returned data to the support profile calls. It then writes the total spend from Vars.staUserInfo
 * into the header text. The menu icon opens the home screen's menu through HomeActivity.
 */
package com.solrenia.passenger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

public class SpendHistoryFragment extends BaseFragment implements View.OnClickListener{

    ImageView imgAppMenu;
    TextView txtTotalSpend;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spend_history, container, false);

        init(view);

        setAdapter();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        getRetro_AccessUserInfo(support.buildAccessToken(activity));
    }

    public void init(View view) {

        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        txtTotalSpend = view.findViewById(R.id.txtTotalSpend);

        imgAppMenu.setOnClickListener(this);
    }

    /**
     * The cast requires the hosting activity to be a HomeActivity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgAppMenu) {
            ((HomeActivity) activity).onClickMenu();
        }
    }

    private void setAdapter() {
        // The child fragment manager makes both tab pages children of this fragment rather than of
        // the activity.
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Passing true lets the tab layout rebuild its tabs, with titles from getPageTitle,
        // whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager,true);
    }

    /**
     * Maps the two pages by position: 0 is the chart with the overall title, and 1 is the list
     * with the details title. getCount returns 2, so the pager never asks for the positions that
     * return null.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

        SimpleFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new SpendChartFragment();
            } else if(position == 1){
                return new SpendListFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return activity.getResources().getString(R.string.tab_overall);
            } else if(position == 1){
                return activity.getResources().getString(R.string.tab_details);
            }
            return null;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    /**
     * Reads the total from the shared Vars.staUserInfo rather than from the response model, and
     * formats it with formatAmount passing true.
     */
    private void updateTotalSpend(){
        txtTotalSpend.setText(support.formatAmount(Vars.staUserInfo.getTotal_spend(),true));
    }

    private void getRetro_AccessUserInfo(String accessToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessUserInfo(support.buildDBString(activity),accessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_User_Info model = support.onPojoBuilder(response, Result_User_Info.class);
                if (model != null) {
                    support.updateProfileInfo(activity,model.getData());
                    support.accessUserInfo(activity);
                    // The header total is updated only after both support profile calls have run
                    // with the new data.
                    updateTotalSpend();
                }
            }

            @Override
            public void onFailure(String err) {
                // On failure the same request is sent again while this screen is shown.
                if (isAdded()) getRetro_AccessUserInfo(accessToken);
            }
        });
    }

}
