/*
 * Lists notifications page by page, with pull-to-refresh and load-more on scroll, and on tap opens
 * a notification's details or its web link. onCreateView builds the adapter around
 * notificationList, wires the scroll and refresh listeners, and requests the first page. Each
 * request goes through getRetro_AccessNotificationList using pageCurrent and pageSize. A good
 * reply reaches PerformLoad, which merges the page into the list without duplicate ids, advances
 * pageCurrent and sets canLoadMore to decide whether scrolling may ask for more. The adapter, the
 * list and the paging fields are shared state.
 */
package com.solrenia.passenger.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.activity.NotificationViewActivity;
import com.solrenia.passenger.adapter.NotificationListAdapter;
import com.solrenia.passenger.api_response.Res_Notifications;
import com.solrenia.passenger.api_response.Res_Notifications_List;
import com.solrenia.passenger.api_response.Result_Notifications_List;
import com.solrenia.passenger.utils.API_Calls;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;

    public NotificationFragment() {

    }

    private ArrayList<Res_Notifications> notificationList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notificaitons, container, false);

        // A fresh list per created view keeps out items from an earlier view; the adapter below is
        // built on this instance, and later loads only clear and refill it.
        notificationList = new ArrayList<>();
        init(view);

        mAdapter = new NotificationListAdapter(activity, notificationList, new NotificationListAdapter.OnClickNotificationList() {
            @Override
            public void onClickOpenNotificationDetails(Res_Notifications notification) {
                startActivity(new Intent(activity, NotificationViewActivity.class).putExtra("id",notification.getId()));
            }

            @Override
            public void onClickNotification(Res_Notifications notification) {
                String strWebUrl = notification.getWeb_url();
                if (!strWebUrl.startsWith("http")) {
                    strWebUrl = "http://" + strWebUrl;
                }
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strWebUrl));
                startActivity(webIntent);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerNotificationList.setLayoutManager(mLayoutManager);
        recyclerNotificationList.setItemAnimator(new DefaultItemAnimator());
        recyclerNotificationList.setAdapter(mAdapter);
        // Refresh asks for page 0 again, and PerformLoad clears the list when the reply reports
        // page 0, so the old items are replaced.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageCurrent = "0";
            loadPage();
        });

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        recyclerNotificationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never starts a load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        // True once the last item is on screen: with 10 items, the first visible
                        // at 4 and 6 visible, 6 + 4 >= 10 loads the next page.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Clearing the flag before the request stops later scroll events from
                            // starting a second request for the same page; a reply sets it again.
                            canLoadMore = false;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }

                }

            }
        });
        // canLoadMore starts false, so scrolling cannot load anything until this first page
        // arrives.
        loadPage();

        return view;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    private RelativeLayout progressLoadMore;

    private RecyclerView recyclerNotificationList;
    private NotificationListAdapter mAdapter;
    private RelativeLayout relativeList, relativeNoList;
    private SwipeRefreshLayout swipeRefreshLayout;

    public void init(View view) {
        relativeList = view.findViewById(R.id.relativeList);
        progressLoadMore = view.findViewById(R.id.progressLoadMore);
        relativeNoList = view.findViewById(R.id.relativeNoList);

        recyclerNotificationList = view.findViewById(R.id.recyclerNotificationList);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        imgAppMenu.setOnClickListener(this);
    }


    /**
     * Paging values are strings and go straight into the request; after each load, pageCurrent
     * holds the next page to ask for.
     */
    private String pageCurrent = "0", pageSize = "10";
    private String itemTotal = "0";
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    private boolean canLoadMore = false;


    private void loadPage() {
        getRetro_AccessNotificationList(support.buildAccessToken(activity));
    }

    /**
     * Shows the empty placeholder whenever the list has no items, including after a refresh that
     * returns nothing.
     */
    private void validateList() {
        if (notificationList.size() > 0) {
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    private void PerformLoad(Res_Notifications_List data) {
        canLoadMore = true;
        // The reply's own page number decides whether to clear, so a page 0 reply after a refresh
        // replaces the list instead of adding to it.
        pageCurrent = data.getCurrentPage();
        if (pageCurrent.equals("0")) {
            notificationList.clear();
        }
        // Moves to the page after the one returned: a reply for page 1 sets pageCurrent to "2".
        pageCurrent = "" + (support.convertToInteger(data.getCurrentPage()) + 1);
        itemTotal = data.getTotalHits();
        progressLoadMore.setVisibility(View.GONE);
        // Existing items move into mList and the shared list is emptied, then refilled from mList
        // after the merge, so the adapter keeps the same list instance.
        ArrayList<Res_Notifications> mList = new ArrayList<>(notificationList);
        notificationList.clear();
        for (int i = 0; i < data.getResult().size(); i++) {
            boolean isAdd = true;
            // An incoming item is skipped if its id is already present, including one added
            // earlier from this same page, so overlapping pages do not produce duplicates.
            for (int j = 0; j < mList.size(); j++) {
                if (mList.get(j).getId().equals(data.getResult().get(i).getId())) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                mList.add(data.getResult().get(i));
            }
        }
        // Loading stops once the merged count reaches the server's total: with a total of 25 and
        // pages of 10, loading ends after the third page brings the count to 25.
        if (mList.size() >= support.convertToInteger(itemTotal)) {
            canLoadMore = false;
        } else {
            canLoadMore = true;
        }
        notificationList.addAll(mList);

        refreshList();
        validateList();
    }

    private void refreshList() {
        // Stops the pull-to-refresh spinner whether the load came from refresh, scrolling or the
        // first request.
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.reloadAdapter(notificationList);
    }

    private void getRetro_AccessNotificationList(String accessToken) {
        API_Calls.getRetro_Call(
                activity,
                API_Calls.service_development.getAccessNotificationList(
                        support.buildDBString(activity), accessToken, pageSize, pageCurrent
                ),
                false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Notifications_List data = support.onPojoBuilder(response, Result_Notifications_List.class);
                        // A null parse result or a non-"true" status leaves the list unchanged; it
                        // only stops the spinners and lets scrolling load again while items remain.
                        if (data != null && data.getStatus().equals("true")) {
                            PerformLoad(data.getData());
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            progressLoadMore.setVisibility(View.GONE);
                            canLoadMore = notificationList.size() < support.convertToInteger(itemTotal);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Retries with the same token and the current page values while this
                        // screen is shown; API_Calls waits 5 s first and stops after five
                        // failures in a row.
                        if (isAdded()) getRetro_AccessNotificationList(accessToken);
                    }
                }
        );
    }

    /**
     * Replaces the whole list with the given items without touching pageCurrent, itemTotal or
     * canLoadMore.
     */
    private void PerformLoad(ArrayList<Res_Notifications> data) {
        notificationList.clear();
        notificationList.addAll(data);
        refreshList();
        validateList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
        }
    }

}
