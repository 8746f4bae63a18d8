/*
 * Reads province and city data from the city.json asset on a background thread, then, on the main
 * thread, shows a bottom dialog with two linked NumberPicker wheels. The two strings passed to
 * execute() choose the initial province and city; the chosen city name goes to the listener when
 * OK is pressed. Changing the province wheel reloads the city wheel through showCities, so the
 * city index always refers to the current province's list.
 */
package com.hg.skinanalyze.view.city;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 读取 assets/city.json 中的省市数据，然后弹出省、市选择器
 * execute(省, 市) 为默认选中项，确定后返回所选城市
 */
public class AddressInitTask extends AsyncTask<String, Void, List<Province>> {

    private Activity activity;
    private CityOnclcikListener listener;
    /**
     * Empty by default, so when execute() gets fewer than two arguments both wheels start at index
     * 0.
     */
    private String selectedProvince = "";
    private String selectedCity = "";

    /**
     * @param hideCounty 是否隐藏区县（数据只到城市一级，区县总是不显示）
     */
    public AddressInitTask(Activity activity, boolean hideCounty, CityOnclcikListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected List<Province> doInBackground(String... params) {
        // Both names are needed; a single argument is ignored.
        if (params.length > 1) {
            selectedProvince = params[0];
            selectedCity = params[1];
        }
        try {
            InputStream is = activity.getAssets().open("city.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            // The whole file is buffered before decoding, so a multi-byte UTF-8 character split
            // across two 1024-byte reads is still decoded correctly.
            return JSON.parseArray(out.toString("UTF-8"), Province.class);
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes onPostExecute show the failure toast instead of the dialog.
            return null;
        }
    }

    @Override
    protected void onPostExecute(final List<Province> provinces) {
        // An empty list is treated like a read failure, because the province wheel needs at least
        // one entry for its range.
        if (provinces == null || provinces.isEmpty()) {
            ToastUtil.showTip(activity, "数据初始化失败");
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog_translucent);
        dialog.setContentView(R.layout.dialog_picker);
        // 用 Activity 的主题创建，显示为滚轮样式
        final NumberPicker provincePicker = new NumberPicker(activity);
        final NumberPicker cityPicker = new NumberPicker(activity);
        // Keeps each picker's inner text field from taking focus, so values can only be scrolled,
        // not typed.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        String[] provinceNames = new String[provinces.size()];
        int provinceIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames[i] = provinces.get(i).getAreaName();
            // The loop does not break, so if two provinces share a name the last one is selected;
            // with no match index 0 stays.
            if (provinceNames[i].equals(selectedProvince)) {
                provinceIndex = i;
            }
        }
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinceNames.length - 1);
        provincePicker.setDisplayedValues(provinceNames);
        provincePicker.setWrapSelectorWheel(false);
        provincePicker.setValue(provinceIndex);

        List<City> cities = provinces.get(provinceIndex).getCities();
        // showCities resets the wheel to 0 first, so the loop below only moves it when a city name
        // matches.
        showCities(cityPicker, cities);
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getAreaName().equals(selectedCity)) {
                cityPicker.setValue(i);
            }
        }
        // 切换省份时刷新城市
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(cityPicker, provinces.get(newVal).getCities());
            }
        });

        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.picker_container);
        // Width 0 with weight 1 gives each picker half of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        container.addView(provincePicker, lp);
        // A copy is passed because one LayoutParams object should not be shared by two views.
        container.addView(cityPicker, new LinearLayout.LayoutParams(lp));
        dialog.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reads both wheels at click time; the city index is valid for this province
                // because every province change reloads the city list.
                List<City> cities = provinces.get(provincePicker.getValue()).getCities();
                listener.resultCity(cities.get(cityPicker.getValue()).getAreaName());
            }
        });
        Window window = dialog.getWindow();
        // Anchors the dialog to the bottom edge and stretches it to the full screen width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** 显示某个省份的城市 */
    private void showCities(NumberPicker cityPicker, List<City> cities) {
        String[] names = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            names[i] = cities.get(i).getAreaName();
        }
        // Clearing the old names first keeps a shorter previous array from being checked against
        // the new range while min and max change.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(names.length - 1);
        cityPicker.setDisplayedValues(names);
        cityPicker.setWrapSelectorWheel(false);
        // Every reload, including one caused by a province change, starts at the first city.
        cityPicker.setValue(0);
    }

    public interface CityOnclcikListener {
        void resultCity(String city);
    }
}
