/*
 * Shows the rider's wallet balance above a paged, pull-to-refresh list of wallet history entries.
 * Each onResume fetches the user info and resets paging to page "0" before loading history. A
 * successful user-info reply updates the balance and requests history again for whatever page is
 * then current. History replies go through PerformLoad, which merges entries by id, moves the page
 * counter forward and decides whether scrolling may fetch more. The page fields and canLoadMore
 * are shared by the scroll listener, the refresh listener and both response handlers, and failed
 * requests retry while the fragment is attached.
 */
package com.solrenia.passenger.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.AddMoneyActivity;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.activity.RideDetailsActivity;
import com.solrenia.passenger.adapter.MyWalletHistoryAdapter;
import com.solrenia.passenger.api_response.Res_Wallet_History;
import com.solrenia.passenger.api_response.Res_Wallet_History_List;
import com.solrenia.passenger.api_response.Result_Wallet_History_List;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import java.util.ArrayList;

public class WalletFragment extends BaseFragment implements View.OnClickListener {


    /**
     * These are filled on each downward scroll and read only inside that scroll callback.
     */
    int pastVisibleItems, visibleItemCount, totalItemCount;
    RecyclerView recyclerWalletHistory;
    ImageView imgAppMenu;
    TextView txtAppHeader, txtBalance;
    CardView cardAddMoney;
    RelativeLayout relativeAddMoney,relativeList,relativeNoList;
    LinearLayout linearWalletBalance;
    ArrayList<Res_Wallet_History> listWalletHistory;
    MyWalletHistoryAdapter mAdapter;
    RelativeLayout progressLoadMore;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Paging state is kept as strings, as the server sends it: pageCurrent is the next page to
     * request, and itemTotal is the server's total hit count used to judge whether entries remain.
     */
    String pageTotal = "";
    String pageCurrent = "0";
    String pageSize = "10";
    String itemTotal = "0";

    /**
     * Cleared when a scroll-triggered load starts and set again by the response handlers, so
     * scrolling starts at most one request at a time.
     */
    private boolean canLoadMore = false;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);

        listWalletHistory = new ArrayList<>();

        init(view);

        // The adapter is built over the same list instance that PerformLoad refills, and tapping
        // an entry opens ride details with the ride id under the extra "id".
        mAdapter = new MyWalletHistoryAdapter(activity, listWalletHistory, rideId -> {
            startActivity(new Intent(activity, RideDetailsActivity.class).putExtra("id", rideId));
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerWalletHistory.setLayoutManager(mLayoutManager);
        recyclerWalletHistory.setItemAnimator(new DefaultItemAnimator());
        recyclerWalletHistory.setAdapter(mAdapter);

        // Resetting to page "0" makes PerformLoad clear the old entries before merging the first
        // page again.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageCurrent = "0";
            loadPage();
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerWalletHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // Fires once the last item is on screen; for example, 5 visible rows
                        // starting at position 15 of 20 items gives 20 >= 20.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Lowered before the request so later scroll events cannot start a
                            // second load before this one answers.
                            canLoadMore = false;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }
                }
            }
        });


        return view;
    }


    /**
     * Requests whatever page pageCurrent holds; PerformLoad advances it after each successful
     * reply.
     */
    private void loadPage() {
        getRetro_AccessWalletHistory(support.buildAccessToken(activity));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the user-info request and the first history page together; the user-info reply
        // triggers one more history request.
        getRetro_AccessUserInfo(support.buildAccessToken(activity));

        pageCurrent = "0";
        loadPage();
    }

    /**
     * Must run before the adapter and listeners are set up in onCreateView, because those use the
     * views assigned here.
     */
    public void init(View view) {
        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        recyclerWalletHistory = view.findViewById(R.id.recyclerWalletHistory);
        relativeAddMoney = view.findViewById(R.id.relativeAddMoney);
        txtAppHeader = view.findViewById(R.id.txtAppHeader);
        linearWalletBalance = view.findViewById(R.id.linearWalletBalance);
        cardAddMoney = view.findViewById(R.id.cardAddMoney);
        relativeList = view.findViewById(R.id.relativeList);
        progressLoadMore = view.findViewById(R.id.progressLoadMore);
        relativeNoList = view.findViewById(R.id.relativeNoList);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        txtBalance = view.findViewById(R.id.txtBalance);

        imgAppMenu.setOnClickListener(this);
        relativeAddMoney.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cast requires the host activity to be a HomeActivity, or it throws
            // ClassCastException.
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
            case R.id.relativeAddMoney:
                startActivity(new Intent(activity, AddMoneyActivity.class));
                break;
        }

    }

    private void updateWalletScreen() {
        // Shows whatever Vars.staUserInfo holds, so it is called only after the profile-update
        // calls in the user-info success handler.
        txtBalance.setText(support.formatAmount(Vars.staUserInfo.getWallet_amount(), true));
    }

    private void getRetro_AccessUserInfo(String accessToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessUserInfo(support.buildDBString(activity), accessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {


                Result_User_Info res_user_info = support.onPojoBuilder(result, Result_User_Info.class);

                if (res_user_info != null) {
                    support.updateProfileInfo(activity, res_user_info.getData());
                    support.accessUserInfo(activity);
                    updateWalletScreen();

                    getRetro_AccessWalletHistory(support.buildAccessToken(activity));
                }

            }

            @Override
            public void onFailure(String result) {
                // Repeats with the same token until a reply succeeds, and stops once the fragment
                // is detached.
                if (isAdded()) getRetro_AccessUserInfo(accessToken);
            }
        });
    }


    /**
     * Example: a reply with currentPage "2", 10 results and totalHits "30" turns pageCurrent into
     * "3" and appends the results whose ids are new. Once the list holds 30 entries, canLoadMore
     * becomes false.
     */
    public void PerformLoad(Res_Wallet_History_List data) {
        canLoadMore = true;
        pageTotal = data.getTotalPages();
        pageCurrent = data.getCurrentPage();

        // A reply for page "0" is a fresh load, so the entries shown earlier are dropped first.
        if (pageCurrent.equals("0")) {
            listWalletHistory.clear();
        }

        // The next request asks for the page after the one just returned.
        pageCurrent = "" + (support.convertToInteger(data.getCurrentPage()) + 1);
        itemTotal = data.getTotalHits();

        progressLoadMore.setVisibility(View.GONE);

        // The list is copied and then refilled in place, so the adapter's list object stays the
        // same one.
        ArrayList<Res_Wallet_History> tempList = new ArrayList<>(listWalletHistory);
        listWalletHistory.clear();
        boolean isNew;
        for (int i = 0; i < data.getResult().size(); i++) {
            isNew = true;
            // Each incoming entry is checked against everything gathered so far, including entries
            // added earlier in this reply. An id already present keeps the existing entry and
            // drops the incoming one.
            for (int j = 0; j < tempList.size(); j++) {
                if (tempList.get(j).getId().equals(data.getResult().get(i).getId())) {
                    isNew = false;
                }
            }
            if (isNew)
                tempList.add(data.getResult().get(i));
        }

        // This overrides the true set at the start of PerformLoad: more pages load only while the
        // merged count is below the server's total.
        canLoadMore = !(tempList.size() >= support.convertToInteger(itemTotal));
        listWalletHistory.addAll(tempList);
        refreshList();
        validateList();
    }

    /**
     * An empty list swaps the list area for the empty-state view.
     */
    private void validateList() {
        if (listWalletHistory.size() > 0) {
            relativeList.setVisibility(View.VISIBLE);
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeList.setVisibility(View.GONE);
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    private void refreshList() {
        // Stops the pull-to-refresh spinner after both refresh and scroll loads.
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.reloadAdapter(listWalletHistory);
    }

    private void getRetro_AccessWalletHistory(String accessToken) {
        // Asks for pageSize entries, which is 10, from page pageCurrent.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessWalletHistory(support.buildDBString(activity), accessToken, pageSize, pageCurrent), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {


                Result_Wallet_History_List res_wallet_history = support.onPojoBuilder(result, Result_Wallet_History_List.class);

                // Status arrives as the string "true"; any other answer leaves the list
                // unchanged, stops the spinners and lets scrolling load again while entries remain.
                if (res_wallet_history != null && res_wallet_history.getStatus().equals("true")) {
                    PerformLoad(res_wallet_history.getData());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    progressLoadMore.setVisibility(View.GONE);
                    canLoadMore = listWalletHistory.size() < support.convertToInteger(itemTotal);
                }


            }

            @Override
            public void onFailure(String result) {
               // Retries with the same token and the current page while this screen is shown.
               if (isAdded()) getRetro_AccessWalletHistory(accessToken);

            }
        });
    }

}
