/*
 * Collects feedback text, a QQ contact, and age and sex choices, then submits them with device
 * model, brand and screen size on a background thread. A progress dialog is shown while the
 * request runs. The reply is judged by its "msg" field, and a toast reports the outcome on the UI
 * thread.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.view.StoreDetailProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈页面
 * 
 * <p>
 * [处理反馈信息并发送到服务端]
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	private EditText contentEditText;
	private EditText qqEditText;
	/**
	 * Positions selected in the ages and sex array spinners; they are sent as raw indices,
	 * starting at 0 before any selection callback.
	 */
	private int ageIndex;
	private int sexIndex;

	private StoreDetailProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initViews();
	}

	private void initViews() {
		progressDialog = new StoreDetailProgressDialog(this,
				R.style.SwitcheDialog);
		contentEditText = (EditText) findViewById(R.id.context_text);
		qqEditText = (EditText) findViewById(R.id.context_qq);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);

		Spinner spinnerAge = (Spinner) this.findViewById(R.id.spinner_age);
		ArrayAdapter<CharSequence> adapter_age = ArrayAdapter
				.createFromResource(this, R.array.ages,
						android.R.layout.simple_spinner_item);
		adapter_age
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAge.setAdapter(adapter_age);
		spinnerAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ageIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Spinner spinnerSex = (Spinner) this.findViewById(R.id.spinner_sex);
		ArrayAdapter<CharSequence> adapter_sex = ArrayAdapter.createFromResource(this,
				R.array.sex, android.R.layout.simple_spinner_item);
		adapter_sex
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSex.setAdapter(adapter_sex);
		spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sexIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity; the field is
		// nulled, but a running submit keeps its own reference.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.send) {
			submitFeedback();
		}
	}

	/**
	 * 提交反馈
	 */
	private void submitFeedback() {
		progressDialog.show();

		// Text is read on the UI thread before the worker starts, because the worker must not
		// touch the views.
		final String content = contentEditText.getEditableText().toString();
		final String qq = qqEditText.getEditableText().toString();
		// Captured locally so the worker still dismisses this dialog after onDestroy has nulled
		// the field.
		final StoreDetailProgressDialog dialog = progressDialog;

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String val = StoreApiUrls.submitFeedback(FeedbackActivity.this,
						content, qq, ageIndex, sexIndex, StoreConfig.deviceModel,
						StoreConfig.deviceBrand, StoreConfig.screenWidth
								+ "*" + StoreConfig.screenHeight);
				try {
					dialog.dismiss();
					// Success needs a JSON reply whose "msg" equals "ok"; a null reply counts as
					// failure. A reply that is not JSON, or lacks "msg", throws JSONException and
					// shows no toast.
					JSONObject jsonObject = val == null ? null : new JSONObject(val);
					if (jsonObject == null || !"ok".equals(jsonObject.get("msg"))) {
						onSubmitResult("发送失败");
					} else {
						onSubmitResult("发送成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private void onSubmitResult(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both inputs are cleared after a failure as well as after a success.
				contentEditText.setText("");
				qqEditText.setText("");
				Toast.makeText(FeedbackActivity.this, text, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
