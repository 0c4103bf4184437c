/*
 * Hosts two ride-list tabs in a ViewPager and wires the menu icon to HomeActivity's menu. The
 * pager adapter builds a RideListFragment for each tab, type "1" titled upcoming and type "2"
 * titled past. onBackPressed needs two presses within 2 seconds to close the app.
 */
package com.solrenia.passenger.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;

public class RidesFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageView imgAppMenu;
    /**
     * Set by the first back press and cleared 2 seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ride, container, false);
        init(view);
        setAdapter();
        return view ;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void init(View view) {
        viewPager =  view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        imgAppMenu.setOnClickListener(this);
    }
    /**
     * The first call shows a toast and arms the flag. A second call before it clears finishes the
     * activity and ends the process.
     */
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            activity.finish();
            System.exit(0);
        }
        doubleBackToExitPressedOnce = true;

        Toast.makeText(activity, activity.getResources().getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();
        // Posted to the main looper so the reset runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    private void setAdapter() {
        // The child fragment manager makes the tab fragments belong to this fragment, not to the
        // activity.
        RidesFragment.SimpleFragmentPagerAdapter adapter = new RidesFragment.SimpleFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Takes the tab titles from getPageTitle and updates them if the adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

        private Context mContext;

        SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // The tab position selects the ride type passed to the list.
            if (position == 0) {
                return new RideListFragment().newInstance("1");
            } else if (position == 1) {
                return new RideListFragment().newInstance("2");
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two tabs, matching the positions handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return activity.getResources().getString(R.string.upcoming);
            } else if (position == 1) {
                return activity.getResources().getString(R.string.past);
            }

            else {
                return null;
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgAppMenu:
                ((HomeActivity)activity).onClickMenu();
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {}

    @Override
    public void onPermissionsDenied(int requestCode) {}

}
