/*
 * A three-level province, city and county picker made of three spinners over one JSON tree read
 * from the assets file city.json. Selecting a province rebuilds the city spinner and, through
 * showCities, resets the county spinner to the first city's counties. Selecting a city rebuilds
 * only the county spinner. The fields cities and counties hold the arrays currently shown, and
 * getCity_code_string relies on that to map the selected position back to a code.
 */
package com.ralravia.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralravia.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市县三级选择,数据来自assets/city.json:
 * [{name, code, cities:[{name, code, counties:[{name, code}]}]}]
 */
public class CityPicker extends LinearLayout {
	private Spinner province_picker;
	private Spinner city_picker;
	private Spinner county_picker;
	private JSONArray provinces;
	private JSONArray cities;
	private JSONArray counties;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);
		province_picker = (Spinner) findViewById(R.id.province);
		city_picker = (Spinner) findViewById(R.id.city);
		county_picker = (Spinner) findViewById(R.id.couny);
		provinces = JSON.parseArray(FileUtil.readAssets(context, "city.json"));
		province_picker.setAdapter(adapter(provinces));
		// Fills the lower two spinners before any selection event arrives, so from the start the
		// picker shows the first province's first city and that city's counties.
		showCities(0);
		province_picker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showCities(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		city_picker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showCounties(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void showCities(int province) {
		// Each level is indexed by spinner position, so the adapter's name order must match the
		// JSON array order; adapter() keeps that order.
		cities = provinces.getJSONObject(province).getJSONArray("cities");
		city_picker.setAdapter(adapter(cities));
		// The new city adapter starts at position 0, so the counties are reset here to the first
		// city's list.
		showCounties(0);
	}

	private void showCounties(int city) {
		counties = cities.getJSONObject(city).getJSONArray("counties");
		county_picker.setAdapter(adapter(counties));
	}

	private ArrayAdapter<String> adapter(JSONArray items) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			names.add(items.getJSONObject(i).getString("name"));
		}
		return new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names);
	}

	/** 选中的省市县名称 */
	public String getCity_string() {
		// Joins the three selected names with no separator; a spinner with no selection
		// contributes the text "null" through string concatenation.
		return "" + province_picker.getSelectedItem() + city_picker.getSelectedItem() + county_picker.getSelectedItem();
	}

	/** 选中的县区代码 */
	public String getCity_code_string() {
		// Finds the code by the county spinner's position within the counties array currently
		// shown.
		return counties.getJSONObject(county_picker.getSelectedItemPosition()).getString("code");
	}
}
