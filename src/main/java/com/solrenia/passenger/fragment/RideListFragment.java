/*
 * Shows one pageable list of the user's rides for the category in the "type" argument, and opens a
 * detail or tracking screen when a row is tapped. Resume, pull-to-refresh and scrolling to the end
 * all call loadPage, which requests the page held in pageCurrent. A "true" response goes to
 * PerformLoad, which merges rides by id, advances pageCurrent and hands the list to the adapter.
 * rideList, pageCurrent, itemTotal and canLoadMore are shared by these callbacks, and canLoadMore
 * holds back scroll loads until a response arrives.
 */
package com.solrenia.passenger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrenia.core.utils.BaseVars;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.CompanyRideTrackingActivity;
import com.solrenia.passenger.activity.RideDetailsActivity;
import com.solrenia.passenger.adapter.MyRideListAdapter;
import com.solrenia.passenger.api_response.Res_Ride;
import com.solrenia.passenger.api_response.Res_Rides_List;
import com.solrenia.passenger.api_response.Result_Rides_List;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import java.util.ArrayList;

public class RideListFragment extends BaseFragment {
    RecyclerView recyclerRideList;
    RelativeLayout relativeList;
    RelativeLayout progressLoadMore;
    RelativeLayout relativeNoList ;
    SwipeRefreshLayout swipeRefreshLayout ;
    MyRideListAdapter mAdapter;
    /**
     * Ride category sent unchanged in the request; RidesFragment passes "1" or "2".
     */
    String type = "";
    ArrayList<Res_Ride> rideList = new ArrayList<>();
    /**
     * Paging state is kept as strings from the server. pageCurrent is the next page to request,
     * starting at "0", and itemTotal is the server's total hit count.
     */
    String pageTotal = "", pageCurrent = "0", pageSize = "10", itemTotal = "0" ;

    /**
     * Stays false until the first response, so scrolling cannot start a load before then.
     */
    private boolean canLoadMore = false;
    int visibleItemCount, totalItemCount, pastVisibleItems ;

    /**
     * Called on a fresh instance and returns a second one whose arguments carry the type, so the
     * value survives fragment recreation.
     */
    RideListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        RideListFragment fragment = new RideListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ride_list, container, false);

        // Each new view starts with an empty list, and the adapter below is built on this same
        // object.
        rideList = new ArrayList<Res_Ride>();
        // Requires the arguments set by newInstance.
        type = getArguments().getString("type");

        init(view);

        // Individual users always open RideDetailsActivity. Company users open tracking when the
        // booking status is "2", "3" or "4", and details otherwise.
        mAdapter = new MyRideListAdapter(activity, rideList, staRide -> {
            if(support.getPrefDefault(activity,"Pref_User_Type", BaseVars.INDIVIDUAL_LOGIN).equals(BaseVars.INDIVIDUAL_LOGIN)){
                startActivity(new Intent(activity, RideDetailsActivity.class).putExtra("id", staRide.getId()));
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }else{
                if(staRide.getBooking_status().equals("2")||staRide.getBooking_status().equals("3")||staRide.getBooking_status().equals("4")){
                    startActivity(new Intent(activity, CompanyRideTrackingActivity.class).putExtra("id", staRide.getId()));
                    activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }else {
                    startActivity(new Intent(activity, RideDetailsActivity.class).putExtra("id", staRide.getId()));
                    activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            }

        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerRideList .setLayoutManager(mLayoutManager);
        recyclerRideList .setItemAnimator(new DefaultItemAnimator());
        recyclerRideList .setAdapter(mAdapter);

        swipeRefreshLayout.setOnRefreshListener(() ->
        {
            // Restarting at page "0" makes PerformLoad clear the list before merging, so refreshed
            // rows replace old ones.
            pageCurrent= "0";
            loadPage();
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        recyclerRideList .addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore)
                    {
                        // Fires when the last row is on screen, for example 6 visible children
                        // from position 4 with 10 items gives 10 >= 10.
                        if ( (visibleItemCount + pastVisibleItems) >= totalItemCount)
                        {
                            // Cleared before the request so further scroll events do not send
                            // duplicates while it runs.
                            canLoadMore = false;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }
                }
            }
        });
        return view ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the current pageCurrent, which after earlier loads is the following page, so
        // returning to the screen appends that page.
        loadPage();
    }
    public void init(View view) {
        relativeList = view.findViewById(R.id.relativeList);
        progressLoadMore = view.findViewById(R.id.progressLoadMore);
        relativeNoList = view.findViewById(R.id.relativeNoList);
        recyclerRideList = view.findViewById(R.id.recyclerRideList);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }
    private void loadPage(){
        getRetro_AccessRideList(support.buildAccessToken(activity));
    }
    /**
     * Swaps the list view and the empty view by whether any ride is held.
     */
    private void validateList() {
        if (rideList.size() > 0) {
            relativeList.setVisibility(View.VISIBLE);
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeList.setVisibility(View.GONE);
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Example: a response with currentPage "0" clears the list, and pageCurrent becomes "1" for
     * the next request.
     */
    private void PerformLoad(Res_Rides_List data) {
        canLoadMore = true;
        pageTotal = data.getTotalPages();
        pageCurrent = data.getCurrentPage();
        if (pageCurrent.equals("0")) {
            rideList.clear();
        }
        pageCurrent = "" + (support.convertToInteger(data.getCurrentPage()) + 1);
        itemTotal = data.getTotalHits();

        progressLoadMore.setVisibility(View.GONE);
        // Existing rows are copied out and rideList refilled in place, so the adapter and this
        // fragment keep sharing one list object.
        ArrayList<Res_Ride> tempList = new ArrayList<>(rideList);
        rideList.clear();
        boolean isMore;
        // Append only rides not already in the list
        for (int i = 0; i < data.getResult().size(); i++) {
            isMore = true;
            for (int j = 0; j < tempList.size(); j++) {
                // Rides match by id, so a repeat keeps its earlier entry and the server's newer
                // copy is dropped.
                if (tempList.get(j).getId().equals(data.getResult().get(i).getId())) {
                    isMore = false;
                }
            }
            if (isMore) {
                tempList.add(data.getResult().get(i));
            }
        }
        // More pages remain while fewer rows are held than the total, for example 20 of "25" gives
        // true and 25 of "25" gives false.
        canLoadMore = tempList.size() < support.convertToDouble(itemTotal);
        rideList.addAll(tempList);
        refreshList();
        validateList();
    }
    private void refreshList() {
        swipeRefreshLayout.setRefreshing(false);
        // Hands the merged list to the adapter.
        mAdapter.reloadRideList(rideList);
    }


    private void getRetro_AccessRideList(String accessToken) {
        // Individual users send "0" as the company id, and company users send the id from the
        // stored user info.
        String companyId = "0";
        if(support.getPrefDefault(activity,"Pref_User_Type", BaseVars.INDIVIDUAL_LOGIN).equals(BaseVars.COMPANY_LOGIN)){
            companyId = Vars.staUserInfo.getCompany_id();
        }

        // Requests pages of 10 rides for this fragment's type.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRideList(support.buildDBString(activity),accessToken, companyId, type, pageSize, pageCurrent),false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // The raw response is mapped to Result_Rides_List, which can be null.
                Result_Rides_List data = support.onPojoBuilder(response,Result_Rides_List.class);
                // Only a "true" status updates the list. A null or other response only stops the
                // spinners and lets scrolling load again while rows remain.
                if (data != null && data.getStatus().equals("true")) {
                    PerformLoad(data.getData());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    progressLoadMore.setVisibility(View.GONE);
                    canLoadMore = rideList.size() < support.convertToDouble(itemTotal);
                }
            }

            @Override
            public void onFailure(String bodyAsString) {
                // A failure repeats the same request, with the same token and page, while this
                // list is shown; API_Calls waits 5 s first and stops after five failures in a row.
                if (isAdded()) getRetro_AccessRideList(accessToken);
            }

        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
