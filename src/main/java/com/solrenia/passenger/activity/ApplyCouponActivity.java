/*
 * Shows the user's coupons and, unless opened with type "view", lets the user pick one from the
 * list or type a code to validate with the server. The list is fetched once in onCreate and
 * appended into the same ArrayList the adapter was built from. A successful validation returns the
 * first coupon in the response, plus its type, to the caller as a RESULT_OK result and closes. A
 * failed one only shows the server message.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.adapter.CouponListAdapter;
import com.solrenia.passenger.api_response.Res_Coupon_List;
import com.solrenia.passenger.api_response.Result_Coupon_List;
import com.solrenia.passenger.utils.API_Calls;

import java.util.ArrayList;

public class ApplyCouponActivity extends BaseActivity implements View.OnClickListener {


    ImageView imgAppBack;

    RelativeLayout relativeEnterPromo;
    RecyclerView recyclerCoupon;
    ArrayList<Res_Coupon_List> listCoupon = new ArrayList<>();
    CouponListAdapter mAdapter;
    EditText edtCoupon;
    TextView txtApply;
    /**
     * Comes from the "type" extra and is sent to the validate call; "view" makes the screen
     * read-only, and an absent extra leaves it empty.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_coupon);
        activity = ApplyCouponActivity.this;

        init();

        Bundle bn = getIntent().getExtras();
        if (bn != null && bn.containsKey("type")) type = bn.getString("type");

        if (type.equals("view")) relativeEnterPromo.setVisibility(View.GONE);
        else relativeEnterPromo.setVisibility(View.VISIBLE);


        // The list must be created before the adapter and not reassigned afterwards, because
        // updateCouponList adds into this instance and only notifies the adapter built from it.
        listCoupon = new ArrayList<>();
        mAdapter = new CouponListAdapter(this, listCoupon, pos -> {
            // In view mode taps are ignored, so a listed coupon can only be inspected, not
            // applied.
            if (!type.equals("view")) {
                getRetro_AccessValidateCoupon(support.buildAccessToken(ApplyCouponActivity.this), type, listCoupon.get(pos).getCode());
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerCoupon.setLayoutManager(mLayoutManager);
        recyclerCoupon.setItemAnimator(new DefaultItemAnimator());
        recyclerCoupon.setAdapter(mAdapter);

        getRetro_AccessCouponList(support.buildAccessToken(ApplyCouponActivity.this));
    }

    public void init(){
        relativeEnterPromo = findViewById(R.id.relativeEnterPromo);
        txtApply = findViewById(R.id.txtApply);
        edtCoupon = findViewById(R.id.edtCoupon);
        imgAppBack = findViewById(R.id.imgAppBack);
        recyclerCoupon = findViewById(R.id.recyclerCoupon);

        imgAppBack.setOnClickListener(this);
        txtApply.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.imgAppBack:
                finish();
                break;

            case R.id.txtApply:

                String strCoupon = edtCoupon.getText().toString();

                // Only an empty code is rejected locally; anything else, spaces included, goes to
                // the server for validation.
                if (strCoupon.equals("")) {
                    edtCoupon.setError(getString(R.string.please_enter_the_coupon_code));

                } else {

                    getRetro_AccessValidateCoupon(support.buildAccessToken(ApplyCouponActivity.this), type, strCoupon);

                }

                break;

        }

    }

    /**
     * Expects a non-empty list: only element 0 is returned, and an empty list would throw on
     * get(0).
     */
    public void applyCoupon(ArrayList<Res_Coupon_List> mResCouponList) {

        Intent mIntent = new Intent();
        mIntent.putExtra("coupon", mResCouponList.get(0));
        mIntent.putExtra("type", mResCouponList.get(0).getType());
        setResult(RESULT_OK, mIntent);
        finish();

    }

    public void updateCouponList(ArrayList<Res_Coupon_List> mResCouponList){

        // Appends to what is already shown rather than replacing it.
        listCoupon.addAll(mResCouponList);
        mAdapter.notifyDataSetChanged();

    }


    /*Access Coupon List*/
    private void getRetro_AccessCouponList(final String access_token){

        API_Calls.getRetro_Call(ApplyCouponActivity.this, API_Calls.service_development.getAccessCouponList(support.buildDBString(ApplyCouponActivity.this), access_token), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {

                Result_Coupon_List mCouponList = support.onPojoBuilder(obj, Result_Coupon_List.class);
                if (mCouponList != null) {

                    updateCouponList(mCouponList.getData());

                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the fetch is issued again from the callback.
                getRetro_AccessCouponList(access_token);
            }
        });

    }

    /**
     * The type parameter shadows the field of the same name; both callers pass the field's value.
     */
    private void getRetro_AccessValidateCoupon(final String access_token, final String type, final String code){

        API_Calls.getRetro_Call(ApplyCouponActivity.this, API_Calls.service_development.getValidateCoupon(support.buildDBString(ApplyCouponActivity.this), access_token, type, code), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {

                Result_Coupon_List mCouponList = support.onPojoBuilder(obj, Result_Coupon_List.class);
                if (mCouponList != null) {
                    // Only the string "true" counts as valid and the coupon is then returned
                    // through applyCoupon; otherwise the server message is shown and the screen
                    // stays open.
                    if(mCouponList.getStatus().equals("true")){
                        applyCoupon(mCouponList.getData());
                    }else{
                        support.showAlertWithOutTitle(ApplyCouponActivity.this, mCouponList.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(String error) {
                // Retries with the same token, type and code.
                getRetro_AccessValidateCoupon(access_token, type, code);
            }
        });

    }
}
