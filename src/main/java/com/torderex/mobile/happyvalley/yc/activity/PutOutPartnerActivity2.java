/*
 * Second step of publishing a partner listing. It takes the PartnerInfo from the "partnerInfo"
 * extra, fills it with dates, cycle, cost, head count, age range, gender, description and phone
 * number, validates it, and passes it on to PutOutPartnerActivity3 under the same key. datebn1 and
 * datebn2 open date dialogs that store the chosen days as millisecond strings in beginTimeString
 * and endTimeString. The gender radio group keeps gender current, and the top-right bar runs
 * applyPartnerNextBtn2. A static instance lets the third step close this screen after a successful
 * publish.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PutOutPartnerActivity2 extends BaseActivity {

	private Spinner ageSp, genderSp;
	private EditText ageMinEd, ageMaxEd, costEd, introductEd, peopleSumEd,
			cycleEd, phoneEd;
	private RadioGroup genderRg;
	private ArrayAdapter<String> adapter;
	private RelativeLayout topLeftLayout, topRightLayout;
	private TextView topRightText, title;
	private Button dateTextView1, dateTextView2;
	private PartnerInfo partnerInfo;
	private ImageView topRightImage;
	private final String[] genders = { "男", "女", "无要求" };
	/**
	 * Static handle set in onCreate so PutOutPartnerActivity3 can finish this screen once
	 * publishing succeeds; it points at the most recently created instance.
	 */
	public static PutOutPartnerActivity2 instance = null;
	/**
	 * Epoch-millisecond values in text form; both stay null until a date is picked, and the
	 * completeness check in applyPartnerNextBtn2 then reports the screen as incomplete.
	 */
	private String beginTimeString, endTimeString;
	/**
	 * Gender code stored in the listing: "0", "1" or "2" for the first, second or third radio
	 * button; it starts at "0", so an untouched group yields the first choice.
	 */
	private String gender = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_out_partner2);
		instance = this;
		dateTextView1 = (Button) findViewById(R.id.dateTextView1);
		dateTextView2 = (Button) findViewById(R.id.dateTextView2);
		cycleEd = (EditText) findViewById(R.id.cicle_ed);
		peopleSumEd = (EditText) findViewById(R.id.peopleSum_ed);
		introductEd = (EditText) findViewById(R.id.introduct_ed);
		costEd = (EditText) findViewById(R.id.cost_ed);

		ageMinEd = (EditText) findViewById(R.id.age_min_ed);
		ageMaxEd = (EditText) findViewById(R.id.age_max_ed);

		phoneEd = (EditText) findViewById(R.id.phone_ed);

		genderRg = (RadioGroup) findViewById(R.id.gender_rg);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(click);
		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		topRightLayout.setOnClickListener(click);
		topRightImage = (ImageView) findViewById(R.id.top_right_image);
		topRightImage.setImageResource(R.drawable.theme_next);
		topRightText = (TextView) findViewById(R.id.top_right_text);
		title = (TextView) findViewById(R.id.title);
		title.setText("发布有伴2");

		// Expects the previous step to have put a PartnerInfo under "partnerInfo"; the log line
		// below dereferences it at once.
		partnerInfo = (PartnerInfo) getIntent().getSerializableExtra(
				"partnerInfo");

		Log.v("PutOutPartnerActivity2", "beginSite:"
				+ partnerInfo.getBeginSite() + ",dstination:"
				+ partnerInfo.getDestination() + ",subject"
				+ partnerInfo.getSubject() + " ,path"
				+ partnerInfo.getPhotoPath());
		// Each change of the checked button replaces gender; ids other than the three listed leave
		// it unchanged.
		genderRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioButton1: {
					gender = "0";
				}
					break;
				case R.id.radioButton2:
					gender = "1";
					break;
				case R.id.radioButton3:
					gender = "2";
					break;
				}

			}
		});
	}

	public void datebn1(View view) {

		// The dialog opens on today's date; this same Calendar is later set to the picked day,
		// keeping the current time of day in the stored value.
		Calendar c = Calendar.getInstance();

		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					@SuppressLint("NewApi")
					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1 for display: picking 5 March
						// gives monthOfYear 2 and shows 3.
						dateTextView1.setText(year + "年  " + (monthOfYear + 1)
								+ "月  " + dayOfMonth + "日  ");
						c.set(year, monthOfYear, dayOfMonth);
						// Kept as a millisecond string because setBeginTime takes a String and the
						// later comparison parses it back into a number.
						beginTimeString = String.valueOf(c.getTime().getTime());
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy/MM/dd");

						Log.v("begin", simpleDateFormat.format(c.getTime()));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		dialog.show();
	}

	/**
	 * Mirrors datebn1 but writes to dateTextView2 and endTimeString.
	 */
	public void datebn2(View view) {

		Calendar c = Calendar.getInstance();

		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					@SuppressLint("NewApi")
					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth) {
						dateTextView2.setText(year + "年  " + (monthOfYear + 1)
								+ "月  " + dayOfMonth + "日  ");
						c.set(year, monthOfYear, dayOfMonth);
						endTimeString = String.valueOf(c.getTime().getTime());
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy/MM/dd");

						Log.v("endTimeString", simpleDateFormat.format(c.getTime()));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		dialog.show();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: head count not "0",
	 * every field present, end after start, maximum age above minimum, phone accepted by
	 * UserRegisterActivity.isHandset; only then is step three started.
	 */
	public void applyPartnerNextBtn2() {
		// Only the exact text "0" is caught here; an empty head count passes this test and is
		// rejected by the emptiness check below.
		if (!"0".equals(peopleSumEd.getText().toString())) {

			partnerInfo.setBeginTime(beginTimeString);

			partnerInfo.setEndTime(endTimeString);

			partnerInfo.setCycle(cycleEd.getText().toString());
			partnerInfo.setCost(costEd.getText().toString());
			partnerInfo.setPeopleSum(peopleSumEd.getText().toString());
			partnerInfo.setAgeMin(ageMinEd.getText().toString());
			partnerInfo.setAgeMax(ageMaxEd.getText().toString());
			partnerInfo.setContent(introductEd.getText().toString());
			partnerInfo.setGender(gender);
			partnerInfo.setTelphone(phoneEd.getText().toString());

			// The getters are read back after the setters so that null dates from an unpicked
			// dialog are caught; dates are only null-checked, and gender always holds a code.
			if (partnerInfo.getBeginTime() == null
					|| partnerInfo.getEndTime() == null
					|| partnerInfo.getCycle() == null
					|| partnerInfo.getCost() == null
					|| partnerInfo.getPeopleSum() == null
					|| partnerInfo.getAgeMin() == null
					|| partnerInfo.getAgeMax() == null
					|| partnerInfo.getContent() == null
					|| partnerInfo.getGender() == null
					|| partnerInfo.getTelphone() == null
					|| partnerInfo.getCycle().isEmpty()
					|| partnerInfo.getCost().isEmpty()
					|| partnerInfo.getPeopleSum().isEmpty()
					|| partnerInfo.getAgeMin().isEmpty()
					|| partnerInfo.getAgeMax().isEmpty()
					|| partnerInfo.getContent().isEmpty()
					|| partnerInfo.getTelphone().isEmpty()) {
				Toast.makeText(this, "请填写完整信息", 1000).show();
			} else {
				// Both values are epoch milliseconds, so a numeric comparison orders the days; end
				// must be strictly greater, so equal values are refused with the time toast.
				Double endTime = Double.valueOf(partnerInfo.getEndTime());
				Double beginTime = Double.valueOf(partnerInfo.getBeginTime());
				if (endTime > beginTime) {
				
					// Strict comparison, so a range of 18 to 18 is refused with the age toast;
					// both fields are parsed as whole numbers here.
					if(Long.valueOf(partnerInfo.getAgeMax())>Long.valueOf(partnerInfo.getAgeMin())){

					if (partnerInfo.getTelphone() == null
							|| !UserRegisterActivity
									.isHandset(partnerInfo.getTelphone())) {
						Toast.makeText(PutOutPartnerActivity2.this, "手机号无效,请正确输入", Toast.LENGTH_SHORT)
								.show();

					} else {
						Intent intent = new Intent(this,
								PutOutPartnerActivity3.class);
						// Sent under the same "partnerInfo" key that PutOutPartnerActivity3 reads
						// in its onCreate.
						intent.putExtra("partnerInfo", partnerInfo);
						startActivity(intent);
					}
					}else{
						Toast.makeText(PutOutPartnerActivity2.this, "请输入正确年龄限制", 1000)
						.show();
					}
				} else {
					Toast.makeText(PutOutPartnerActivity2.this, "请输入正确时间", 1000)
							.show();
				}

			}
		} else {
			Toast.makeText(this, "人数需要大于0，请重新编辑人数", 1000).show();
		}

	}

	/**
	 * Title bar handler: the left area closes this step, the right area runs the validation and,
	 * if it passes, moves to step three.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.top_right_layout:
				applyPartnerNextBtn2();
				break;
			}
		}

	};
}
