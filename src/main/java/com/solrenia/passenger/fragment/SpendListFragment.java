/*
 * Shows the rider's past rides as a paged list, loading pages of 10 and appending them as the user
 * scrolls to the bottom. pageCurrent holds the page number to request next. Resume and
 * pull-to-refresh reset it to "0", and PerformLoad sets it to one past the page the server
 * returned. Returned rows are merged by id into listSpendHistory. canLoadMore blocks further
 * scroll loads once the merged count reaches the server's total. Tapping a row opens
 * RideDetailsActivity with that ride's id.
 */
package com.solrenia.passenger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.RideDetailsActivity;
import com.solrenia.passenger.adapter.MySpendHistoryAdapter;
import com.solrenia.passenger.api_response.Res_Spend_History;
import com.solrenia.passenger.api_response.Res_Spend_History_List;
import com.solrenia.passenger.api_response.Result_Spend_History_List;
import com.solrenia.passenger.utils.API_Calls;

import java.util.ArrayList;

public class SpendListFragment extends BaseFragment {

    ArrayList<Res_Spend_History> listSpendHistory;

    RecyclerView recyclerSpendHistory;
    RelativeLayout relativeList, progressLoadMore, relativeNoList;
    SwipeRefreshLayout swipeRefreshLayout;

    MySpendHistoryAdapter mAdapter;

    int visibleItemCount, totalItemCount, pastVisibleItems;

    /**
     * Paging state is held as strings. pageSize "10" goes into every page request.
     */
    String pageTotal = "", pageCurrent = "0", pageSize = "10", itemTotal = "0";
    private boolean canLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_spend_list, container, false);

        listSpendHistory = new ArrayList<>();

        init(view);

        mAdapter = new MySpendHistoryAdapter(activity, listSpendHistory, id ->
                startActivity(new Intent(activity, RideDetailsActivity.class)
                        .putExtra("id", id)));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerSpendHistory.setLayoutManager(mLayoutManager);
        recyclerSpendHistory.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        recyclerSpendHistory.setItemAnimator(new DefaultItemAnimator());
        recyclerSpendHistory.setAdapter(mAdapter);

        // Refresh starts again at page 0. PerformLoad clears the old rows when the server reports
        // current page "0".
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageCurrent = "0";
            loadPage();
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerSpendHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { //check for scroll down
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        // Loads once the last row is on screen. With 10 rows, first visible index
                        // 4 and 6 rows visible, 6 + 4 >= 10 triggers a load.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // canLoadMore is cleared before the request, so further scroll events
                            // cannot start a second load for the same page. PerformLoad or the
                            // non-"true" branch sets it again.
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

    private void loadPage() {
        getRetro_AccessSpendHistory(support.buildAccessToken(activity));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume requests the first page again, so the list is rebuilt from the start.
        pageCurrent = "0";
        loadPage();
    }

    public void init(View view) {
        recyclerSpendHistory = view.findViewById(R.id.recyclerSpendHistory);
        relativeList = view.findViewById(R.id.relativeList);
        progressLoadMore = view.findViewById(R.id.progressLoadMore);
        relativeNoList = view.findViewById(R.id.relativeNoList);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Handles one page of results. The current page the server reports decides whether the list
     * starts over, not the page that was requested.
     */
    public void PerformLoad(Res_Spend_History_List responseData) {
        canLoadMore = true;
        pageTotal = responseData.getTotalPages();
        pageCurrent = responseData.getCurrentPage();
        if (pageCurrent.equals("0")) {
            listSpendHistory.clear();
        }
        // The next request asks for the page after the one returned: a current page of "2" leaves
        // pageCurrent at "3".
        pageCurrent = "" + (support.convertToInteger(responseData.getCurrentPage()) + 1);
        itemTotal = responseData.getTotalHits();
        progressLoadMore.setVisibility(View.GONE);

        // Existing rows are copied to tempList and the list is emptied, so the same list object is
        // refilled rather than replaced.
        ArrayList<Res_Spend_History> tempList = new ArrayList<>(listSpendHistory);
        listSpendHistory.clear();

        // A returned row is appended only when no existing row has an equal id, so fetching an
        // already loaded page again adds nothing. Old rows come first, then new ones in server
        // order.
        for (int k = 0; k < responseData.getResult().size(); k++) {
            boolean isNew = true;
            for (int l = 0; l < tempList.size(); l++) {
                if (tempList.get(l).getId().equals(responseData.getResult().get(k).getId())) {
                    isNew = false;
                }
            }
            if (isNew) {
                tempList.add(responseData.getResult().get(k));
            }
        }

        // More pages are allowed while the merged count is below the server's total. For example,
        // 20 rows with 25 total hits allows another load, and 25 rows with 25 total hits stops it.
        canLoadMore = tempList.size() < support.convertToInteger(itemTotal);
        listSpendHistory.addAll(tempList);

        refreshList();
        validateList();
    }

    /**
     * Shows the list container when there is at least one row, and the empty-state view otherwise.
     */
    private void validateList() {
        if (listSpendHistory.size() > 0) {
            relativeList.setVisibility(View.VISIBLE);
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeList.setVisibility(View.GONE);
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    private void refreshList() {
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.reloadAdapter(listSpendHistory);
    }

    private void getRetro_AccessSpendHistory(String accessToken) {
        // Builds the request from pageSize and the current pageCurrent each time it runs, retries
        // included. It passes false for the progress flag.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessSpendHistory(support.buildDBString(activity),accessToken, pageSize, pageCurrent), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Spend_History_List model = support.onPojoBuilder(response, Result_Spend_History_List.class);
                if (model != null && model.getStatus().equals("true")) {
                    PerformLoad(model.getData());
                } else {
                    // Any other answer stops the spinners and lets scrolling load again while
                    // rows remain.
                    swipeRefreshLayout.setRefreshing(false);
                    progressLoadMore.setVisibility(View.GONE);
                    canLoadMore = listSpendHistory.size() < support.convertToInteger(itemTotal);
                }
            }

            @Override
            public void onFailure(String err) {
                // On failure the same page request is sent again while this list is shown.
                if (isAdded()) getRetro_AccessSpendHistory(accessToken);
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
