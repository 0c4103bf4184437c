/*
 * Shows feedback questions as rows, each with the question text and a checkbox that reflects the
 * question's answer flag. The adapter does not toggle anything itself: a row tap only reports its
 * position to the OnClickFeedbackQuestion callback. That callback is expected to change the item
 * and then call reloadQuestions, so the checkbox redraws from the model. The list passed in is
 * kept by reference, not copied.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Feedback_Questions;

import java.util.ArrayList;
import java.util.List;

public class FeedbackQuestionAdapter extends RecyclerView.Adapter<FeedbackQuestionAdapter.MyViewHolder> {
    Context mContext;
    Activity act;
    OnClickFeedbackQuestion onClickFeedbackQuestion;
    private List<Res_Feedback_Questions> listQuestions;

    public FeedbackQuestionAdapter(Activity act, ArrayList<Res_Feedback_Questions> listQuestions, OnClickFeedbackQuestion onClickFeedbackQuestion) {
        this.act = act;
        this.listQuestions = listQuestions;
        this.onClickFeedbackQuestion = onClickFeedbackQuestion;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_feedback_question, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Res_Feedback_Questions questions = listQuestions.get(position);
        holder.txtQuestions.setText(questions.getQuestion());
        // The checkbox is set from the model on every bind, so a recycled row never keeps the
        // checked state of the question it showed before.
        holder.cbkAnswer.setChecked(questions.isAnswer());
        holder.relativeQuestions.setOnClickListener(view -> {
            // Reports the position captured when this row was bound, not the question object
            // itself.
            onClickFeedbackQuestion.onCheckAnswer(position);
        });
    }

    @Override
    public int getItemCount() {
        return listQuestions.size();
    }

    /**
     * Swaps in a new list and redraws every row; the list must be non-null because getItemCount
     * calls size on it.
     */
    public void reloadQuestions(ArrayList<Res_Feedback_Questions> listQuestions) {
        this.listQuestions = listQuestions;
        notifyDataSetChanged();
    }


    public interface OnClickFeedbackQuestion {
        void onCheckAnswer(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtQuestions;
        CheckBox cbkAnswer;
        RelativeLayout relativeQuestions;

        public MyViewHolder(View view) {
            super(view);
            txtQuestions = view.findViewById(R.id.txtQuestions);
            cbkAnswer = view.findViewById(R.id.cbkAnswer);
            relativeQuestions = view.findViewById(R.id.relativeQuestions);
        }
    }

}
