/*
 * Shows the rider's monthly spend as a bar chart, with one bar per returned month. Each resume
 * fetches the report and asks for a progress indicator, and a pull-to-refresh fetches it again
 * without one. A successful answer with status "true" goes to loadEarnings, which sets every chart
 * option and rebuilds the data set from scratch. Bar index i and month label i come from the same
 * position in the response list, so MyXAxisFormatter can label each bar by its x value.
 */
package com.solrenia.passenger.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Spend_Monthly_Report;
import com.solrenia.passenger.api_response.Result_Spend_Monthly_Report;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.MyValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class SpendChartFragment extends BaseFragment {

    private BarChart chartEarnings;
    private TextView txtNoRecordData;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A month value m from the response is shown as mMonths[m - 1], so a month that converts to 3
     * picks index 2, "MAR". Values must convert to 1 through 12.
     */
    private final String[] mMonths = new String[]{
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_spend_chart, container, false);

        init(view);

        // Pull-to-refresh passes false for isProgress, because the swipe spinner is already
        // showing. The spinner is stopped in the success callback.
        swipeRefreshLayout.setOnRefreshListener(() -> getRetro_SpendMonthlyReport(support.buildAccessToken(activity),false));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching on each resume keeps the chart current after returning to the screen. Passing
        // true asks for a progress indicator.
        getRetro_SpendMonthlyReport(support.buildAccessToken(activity),true);
    }

    public void init(View view) {
        chartEarnings = view.findViewById(R.id.chartEarnings);
        txtNoRecordData = view.findViewById(R.id.txtNoRecordData);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Takes the report rows in display order. An empty list still runs the full setup, which
     * leaves an empty chart hidden behind the no-record text.
     */
    void loadEarnings(ArrayList<Res_Spend_Monthly_Report> data) {

        if (data.size()==0){
            txtNoRecordData.setVisibility(View.VISIBLE);
            chartEarnings.setVisibility(View.GONE);
        }else{
            txtNoRecordData.setVisibility(View.GONE);
            chartEarnings.setVisibility(View.VISIBLE);
        }

        chartEarnings.setDrawBarShadow(false);
        chartEarnings.setDrawValueAboveBar(true);
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/montserrat_medium.ttf");
        chartEarnings.getDescription().setEnabled(false);
        // Value labels are drawn on the bars only while fewer than 60 entries are visible.
        chartEarnings.setMaxVisibleValueCount(60);
        chartEarnings.setPinchZoom(false);
        chartEarnings.setDrawGridBackground(false);

        // Labels are stored by position, so month.get(i) names the bar built below at x = i.
        ArrayList<String> month = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            month.add(i, mMonths[support.convertToInteger(data.get(i).getMonth())-1]);
        }

        XAxis xAxis = chartEarnings.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis labels on whole bar positions rather than between bars. At most
        // 7 labels are requested.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);

        xAxis.setValueFormatter(new MyXAxisFormatter(month));
        // The left amount axis appends a space and the user's currency symbol to each value.
        MyValueFormatter leftAxisFormatter = new MyValueFormatter(" "+ BaseVars.staUserCurrency.getCurrency_symbol());

        YAxis leftAxis = chartEarnings.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTypeface(tf);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setValueFormatter(leftAxisFormatter);
        // The spend axis starts at zero, and setSpaceTop adds 15 percent of headroom above the
        // tallest bar.
        leftAxis.setAxisMinimum(0f);

        chartEarnings.getAxisRight().setEnabled(false);
        chartEarnings.getLegend().setEnabled(false);

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Each amount passes through formatAmount, then convertToFloat parses it into the bar
            // height. The x value is the list index i, which matches the month label at the same
            // index.
            entries.add(new BarEntry(i, support.convertToFloat(support.formatAmount(data.get(i).getSpend_money(),false)),"test"));
        }

        BarDataSet dataSetTrip;
        dataSetTrip = new BarDataSet(entries, "");

        dataSetTrip.setDrawIcons(false);
        int gStartColor = ContextCompat.getColor(activity, R.color.gStartColor);
        int gEndColor = ContextCompat.getColor(activity, R.color.gEndColor);
        List<GradientColor> gradients = new ArrayList<>();
        gradients.add(new GradientColor(gStartColor, gEndColor));
        // One start-to-end gradient is applied to every bar in the set.
        dataSetTrip.setGradientColors(gradients);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSetTrip);

        BarData dataEarning = new BarData(dataSets);

        dataEarning.setValueTextSize(10f);
        dataEarning.setValueTypeface(tf);
        // Each bar is 0.9 of the unit x spacing wide, which leaves a gap of 0.1 between
        // neighbouring bars.
        dataEarning.setBarWidth(0.9f);

        chartEarnings.setData(dataEarning);
        chartEarnings.invalidate();

        // invalidate draws the new data at once. The animation then grows the bars along both axes
        // over 1000 ms each.
        chartEarnings.animateXY(1000, 1000);

    }

    /**
     * Sends the spend report request with the built database string and the token. isProgress is
     * handed to getRetro_Call and kept unchanged for every retry.
     */
    private void getRetro_SpendMonthlyReport(String accessToken, boolean isProgress) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getSpendReport(support.buildDBString(activity),accessToken), isProgress, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Spend_Monthly_Report model = support.onPojoBuilder(response, Result_Spend_Monthly_Report.class);
                // The refresh spinner stops on any answer. The chart updates only when status is
                // the string "true".
                swipeRefreshLayout.setRefreshing(false);
                if (model != null) {
                    if (model.getStatus().equals("true")) {
                        loadEarnings(model.getData());
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                // On failure the same request is sent again while this screen is shown.
                if (isAdded()) getRetro_SpendMonthlyReport(accessToken, isProgress);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    /**
     * Maps an x position to the month label at that index. A position outside the list, as the
     * chart adds around a single month, gets no label.
     */
    class MyXAxisFormatter extends ValueFormatter {
        ArrayList<String> month = new ArrayList<>();
        public MyXAxisFormatter(ArrayList<String> aMonth) {
            month = aMonth;
        }
        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            int i = (int) value;
            return i >= 0 && i < month.size() ? month.get(i) : "";
        }
    }

}
