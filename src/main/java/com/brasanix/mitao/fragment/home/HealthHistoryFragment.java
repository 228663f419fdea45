/*
 * Shows a history of weight, fat, water and muscle values as a four-line chart, with week, month,
 * quarter and year tabs and two arrows for paging through time. Once the view is inflated,
 * onActivityCreated wires the tabs and arrows, configures the chart and loads the week view. Each
 * loadHistory call records the period, sets the x-axis width and requests the history. The
 * response is kept in modeValue, its records fill results and monthLabels, and setChartData turns
 * them into one line per measure. The arrows page from the end time of the last response, so they
 * do nothing until one has arrived.
 */
package com.brasanix.mitao.fragment.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fensato.www.http.ApiRequest;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.home.ModeValue;

import java.util.ArrayList;
import java.util.List;

public class HealthHistoryFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    private TextView weekButton, monthButton, quarterButton, yearButton, timeText;
    private ImageButton leftArrow, rightArrow;

    /**
     * Last successful response; while it is null the arrow buttons do nothing.
     */
    private ModeValue modeValue;
    private YAxis leftAxis;
    private XAxis xAxis;
    private LineChart chart;

    /**
     * Records of the latest non-empty response; each record's index is its x position on the
     * chart.
     */
    private ArrayList<ModeValue.result> results;
    /**
     * Period type of the latest loadHistory call, 1 to 4 as for the tabs. It is set before the
     * request succeeds, so tapping the current tab does not reload.
     */
    private int period = 1;
    /**
     * Axis labels parallel to results, so index i labels entry i; they are cleared together with
     * results on each non-empty response.
     */
    private List<String> monthLabels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_health_history, container, false);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        weekButton = (TextView) rootView.findViewById(R.id.tv_hh_week);
        monthButton = (TextView) rootView.findViewById(R.id.tv_hh_month);
        quarterButton = (TextView) rootView.findViewById(R.id.tv_hh_quarter);
        yearButton = (TextView) rootView.findViewById(R.id.tv_hh_year);
        timeText = (TextView) rootView.findViewById(R.id.tv_hh_time);
        leftArrow = (ImageButton) rootView.findViewById(R.id.imgbtn_hh_left);
        rightArrow = (ImageButton) rootView.findViewById(R.id.imgbtn_hh_right);

        // Highlights week to match the first load, which initChart starts.
        selectTab(1);

        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        quarterButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        initChart();
    }

    /**
     * Configures the chart and axes, then loads the week history. xAxis, leftAxis and results must
     * be set before loadHistory, because it and its callback use them.
     */
    public void initChart() {
        chart = (LineChart) rootView.findViewById(R.id.chart1);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("暂无数据");
        chart.setTouchEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.9f);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.setDragEnabled(true);
        // Only horizontal zoom is allowed: general scaling is off while X scaling is turned on.
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(true);
        chart.setDrawGridBackground(false);
        // 点击数据点不显示竖线
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        // Animates drawing along the x-axis over 5000 milliseconds.
        chart.animateX(5000);
        chart.getLegend().setEnabled(false);

        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(11f);
        xAxis.setAxisLineWidth(2f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // Granularity 1 keeps axis labels on whole numbers, which are the entry indices the
        // formatter maps to labels.
        xAxis.setGranularity(1f);

        leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        // The y-axis starts at 0; its maximum is set from each response.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        results = new ArrayList<ModeValue.result>();
        loadHistory(1, "", "");
    }

    /**
     * Builds one entry per record for each of the four series, at x equal to the record index.
     * Float.parseFloat runs outside the try block, so a value that is not a number throws out of
     * this method rather than being ignored.
     */
    private void setChartData() {
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        ArrayList<Entry> yVals3 = new ArrayList<>();
        ArrayList<Entry> yVals4 = new ArrayList<>();

        for (int i = 0; i < this.results.size(); i++) {
            float f1 = Float.parseFloat(this.results.get(i).getWeight());
            float f2 = Float.parseFloat(this.results.get(i).getFatWeight());
            float f3 = Float.parseFloat(this.results.get(i).getWaterWeight());
            float f4 = Float.parseFloat(this.results.get(i).getMuscleWeight());

            // Labels are only appended here; onSuccess clears them first so their positions match
            // results.
            monthLabels.add(this.results.get(i).getTimeStrMonth());

            yVals1.add(new Entry(i, f1));
            yVals2.add(new Entry(i, f2));
            yVals3.add(new Entry(i, f3));
            yVals4.add(new Entry(i, f4));
        }

        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an x value to its record's label, so 2.0 gives label 2. Values at or past
                // the label count, such as the axis maximum 7 with five records, show an empty
                // label.
                return (int) value < monthLabels.size() ? monthLabels.get((int) value) : "";
            }
        });

        // Failures while building the data sets are swallowed, leaving the chart's previous data
        // in place.
        try {
            LineDataSet set1;
            LineDataSet set2;
            LineDataSet set3;
            LineDataSet set4;

            set1 = new LineDataSet(yVals1, "");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(getResources().getColor(R.color.color_point_green));
            set1.setCircleColor(getResources().getColor(R.color.color_point_green));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(65);
            set1.setFillColor(com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);
            set1.setDrawValues(false);

            set2 = new LineDataSet(yVals2, "DataSet 2");
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);
            set2.setColor(getResources().getColor(R.color.color_point_yellow));
            set2.setCircleColor(getResources().getColor(R.color.color_point_yellow));
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setFillAlpha(65);
            set2.setFillColor(Color.RED);
            set2.setDrawCircleHole(false);
            set2.setHighLightColor(Color.rgb(244, 117, 117));
            set2.setDrawValues(false);

            set3 = new LineDataSet(yVals3, "DataSet 3");
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
            set3.setColor(getResources().getColor(R.color.color_point_orange));
            set3.setCircleColor(getResources().getColor(R.color.color_point_orange));
            set3.setLineWidth(2f);
            set3.setCircleRadius(3f);
            set3.setFillAlpha(65);
            set3.setFillColor(Color.RED);
            set3.setDrawCircleHole(false);
            set3.setHighLightColor(Color.rgb(244, 117, 117));
            set3.setDrawValues(false);

            set4 = new LineDataSet(yVals4, "DataSet 4");
            set4.setAxisDependency(YAxis.AxisDependency.LEFT);
            set4.setColor(getResources().getColor(R.color.color_point_blue));
            set4.setCircleColor(getResources().getColor(R.color.color_point_blue));
            set4.setLineWidth(2f);
            set4.setCircleRadius(3f);
            set4.setFillAlpha(65);
            set4.setFillColor(Color.RED);
            set4.setDrawCircleHole(false);
            set4.setHighLightColor(Color.rgb(244, 117, 117));
            set4.setDrawValues(false);

            // All four series use the left axis, whose maximum comes from weightMax in the
            // response.
            LineData data = new LineData(set1, set2, set3, set4);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);
            chart.setData(data);
        } catch (Exception e) {
        }
    }

    /**
     * 加载历史记录
     *
     * @param type     1 周 2 月 3 季度 4 年
     * @param flag     翻页标记(1,向后翻 2 向前翻)
     * @param showTime 上次查询的结束时间
     */
    public void loadHistory(int type, String flag, String showTime) {
        // period is updated at once, before the response, so later tab clicks compare against the
        // requested period even if the request fails.
        period = type;
        // The x range widens with the period: 7, 14, 21 or 28 positions for types 1 to 4. Any
        // other type keeps the previous maximum.
        switch (type) {
            case 1:
                xAxis.setAxisMaximum(7.0F);
                break;
            case 2:
                xAxis.setAxisMaximum(14.0F);
                break;
            case 3:
                xAxis.setAxisMaximum(21.0F);
                break;
            case 4:
                xAxis.setAxisMaximum(28.0F);
                break;
        }
        ApiRequest<ModeValue> mRequest = new ApiRequest<ModeValue>("/api/healthTest/getHistoryTest.json", getActivity(), ModeValue.class) {
            @Override
            public void onSuccess(ModeValue mode) {
                modeValue = mode;

                // The y-axis top is the largest weight plus 20, so "65.5" gives 85.5 and leaves
                // room above the highest line.
                float f = Float.valueOf(mode.getWeightMax()) + 20F;
                leftAxis.setAxisMaximum(f);

                // Shows the queried range as the start time, the separator character, then the end
                // time.
                timeText.setText(mode.getStartTime() + "至" + mode.getEndTime());
                // A non-empty result replaces both results and labels before redrawing. An empty
                // one clears the chart, so its no-data text shows.
                if (mode.getResult().size() > 0) {
                    results.clear();
                    monthLabels.clear();
                    results.addAll(mode.getResult());
                    setChartData();
                    chart.invalidate();
                } else {
                    chart.setData(null);
                    chart.invalidate();
                }

            }
        };
        // flag goes out as operation and showTime as timeLast; tab loads send empty strings for
        // both.
        mRequest.addParam("type", type);
        mRequest.addParam("operation", flag);
        mRequest.addParam("timeLast", showTime);
        mRequest.execute();


    }

    @Override
    public void onClick(View v) {
        // Each tab highlights itself and reloads only when its period differs from the current
        // one. The arrows repeat the current period, anchored at the last response's end time,
        // with "2" for left and "1" for right.
        switch (v.getId()) {
            case R.id.tv_hh_week:
                selectTab(1);
                if (period != 1) {
                    loadHistory(1, "", "");
                }
                break;
            case R.id.tv_hh_month:
                selectTab(2);
                if (period != 2) {
                    loadHistory(2, "", "");
                }
                break;
            case R.id.tv_hh_quarter:
                selectTab(3);
                if (period != 3) {
                    loadHistory(3, "", "");
                }
                break;
            case R.id.tv_hh_year:
                selectTab(4);
                if (period != 4) {
                    loadHistory(4, "", "");
                }
                break;
            case R.id.imgbtn_hh_left:
                if (modeValue != null) {
                    loadHistory(period, "2", modeValue.getEndTime());
                }
                break;
            case R.id.imgbtn_hh_right:
                if (modeValue != null) {
                    loadHistory(period, "1", modeValue.getEndTime());
                }
                break;
        }
    }

    /**
     * Gives the chosen tab the selector color and the other three plain green; a value outside 1
     * to 4 changes nothing.
     */
    public void selectTab(int type) {
        switch (type) {
            case 1:
                weekButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green_selector));
                monthButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                quarterButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                yearButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                break;
            case 2:
                weekButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                monthButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green_selector));
                quarterButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                yearButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                break;
            case 3:
                weekButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                monthButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                quarterButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green_selector));
                yearButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                break;
            case 4:
                weekButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                monthButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                quarterButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green));
                yearButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green_selector));
                break;
        }
    }
}
