/*
 * Shows energy statistics for a list of ElecSwitch records in three views: a combined chart with
 * energy as columns and price as a line, an optional line chart of power, and a list fed by
 * PowerStatsAdapter. setType fixes the chart mode and how many slots are drawn (24, 7, 31 or 12).
 * setSwitches stores the records and rebuilds everything through initData, which must run after
 * initView because it writes to the views found there. Each chart is first built with every point
 * and column at zero, and its axes are built from the maxima. The fill methods then match each
 * record to a slot by comparing part of its time value with that slot's x-axis label, and write
 * the real values in. Price and energy are divided by a per-axis scale so both share one 0 to 5
 * vertical range on the combo chart, while power is plotted unscaled.
 */
package com.oblator.swit.oblator.elanbon;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblator.adater.PowerStatsAdapter;
import com.oblator.model.ElecSwitch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.SystemInfoUtils;
import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import com.oblator.utils.views.MyRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment holding the chart state; the maxima, sums and scales are recomputed on each initData
 * call, so values from an earlier set of records do not carry over, except sumW, which only
 * refreshWattChart resets.
 */
public class DayChartFragment extends LayzyLoadFragment {
    /**
     * Chart mode from setType: 0 uses hour labels, 1 and 3 take labels from x_labels, 2 uses
     * numbered labels; the mode picks both the x-axis labels and which characters of a record's
     * time are matched against them.
     */
    private int mChartType;
    /**
     * Largest energy value among the plotted records; raised to 0.001 when all are zero so
     * kwhScale is never zero.
     */
    private float maxY = 0;
    /**
     * Largest power value, floored to 0.001 the same way in refreshWattChart.
     */
    private float maxW = 0;
    private float maxPrice = 0;
    /**
     * Divisors that map price and energy onto the combo chart's vertical units; each is a fifth of
     * its maximum, set by applyComboLeftAxis and applyComboRightAxis, and must be set before
     * fillComboValues divides by it.
     */
    private float priceScale = 0;
    private float kwhScale = 0;
    private ScrollView chartScroll;
    private ComboLineColumnChartView comboChart;
    private LineChartView lineChart;
    private TextView totalPrice;
    private TextView totalKwh;
    private MyRecycleView mRecyclerView;
    /**
     * Labels for modes 1 and 3; must hold at least dayCount entries, or building the x axis
     * throws.
     */
    private ArrayList<String> x_labels;
    private ImageView wattImage;
    private TextView wattText;
    private TextView priceTitle;
    private PowerStatsAdapter adapter;
    private float sumPrice = 0;
    private float sumKwh = 0;
    private float sumW = 0;
    private SystemInfoUtils numberUtil;
    private ArrayList<ElecSwitch> switches;
    /**
     * Both lists are replaced by initData and again by refreshWattChart, so after a full rebuild
     * they hold the power line, not the price line.
     */
    private List<Line> lines;
    private List<PointValue> points;
    /**
     * Kept so fillComboValues and fillLineValues can read back the points, columns and axis labels
     * they fill.
     */
    private ComboLineColumnChartData comboData;
    private LineChartData lineData;


    /**
     * Stores the section number and the l8 flag in the argument bundle under "section_number" and
     * "l8".
     */
    public static DayChartFragment newInstance(int sectionNumber, boolean l8) {
        DayChartFragment fragment = new DayChartFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        args.putBoolean("l8", l8);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Number of x slots drawn; stays 0 until setType assigns it, in which case no points are built
     * and both fill methods return at once.
     */
    private int dayCount;

    /**
     * Replaces the records and at once rebuilds charts, totals and list; the list is held by
     * reference, so later changes to it show on the next rebuild.
     */
    public void setSwitches(ArrayList<ElecSwitch> _switches) {
        DeviceUtils.init();
        this.switches = _switches;
        initData();
    }

    /**
     * Only stores the labels; they take effect on the next initData, so for modes 1 and 3 call
     * this before setSwitches.
     */
    public void setLabels(ArrayList<String> x_labels) {
        this.x_labels = x_labels;
    }

    /**
     * Maps the mode to a slot count: 0 gives 24, 1 gives 7, 2 gives 31, 3 gives 12; any other
     * value still becomes the mode but keeps the previous count and gets numbered labels like mode
     * 2.
     */
    @Override
    public int setType(int type) {
        mChartType = type;
        switch (type) {
            case 0:
                dayCount = 24;
                break;
            case 1:
                dayCount = 7;
                break;
            case 2:
                dayCount = 31;
                break;
            case 3:
                dayCount = 12;
                break;
        }
        return type;
    }

    /**
     * Rebuilds the list, the totals and the combo chart from switches, then the power chart; it
     * dereferences totalPrice and comboChart, so initView must have run first.
     */
    @Override
    public void initData() {
        DeviceUtils.init();
        // The list gets one blank ElecSwitch in front of the records, so it holds one more item
        // than switches.
        if (adapter != null) {
            if (adapter.getItems() != null) {
                adapter.getItems().clear();
                ElecSwitch firstItem = new ElecSwitch();
                adapter.getItems().add(firstItem);
                if (switches != null) {
                    adapter.getItems().addAll(switches);
                }
            }
            adapter.setDisplayMode(mChartType);
            adapter.notifyDataSetChanged();
        }

        // Maxima and sums are reset here; sumW is reset only in refreshWattChart.
        maxY = 0;

        maxPrice = 0;
        sumPrice = 0;
        sumKwh = 0;
        new StringBuilder("max_initDay").append(dayCount);
        DeviceUtils.init();
        lines = new ArrayList<Line>();
        points = new ArrayList<PointValue>();
        Axis columnData = new Axis();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        // Only the first dayCount records count toward the maxima and totals; extra records are
        // skipped, and missing ones leave a zero point. Every point starts at y 0, and
        // fillComboValues writes the real values later.
        for (int i = 0; i < dayCount; i++) {
            if (switches == null || i >= switches.size()) {
                PointValue value = new PointValue(i, 0);
                points.add(value);
            } else {
                float value_kwh = switches.get(i).getElecKwh();
                float value_price = switches.get(i).getElecPrice();
                // 对比最大价格
                if (value_price > maxPrice) {
                    maxPrice = value_price;
                }
                sumPrice += value_price;
                // 对比最大电量
                if (value_kwh > maxY) {
                    new StringBuilder("max_value:").append(value_kwh);
                    DeviceUtils.init();
                    maxY = value_kwh;
                }
                sumKwh += value_kwh;
                float y = 0;
                PointValue value = new PointValue(i, y);
                points.add(value);
            }
            // Labels per mode, e.g. mode 0 slot 7 gives "07:00" and mode 2 slot 0 gives "1"; these
            // strings are what the fill methods match record times against.
            if (mChartType == 0) {
                AxisValue axisValue = new AxisValue(i).setLabel(formatHour(i));
                axisValues.add(axisValue);
            } else if (mChartType == 1) {
                AxisValue axisValue = new AxisValue(i).setLabel(x_labels.get(i));
                axisValues.add(axisValue);
            } else if (mChartType == 3) {
                AxisValue axisValue = new AxisValue(i).setLabel(x_labels.get(i));
                axisValues.add(axisValue);
            } else {
                AxisValue axisValue = new AxisValue(i).setLabel(i + 1 + "");
                axisValues.add(axisValue);
            }
        }
        // These floors keep the later division by a fifth of each maximum from dividing by zero
        // when every value is 0.
        if (maxY == 0) {
            DeviceUtils.init();
            maxY = 0.001f;
        }
        if (maxPrice == 0) {
            maxPrice = 0.001f;
        }
        // Totals show e.g. 2500 as "2.5k" and 12.5 as "12.5000".
        totalPrice.setText(formatShortValue(sumPrice));
        totalKwh.setText(formatShortValue(sumKwh));
        columnData.setHasTiltedLabels(true);
        // Orange price line drawn over the columns; point labels appear only for a selected point.
        Line line = new Line(points);
        line.setColor(getResources().getColor(R.color.little_orange));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(false);
        line.setHasLabels(true);
        line.setPointRadius(3);
        line.setFormatter(new SimpleLineChartValueFormatter(4));
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setStrokeWidth(1);
        line.setPointColor(getResources().getColor(R.color.little_orange));
        lines.add(line);

        // Columns start at 0, and both series are sized by dayCount, so index i in points, columns
        // and axis labels always refers to the same slot.
        comboData = new ComboLineColumnChartData(buildColumnData(dayCount), new LineChartData(lines));
        columnData.setValues(axisValues).setMaxLabelChars(5).setTextSize(8);
        comboChart.setValueSelectionEnabled(true);
        // Automatic viewport calculation is off, so the bounds set by resetComboViewport are the
        // ones shown.
        comboChart.setViewportCalculationEnabled(false);
        comboData.setAxisXBottom(columnData);

        // The axes must be built before fillComboValues, because they set kwhScale and priceScale,
        // which the fill divides by.
        applyComboRightAxis(comboData, maxY);
        applyComboLeftAxis(comboData, maxPrice);
        comboChart.setComboLineColumnChartData(comboData);
        // x spans -1 to dayCount + 1, leaving a slot of margin at each side; y spans -2 to 7
        // around the 0 to 5 range that scaled values fall into, e.g. a price equal to maxPrice
        // plots at 5.
        resetComboViewport(comboChart, comboChart.getMaximumViewport(), dayCount + 1, -1, 7, -2);
        fillComboValues();
        //画功率图
        refreshWattChart();
    }

    /**
     * Builds the power chart the same way as the combo chart but for raw power values; it does
     * nothing when hidePower is set, matching the chart that initView hides.
     */
    private void refreshWattChart() {
        if (hidePower) return;
        maxW = 0;
        sumW = 0;
        lines = new ArrayList<Line>();
        points = new ArrayList<PointValue>();
        Axis columnData = new Axis();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        // Points start at 0; fillLineValues later writes the power values matched by time.
        for (int i = 0; i < dayCount; i++) {
            if (switches != null && i < switches.size()) {
                float value_w = switches.get(i).getElecW();
                if (value_w > maxW) {
                    maxW = value_w;
                }
                sumW += value_w;
                float y = 0;
                PointValue value = new PointValue(i, y);
                points.add(value);
            } else {
                PointValue value = new PointValue(i, 0);
                points.add(value);
            }
            if (mChartType == 0) {
                AxisValue axisValue = new AxisValue(i).setLabel(formatHour(i));
                axisValues.add(axisValue);
            } else if (mChartType == 1) {
                AxisValue axisValue = new AxisValue(i).setLabel(x_labels.get(i));
                axisValues.add(axisValue);
            } else if (mChartType == 3) {
                AxisValue axisValue = new AxisValue(i).setLabel(x_labels.get(i));
                axisValues.add(axisValue);
            } else {
                AxisValue axisValue = new AxisValue(i).setLabel(i + 1 + "");
                axisValues.add(axisValue);
            }
        }
        // Same floor as for energy and price, so the axis step is never zero.
        if (maxW == 0) {
            maxW = 0.001f;
        }
        columnData.setHasTiltedLabels(true);
        columnData.setValues(axisValues).setMaxLabelChars(5).setTextSize(8);
        Line line = new Line(points);
        line.setColor(getResources().getColor(R.color.fresh_red));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabels(true);
        line.setPointRadius(3);
        line.setFormatter(new SimpleLineChartValueFormatter(4));
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setStrokeWidth(1);
        line.setPointColor(getResources().getColor(R.color.fresh_red));
        lines.add(line);
        lineData = new LineChartData(lines);
        lineData.setAxisXBottom(columnData);
        // wStep is a fifth of maxW; applyLineAxis derives the same step for its labels.
        float wStep = maxW / 5;
        applyLineAxis(lineData, maxW);

        lineChart.setValueSelectionEnabled(true);
        lineChart.setViewportCalculationEnabled(false);

        lineChart.setLineChartData(lineData);
        lineData.setBaseValue(Float.NEGATIVE_INFINITY);
        // For maxW 500 the viewport runs from -200 to 700 vertically and from -1 to dayCount + 1
        // horizontally.
        resetLineViewport(lineChart, maxW, wStep, dayCount + 1);
        fillLineValues();
    }

    /**
     * Pads the vertical range by two steps on each side, i.e. 40% of maxW, and sets the result as
     * both the maximum and the current viewport so the whole range is shown.
     */
    private void resetLineViewport(LineChartView chart, float maxW, float wStep, int c) {
        final Viewport v = new Viewport(chart.getMaximumViewport());
        float minPadding = wStep * 2;
        v.bottom = -minPadding;
        v.top = maxW + minPadding;
        v.right = c;
        v.left = -1;
        chart.setMaximumViewport(v);
        chart.setCurrentViewportWithAnimation(v);
    }

    /**
     * Finds the views, hides the power chart and its icon and text when hidePower is set, and
     * attaches an adapter with an empty list that initData fills later.
     */
    @Override
    public void initView() {
        chartScroll = (ScrollView) findView(R.id.scrollview_chart);
        comboChart = (ComboLineColumnChartView) findView(R.id.show_eq_comboline_chartview);
        lineChart = (LineChartView) findView(R.id.show_eq_line_chartview);
        wattImage = (ImageView) findView(R.id.show_eq_w_img);
        wattText = (TextView) findView(R.id.show_eq_w_text);
        // INVISIBLE keeps the space of the icon and text, while GONE removes the chart from the
        // layout.
        if (hidePower) {
            wattImage.setVisibility(View.INVISIBLE);
            lineChart.setVisibility(View.GONE);
            wattText.setVisibility(View.INVISIBLE);
        }
        mRecyclerView = (MyRecycleView) findView(R.id.show_eq_rv);
        priceTitle = (TextView) findView(R.id.show_eq_price_title);
        totalPrice = (TextView) findView(R.id.show_eq_total_price);
        totalKwh = (TextView) findView(R.id.show_eq_total_kwh);
        ArrayList<ElecSwitch> dataList = new ArrayList<ElecSwitch>();
        adapter = new PowerStatsAdapter(dataList, getActivity());
        adapter.setHidePower(hidePower);
        mRecyclerView.setAdapter(adapter);
        // RecyclerView如果可以预先知道Item大小，
        // 设置为true让RecyclerView避免重新计算大小
        mRecyclerView.setHasFixedSize(true);
        // LinearLayoutManager线性布局，这是与GridLayoutManager网格布局的区别
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // 默认垂直rv中的间距
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 回填价格数据
     */
    private void fillComboValues() {
        // For each slot, writes the energy of every record whose time matches the slot's label
        // into the column, and its price into the line point; records with no matching slot are
        // dropped, and if several match, the last one wins.
        List<PointValue> points = ((Line) comboData.getLineChartData().getLines().get(0)).getValues();// 这里获取线折位置
        List<Column> columnsColumns = comboData.getColumnChartData().getColumns();
        List<AxisValue> axisXValues1 = comboData.getAxisXBottom().getValues();
        if (points == null || points.size() <= 0) {
            return;
        }

        for (int i = 0; i < points.size(); ++i) {

            // 检查数据不能为空。
            if (switches == null) {
                return;
            }
            PointValue pointView = points.get(i);
            if (pointView == null) {
                continue;
            }

            for (int j = 0; j < switches.size(); j++) {
                // The time is read as a decimal string and must be long enough for the substring
                // taken in the current mode, or it throws.
                String elecTime = String.valueOf(switches.get(j).getElecTime());

                // Mode 0 compares the last two characters with the label minus ":00", e.g. "07:00"
                // gives "07".
                if (mChartType == 0) {
                    String time = elecTime.substring(elecTime.length() - 2, elecTime.length());
                    if (!time.equals(String.valueOf(axisXValues1.get(i).getLabel()).replace(":00", ""))) {
                        continue;
                    }
                    float elecKwh = switches.get(j).getElecKwh();
                    float elecPrice = switches.get(j).getElecPrice();
                    String formatkwh = formatPreciseValue(elecKwh);
                    String formatPrice = formatPreciseValue(elecPrice);
                    SubcolumnValue subValue = columnsColumns.get(i).getValues().get(0);
                    // The stored value is divided by kwhScale, e.g. an energy of 6 with maxY 10
                    // gives 6 / 2 = 3 on the 0 to 5 range; the label keeps the unscaled value.
                    subValue.setValue(elecKwh / kwhScale).setLabel("W:" + formatkwh);

                    pointView.set(pointView.getX(), elecPrice / priceScale).setLabel(formatPrice);
                } else if (mChartType == 1) {
                    String time = elecTime.substring(elecTime.length() - 6, elecTime.length() - 2);
                    if (!time.equals(String.valueOf(axisXValues1.get(i).getLabel()).replace("/", ""))) {
                        continue;
                    }
                    float elecKwh = switches.get(j).getElecKwh();
                    float elecPrice = switches.get(j).getElecPrice();
                    String formatkwh = formatPreciseValue(elecKwh);
                    String formatPrice = formatPreciseValue(elecPrice);
                    SubcolumnValue subValue = columnsColumns.get(i).getValues().get(0);
                    subValue.setValue(elecKwh / kwhScale).setLabel("W:" + formatkwh);
                    pointView.set(pointView.getX(), elecPrice / priceScale).setLabel(formatPrice);
                } else if (mChartType == 2) {
                    String time = elecTime.substring(elecTime.length() - 4, elecTime.length() - 2);
                    String array_time = String.valueOf(axisXValues1.get(i).getLabel());
                    // 两边都是数字时按数值比较，避免前导零造成不一致
                    if (numberUtil == null) {
                        numberUtil = new SystemInfoUtils();
                    }
                    boolean timeIsNumeric = SystemInfoUtils.isNumeric(time);
                    boolean arrayTimeIsNumeric = SystemInfoUtils.isNumeric(array_time);
                    boolean isEqua = false;
                    if (timeIsNumeric && arrayTimeIsNumeric) {
                        if (Integer.parseInt(time) == Integer.parseInt(array_time)) {
                            isEqua = true;
                        } else {
                            isEqua = false;
                        }
                    } else {
                        if (time.equals(array_time)) {
                            isEqua = true;
                        } else {
                            isEqua = false;
                        }
                    }

                    if (!isEqua) {
                        continue;
                    }
                    float elecKwh = switches.get(j).getElecKwh();
                    float elecPrice = switches.get(j).getElecPrice();
                    String formatkwh = formatPreciseValue(elecKwh);
                    String formatPrice = formatPreciseValue(elecPrice);
                    SubcolumnValue subValue = columnsColumns.get(i).getValues().get(0);
                    subValue.setValue(elecKwh / kwhScale).setLabel("W:" + formatkwh);
                    pointView.set(pointView.getX(), elecPrice / priceScale).setLabel(formatPrice);
                } else {
                    String time = elecTime.substring(elecTime.length() - 8, elecTime.length() - 4);
                    if (!time.equals(String.valueOf(axisXValues1.get(i).getLabel()).replace("/", ""))) {
                        continue;
                    }
                    float elecKwh = switches.get(j).getElecKwh();
                    float elecPrice = switches.get(j).getElecPrice();
                    String formatkwh = formatPreciseValue(elecKwh);
                    String formatPrice = formatPreciseValue(elecPrice);
                    SubcolumnValue subValue = columnsColumns.get(i).getValues().get(0);
                    subValue.setValue(elecKwh / kwhScale).setLabel("W:" + formatkwh);
                    pointView.set(pointView.getX(), elecPrice / priceScale).setLabel(formatPrice);
                }

            }
        }

        new StringBuilder("prepareAnima:").append(0.0F);
        DeviceUtils.init();
        comboChart.startDataAnimation();
    }

    /**
     * Uses the same slot matching as fillComboValues but writes the power value unscaled, since
     * the power axis labels sit at real values.
     */
    private void fillLineValues() {
        List<PointValue> points = ((Line) lineData.getLines().get(0)).getValues();// 这里获取线折位置
        List<AxisValue> axisXValues1 = lineData.getAxisXBottom().getValues();
        if (points == null || points.size() <= 0) {
            return;
        }
        for (int i = 0; i < points.size(); ++i) {
            // 检查数据不能为空。
            if (switches == null) {
                return;
            }
            PointValue pointView = points.get(i);
            if (pointView == null) {
                continue;
            }
            for (int j = 0; j < switches.size(); j++) {
                String elecTime = String.valueOf(switches.get(j).getElecTime());
                if (mChartType == 0) {
                    String time = elecTime.substring(elecTime.length() - 2, elecTime.length());
                    if (!time.equals(String.valueOf(axisXValues1.get(i).getLabel()).replace(":00", ""))) {
                        continue;
                    }
                    float elecW = switches.get(j).getElecW();
                    String formatW = formatPreciseValue(elecW);
                    pointView.set(pointView.getX(), elecW).setLabel(formatW);
                } else if (mChartType == 1) {
                    String time = elecTime.substring(elecTime.length() - 6, elecTime.length() - 2);
                    if (!time.equals(String.valueOf(axisXValues1.get(i).getLabel()).replace("/", ""))) {
                        continue;
                    }
                    float elecW = switches.get(j).getElecW();
                    String formatW = formatPreciseValue(elecW);
                    pointView.set(pointView.getX(), elecW).setLabel(formatW);
                } else if (mChartType == 2) {
                    String time = elecTime.substring(elecTime.length() - 4, elecTime.length() - 2);
                    String array_time = String.valueOf(axisXValues1.get(i).getLabel());
                    // 两边都是数字时按数值比较，避免前导零造成不一致
                    if (numberUtil == null) {
                        numberUtil = new SystemInfoUtils();
                    }
                    boolean timeIsNumeric = SystemInfoUtils.isNumeric(time);
                    boolean arrayTimeIsNumeric = SystemInfoUtils.isNumeric(array_time);
                    boolean isEqua = false;
                    if (timeIsNumeric && arrayTimeIsNumeric) {
                        if (Integer.parseInt(time) == Integer.parseInt(array_time)) {
                            isEqua = true;
                        } else {
                            isEqua = false;
                        }
                    } else {
                        if (time.equals(array_time)) {
                            isEqua = true;
                        } else {
                            isEqua = false;
                        }
                    }
                    if (!isEqua) {
                        continue;
                    }
                    float elecW = switches.get(j).getElecW();
                    String formatW = formatPreciseValue(elecW);
                    pointView.set(pointView.getX(), elecW).setLabel(formatW);
                } else {
                    String time = elecTime.substring(elecTime.length() - 8, elecTime.length() - 4);
                    if (!time.equals(String.valueOf(axisXValues1.get(i).getLabel()).replace("/", ""))) {
                        continue;
                    }
                    float elecW = switches.get(j).getElecW();
                    String formatW = formatPreciseValue(elecW);
                    pointView.set(pointView.getX(), elecW).setLabel(formatW);
                }
            }
        }

        // The animation starts only when there are records.
        if (switches != null && switches.size() > 0) {
            lineChart.startDataAnimation();
        }
    }

    /**
     * Zero gives "0", values of 1000 and up are shown in thousands with one decimal (2500 gives
     * "2.5k"), and the rest, including negatives, with four decimals; Locale.US fixes the decimal
     * point whatever the device locale.
     */
    private static String formatShortValue(float value) {
        if (value == 0.0f) {
            return "0";
        } else if (value >= 1000) {
            return String.format(Locale.US, "%.1f", value / 1000) + "k";
        } else {
            String string = String.format(Locale.US, "%.4f", value);
            return string;
        }
    }

    /**
     * Like formatShortValue but keeps four decimals in the thousands case, e.g. 2500 gives
     * "2.5000k".
     */
    private static String formatPreciseValue(float value) {
        if (value == 0.0f) {
            return "0";
        } else if (value >= 1000) {
            return String.format(Locale.US, "%.4f", value / 1000) + "k";
        } else {
            return String.format(Locale.US, "%.4f", value);
        }
    }


    /**
     * x and x1 become the right and left edges, y and y1 the top and bottom; all four replace the
     * copied bounds, and the result is set as both the maximum and the current viewport.
     */
    private void resetComboViewport(ComboLineColumnChartView chart, Viewport maximumViewport, float x, float x1, float y, float y1) {
        final Viewport v = new Viewport(maximumViewport);
        v.bottom = y1;
        v.top = y;
        v.right = x;
        v.left = x1;
        chart.setMaximumViewport(v);
        chart.setCurrentViewportWithAnimation(v);
    }


    /**
     * One stacked column per slot, each with a single zero-valued teal subcolumn (the inner loop
     * runs once, for j = 1); fillComboValues later sets its value and label.
     */
    private ColumnChartData buildColumnData(int count) {
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < count; ++i) {

            values = new ArrayList<SubcolumnValue>();
            for (int j = 1; j < 2; ++j) {
                SubcolumnValue subcolumnValue = new SubcolumnValue(0f, getResources().getColor(
                        R.color.material_deep_teal_50));
                values.add(subcolumnValue);
            }

            Column column = new Column(values);
            column.setHasLabels(true).setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }

        ColumnChartData columnChartData = new ColumnChartData(columns);
        columnChartData.setStacked(true);
        return columnChartData;
    }

    /**
     * Zero-pads to two digits: 7 gives "07:00" and 13 gives "13:00".
     */
    private static String formatHour(int c) {
        String num = "";
        if (c < 10) {
            num += "0" + c + ":00";
        } else {
            num += c + ":00";
        }
        return num;

    }


    /**
     * Builds the orange price axis with labels at positions 0, 1, 2 and so on in scaled units,
     * each showing the real price; e.g. maxPrice 10 gives priceScale 2 and labels "0", "2.0000",
     * "4.0000", "6.0000", "8.0000" at 0 to 4. The loop stops below maxlenth, so the top value gets
     * no label, and float rounding can change the count by one.
     */
    private void applyComboLeftAxis(ComboLineColumnChartData data, float maxlenth) {

        List<AxisValue> axisValues2 = new ArrayList<AxisValue>();
        // priceScale is also the divisor fillComboValues applies to prices.
        priceScale = maxlenth / 5;
        new StringBuilder("maxLenth:").append(maxlenth);
        DeviceUtils.init();
        // The maxlenth > 0 check also keeps a zero step from looping forever.
        if (maxlenth > 0) {
            float y_left = 0.0f;
            int index = 0;
            while (y_left < maxlenth) {
                String formatShort = formatShortValue(y_left);
                if (y_left == 0) {
                    formatShort = "0";
                } else {
                    new StringBuilder("y_left:").append(y_left).append(",label:").append(formatShort);
                    DeviceUtils.init();
                }
                axisValues2.add(new AxisValue(index).setLabel(formatShort));
                index++;
                y_left += priceScale;
            }
        }
        Axis axis = new Axis(axisValues2).setHasLines(true)
                .setMaxLabelChars(8).setTextColor(
                        getResources().getColor(R.color.little_orange)).setTextSize(8);

        data.setAxisYLeft(axis);
    }

    /**
     * Same as applyComboLeftAxis, but for energy on the right axis, in teal to match the columns,
     * and it sets kwhScale.
     */
    private void applyComboRightAxis(ComboLineColumnChartData data, float maxlenth) {
        List<AxisValue> axisValues2 = new ArrayList<AxisValue>();
        kwhScale = maxlenth / 5;
        new StringBuilder("maxLenth:").append(maxlenth);
        DeviceUtils.init();
        if (maxlenth > 0) {
            float y_left = 0;
            int index = 0;
            while (y_left < maxlenth) {
                String formatShort = formatShortValue(y_left);
                if (y_left == 0) {
                    formatShort = "0";
                }
                axisValues2.add(new AxisValue(index).setLabel(formatShort));
                index++;

                y_left += kwhScale;
            }
        }
        Axis axis = new Axis(axisValues2).setHasLines(true)
                .setMaxLabelChars(8).setTextColor(
                        getResources().getColor(R.color.material_deep_teal_50)).setTextSize(8);

        data.setAxisYRight(axis);
    }

    /**
     * Power labels sit at real values, not indices, since power is plotted unscaled; the loop
     * includes maxlenth, e.g. 500 gives labels at 0, 100 and so on up to 500, though float
     * accumulation can leave out the last one. The maxlenth > 0 check keeps a zero step from
     * looping forever.
     */
    private void applyLineAxis(LineChartData data, float maxlenth) {

        List<AxisValue> axisValues2 = new ArrayList<AxisValue>();
        float wStep = maxlenth / 5;
        if (maxlenth > 0) {
            for (float w = 0; w <= maxlenth; w += wStep) {
                String formatShort = formatShortValue(w);
                if (w == 0) {
                    formatShort = "0";
                }
                axisValues2.add(new AxisValue(w).setLabel(formatShort));
            }
        }


        Axis axis = new Axis(axisValues2).setHasLines(true)
                .setMaxLabelChars(8).setTextColor(
                        getResources().getColor(R.color.fresh_red)).setTextSize(8);

        data.setAxisYLeft(axis);

    }


}
