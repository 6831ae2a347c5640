/*
 * Turns the outcome of an HTTP call into callbacks on a subclass. ApiClient reports each request
 * by calling onCommandCallback with a status code and the response JSON. When the response's
 * "result" is 1, its payload is parsed into T off the main thread and handed to onSuccess. Network
 * failures and other result codes go to onFail, and a toast is shown when onFail returns false.
 * Each constructor sets one target type, a Class or a reflective Type, and leaves the other null;
 * an optional CompletionListener is notified after each dispatch.
 */
package com.nordenex.base.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.nordenex.base.R;
import com.nordenex.base.model.BaseResponse2;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ApiCallback<T> {

	/**
	 * Called at the end of every onCommandCallback call; the boolean it returns is ignored there.
	 */
	public interface CompletionListener {

		public boolean onFinished();

	}

	private CompletionListener mListener;
	/**
	 * Holds the full JSON of the last response whose result code was not 1; it is never cleared,
	 * so after a later success it still returns the earlier error.
	 */
	private String mErrorRespString;
	private Type typeOfResult;
	private Class<T> typeOfResultEntity;

	public ApiCallback(Type typeOfResult) {
		super();
		this.typeOfResult = typeOfResult;
	}

	public ApiCallback(Class<T> typeOfResultEntity) {
		super();
		this.typeOfResultEntity = typeOfResultEntity;
	}

	public String getErrorRespString() {
		return mErrorRespString;
	}

	// -10000: 无网络, 1000: 请求失败, 1001: 收到响应
	protected boolean onCommandCallback(int responseCmd, JSONObject resultJson) {
		// Both -10000 and 1000 go through onFail and fall back to the same no-network toast; any
		// code outside the three known ones only notifies the listener. The method returns true in
		// every case.
		switch (responseCmd) {
		case -10000:
			if (!onFail(-10000))
				ActivityHelper.showToast(R.string.no_network_please_check);
			break;
		case 1000:
			if (!onFail(1000))
				ActivityHelper.showToast(R.string.no_network_please_check);
			break;
		case 1001:
			final BaseResponse2 baseResp = GsonUtils.fromJson(resultJson,
					BaseResponse2.class);
			// Only "result" and "msg" are read from the envelope; a response without "result"
			// leaves code at 0 and takes the error branch.
			if (baseResp.getCode() == 1) {
				new AsyncTask<JSONObject, Void, T>() {
					protected T parse(JSONObject... arg0) {
						Object result = null;
						// Parsing order: "data" as an object goes to the entity class if one was
						// given, else to the Type; otherwise "data" as an array goes to the Type.
						// If nothing was produced and an entity class exists, the whole response
						// is mapped onto it. For example, {"result":1,"msg":"ok"} with the Class
						// constructor fills the entity from those top-level fields.
						JSONObject obj = arg0[0].optJSONObject("data");
						if (Helper.isNotNull(obj)) {
							if (Helper.isNotNull(typeOfResultEntity)) {
								result = GsonUtils.fromJson(obj, typeOfResultEntity);
							} else {
								result = GsonUtils.fromJson(obj.toString(), typeOfResult);
							}
						} else {
							JSONArray objJson = arg0[0].optJSONArray("data");
							if (Helper.isNotNull(objJson)) {
								result = GsonUtils.fromJson(objJson.toString(),
										typeOfResult);
							}
						}
						if (Helper.isNull(result) && Helper.isNotNull(typeOfResultEntity)) {
							result = GsonUtils.fromJson(arg0[0], typeOfResultEntity);
						}
						// With the Type constructor and no usable "data", this is null and
						// onSuccess receives null.
						return (T) result;
					};

					@Override
					protected T doInBackground(JSONObject... arg0) {
						return parse(arg0);
					}

					@Override
					protected void onPostExecute(T result) {
						// onPostExecute runs on the main thread, so onSuccess can touch views; its
						// return value is ignored.
						super.onPostExecute(result);
						onSuccess(result);
					};
				}.execute(resultJson);

			} else {
				if (Helper.isNotNull(resultJson)) {
					mErrorRespString = resultJson.toString();
				}
				// Codes 10002 to 10004 skip onFail as well as the toast.
				switch (baseResp.getCode()) {
					// 这些错误码不提示
					case 10002:
					case 10003:
					case 10004:
						break;
					default:
						// The server's message is toasted only when onFail returns false and the
						// message is non-empty.
						if (!onFail(baseResp.getCode())) {
							if(!TextUtils.isEmpty(baseResp.getMessage())){
								ActivityHelper.showToast(baseResp.getMessage());
							}
						}
						break;
				}
			}
			break;
		default:
			break;
		}
		// This runs synchronously, so on the success path the listener fires before the background
		// parse finishes and before onSuccess.
		if (Helper.isNotNull(mListener))
			mListener.onFinished();
		return true;
	}

	/**
	 * 当该接口失败时的回调
	 * 
	 * @param code
	 *            标记码
	 */
	public abstract boolean onFail(int code);

	/**
	 * 当接口调用成功时的回调
	 * 
	 * @param mDateString
	 *            返回成功时的信息
	 */
	public abstract boolean onSuccess(T mDateString);

	/**
	 * 设置回调处理结束时被通知的监听器
	 * 
	 * @param completionListener
	 *            回调处理结束时被调用
	 */
	public void setCallbackListener(CompletionListener completionListener) {
		mListener = completionListener;
	}
}
