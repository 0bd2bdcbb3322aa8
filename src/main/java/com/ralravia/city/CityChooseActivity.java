/*
 * Shows a city picker and, when the button is pressed, hands the picked city name and code back to
 * the calling activity as the extras "city" and "citycode", then closes.
 */
package com.ralravia.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.student.activity.CompleteUserInfoActivity;

public class CityChooseActivity extends BaseActivity{
	private Button btncitychoose;
	private CityPicker cityPicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citychoose);		
		cityPicker=(CityPicker)findViewById(R.id.citypicker);
		btncitychoose=(Button)findViewById(R.id.btncitychoose);
		btncitychoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String city=cityPicker.getCity_string();
				String citycode=cityPicker.getCity_code_string();
				Intent data=new Intent();
				data.putExtra("city", city);
				data.putExtra("citycode", citycode);
				// CITY_CHOOSE is passed as the result code, not as a request code, so the caller
				// must check the result code in onActivityResult to tell this reply apart.
				setResult(CompleteUserInfoActivity.CITY_CHOOSE,data);
				finish();
			}
		});
	}

}
