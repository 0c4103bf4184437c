/*
 * Collects a rider's star rating, yes/no answers to server questions and free-text feedback for a
 * finished ride, and submits them. Ride, driver and fare details arrive as intent extras and are
 * shown in onResume. The question list is fetched during init and displayed through
 * FeedbackQuestionAdapter, whose tap callback flips each question's answer. On submit, the answers
 * are packed into one string and sent with the rating and text, and a successful response replaces
 * the whole task with HomeActivity.
 */
package com.solrenia.passenger.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.adapter.FeedbackQuestionAdapter;
import com.solrenia.passenger.api_response.Res_Feedback_Questions;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.Result_Feedback_Questions;
import com.solrenia.passenger.utils.API_Calls;

import java.util.ArrayList;

public class RideFeedbackActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerFeedbackQuestions;
    ImageView imgAppBack, imgDriverImage;
    EditText edtFeedback;
    RelativeLayout relativeSubmitFeedback;
    TextView txtDriverName, txtVehicleModel, txtFinalFare;
    SimpleRatingBar rattingFeedbackRating;
    FeedbackQuestionAdapter feedbackQuestionAdapter;
    /**
     * Backing list for the adapter. It is replaced by the server's list when the questions arrive,
     * and the tap callback and submit loop both read whichever list the field holds.
     */
    ArrayList<Res_Feedback_Questions> listQuestions = new ArrayList<>();
    /**
     * Ride details from the intent; each stays an empty string when there are no extras or no "id"
     * key.
     */
    String strRideId = "", strDriverId = "", strDriverName = "", strVehicleType = "", strFinalFare = "", strDriverImage = "";

    /*------------------------------------------------------------------------*/
    /*                                 ON CREATE                              */
    /*------------------------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_feedback);
        activity = this;
        // init runs before the extras are read, which works because nothing in init uses them;
        // updateData reads them later in onResume.
        init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // All six values are read only when "id" is present; the fare uses the key
            // "strFinalFare".
            if (bundle.containsKey("id")) {
                strRideId = bundle.getString("id");
                strDriverId = bundle.getString("driver_id");
                strDriverName = bundle.getString("driver_name");
                strDriverImage = bundle.getString("driver_image");
                strVehicleType = bundle.getString("vehicle_type");
                strFinalFare = bundle.getString("strFinalFare");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateData();
    }

    /*------------------------------------------------------------------------*/
    /*                                 INIT                                   */
    /*------------------------------------------------------------------------*/

    private void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        recyclerFeedbackQuestions = findViewById(R.id.recyclerFeedbackQuestions);
        txtFinalFare = findViewById(R.id.txtFinalFare);
        txtDriverName = findViewById(R.id.txtDriverName);
        txtVehicleModel = findViewById(R.id.txtVehicleModel);
        imgDriverImage = findViewById(R.id.imgDriverImage);
        rattingFeedbackRating = findViewById(R.id.rattingFeedbackRating);
        edtFeedback = findViewById(R.id.edtFeedback);
        relativeSubmitFeedback = findViewById(R.id.relativeSubmitFeedback);
        imgAppBack.setOnClickListener(this);
        relativeSubmitFeedback.setOnClickListener(this);
        // Tapping a row flips that question's answer in listQuestions and redraws the whole list.
        feedbackQuestionAdapter = new FeedbackQuestionAdapter(this, listQuestions, position -> {
            listQuestions.get(position).setAnswer(!listQuestions.get(position).isAnswer());
            feedbackQuestionAdapter.notifyDataSetChanged();
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerFeedbackQuestions.setLayoutManager(linearLayoutManager);
        recyclerFeedbackQuestions.setAdapter(feedbackQuestionAdapter);
        // Questions are requested once, at creation, not on every resume.
        getRetro_AccessQuestions(support.buildAccessToken(activity));
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    public void updateData() {
        support.accessUserInfo(this);
        txtDriverName.setText(strDriverName);
        txtVehicleModel.setText(strVehicleType);
        txtFinalFare.setText(support.formatAmount(strFinalFare, true));
        support.showUserImage(imgDriverImage, support.buildServerImage(strDriverImage));
    }

    /*------------------------------------------------------------------------*/
    /*                                 ON CLICK                               */
    /*------------------------------------------------------------------------*/

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.relativeSubmitFeedback:
                float rating = rattingFeedbackRating.getRating();
                String strFeedback = edtFeedback.getText().toString();
                // Answers are joined as id:flag pairs, with 1 for yes and 0 for no, each followed
                // by a comma. For ids 4 and 9 with only 9 answered, the string is "4:0,9:1,"; an
                // empty list gives "".
                StringBuilder strQuestions = new StringBuilder();
                for (int i = 0; i < listQuestions.size(); i++) {
                    if (listQuestions.get(i).isAnswer()) {
                        strQuestions.append(listQuestions.get(i).getId()).append(":1,");
                    } else {
                        strQuestions.append(listQuestions.get(i).getId()).append(":0,");
                    }
                }
                // A zero rating stops the submit with an alert, while the answers and the text may
                // be empty. The rating is sent as float text, so 4 stars becomes "4.0".
                if (rating == 0) {
                    support.showAlertWithOutTitle(activity, getString(R.string.please_give_your_rating));
                } else {
                    getRetro_SubmitFeedback(support.buildAccessToken(activity), strQuestions.toString(), String.valueOf(rating), strFeedback);
                }
                break;
        }
    }

    /*------------------------------------------------------------------------*/
    /*                                 ACCESS QUESTIONS                              */
    /*------------------------------------------------------------------------*/

    private void getRetro_AccessQuestions(String strAccessToken) {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessFeedbackQuestion(support.buildDBString(this), strAccessToken),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Feedback_Questions pojoResult = support.onPojoBuilder(response, Result_Feedback_Questions.class);
                        if (pojoResult != null) {
                            if (pojoResult.getStatus().equals("true")) {
                                // The field is replaced by the server's list and the adapter
                                // reloaded with it, so later taps and the submit loop use the new
                                // list.
                                listQuestions = pojoResult.getData();
                                feedbackQuestionAdapter.reloadQuestions(listQuestions);
                            } else {
                                support.showAlertWithOutTitle(activity, pojoResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure requests the questions again with the same token.
                        getRetro_AccessQuestions(strAccessToken);
                    }
                });
    }

    /*------------------------------------------------------------------------*/
    /*                                 SUBMIT FEEDBACK                        */
    /*------------------------------------------------------------------------*/

    private void getRetro_SubmitFeedback(String strAccessToken, String strAnswers, String strRating, String strFeedback) {
        // The ride and driver ids come from the intent extras read in onCreate.
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getUpdateFeedback(support.buildDBString(activity), strAccessToken, strRideId, strAnswers, strRating, strFeedback, strDriverId),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common commonResult = support.onPojoBuilder(response, Result_Common.class);
                        // Only a "true" status leads on to the home screen; any other shows the
                        // server's message.
                        if (commonResult != null && !commonResult.getStatus().equals("true")) {
                            support.showAlertWithOutTitle(activity, commonResult.getMessage());
                        } else if (commonResult != null) {
                            speechComment(7);
                            Toast.makeText(activity, getString(R.string.thanks_for_your_feedback), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(activity, HomeActivity.class);
                            // CLEAR_TASK together with NEW_TASK removes this screen and every
                            // other activity in the task, leaving HomeActivity as the only one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure resends the same feedback with the same values.
                        getRetro_SubmitFeedback(strAccessToken, strAnswers, strRating, strFeedback);
                    }
                });
    }
}
