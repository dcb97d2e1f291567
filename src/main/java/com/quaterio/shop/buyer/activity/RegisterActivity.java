/*
 * Runs the sign-up screen, which takes a phone number, an SMS code and a password typed twice, and
 * registers the account once the code is verified. Requesting a code saves the typed number in
 * phString, asks SMSSDK to send a code for country code "86" and starts a 60-second countdown on
 * the button. A broadcast receiver watches incoming SMS and fills in the code field automatically.
 * Submitting checks the fields, then asks SMSSDK to verify the code; the SDK's result is posted
 * through a Handler to handleMessage, which calls regsubmit only when verification succeeds.
 * regsubmit posts the saved number and the digested password, and handleRegisterResult logs the
 * new user in and closes the screen with RESULT_OK.
 */
package com.quaterio.shop.buyer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.quaterio.SecurityUtil;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.User;
import com.quaterio.response.BaseResponse;
import com.quaterio.response.RegisteUserResponse;
import com.quaterio.shop.buyer.ActivityTack;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.view.TitleBar;
import com.quaterio.shop.http.HttpCallBack;
import com.quaterio.shop.http.ParameterConnect;
import com.quaterio.shop.http.UrlConfig;
import com.quaterio.shop.push.PushManagent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	public static final int ROLE_VENDER = 2;

	private EditText edit_register_phone;// 手机号码
	private EditText edit_register_code;// 验证码
	private EditText edit_register_pws;// 密码
	private EditText edit_register_pws_again;// 再次输入密码
	private Button but_register_code;// 验证码按钮

	private Button but_register_regprotocol;// 注册协议
	private Button but_register_submit;// 注册按钮
	private CheckBox check_register_regprotocol;
	/**
	 * Must be true for setRegisterSubmitEnabled to enable the submit button.
	 */
	private boolean isSelect = true;// 默认复选框被点击

	/**
	 * Created in setView and started when a code is requested; its ticks keep the code button
	 * unclickable.
	 */
	private TimeCount time;// 验证码时间对象
	/**
	 * The next four fields are caches that setRegisterSubmitEnabled and the validators overwrite
	 * from the inputs; regsubmit sends whatever passWord holds at that moment.
	 */
	private String phone;
	private String passWord;
	private String passWordAgain;
	private String writeCode;
	/**
	 * The number as it was when the code was requested; both code verification and registration
	 * use it, not the current contents of the phone field.
	 */
	private String phString;// 获取验证码时 保存的 电话号码
	/**
	 * The SMS-received action; initData raises its priority to the maximum.
	 */
	private IntentFilter intentFilter = new IntentFilter(
			"android.provider.Telephony.SMS_RECEIVED");
	/**
	 * Registered in onResume and unregistered in onPause, so auto-fill only works while the screen
	 * is in front.
	 */
	private smsBroadcastReceiver smsBR = new smsBroadcastReceiver();

	/*********************************************/
	// 短信SDK 初始化
	
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	/**
	 * Set once initSDK has run; it stops repeated onResume calls from initialising the SDK again,
	 * and onDestroy uses it to decide whether to unregister.
	 */
	private boolean ready = false;

	/*********************************************/

	@Override
	protected void initData() {
		ActivityTack.getInstance().addActivity(this);
		// Integer.MAX_VALUE gives this receiver the highest priority among receivers of the
		// ordered SMS broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		edit_register_phone = (EditText) this
				.findViewById(R.id.edit_register_phone);
		edit_register_code = (EditText) this
				.findViewById(R.id.edit_register_code);
		edit_register_pws = (EditText) this
				.findViewById(R.id.edit_register_pws);
		edit_register_pws_again = (EditText) findViewById(R.id.edit_register_pws_again);
		but_register_code = (Button) this.findViewById(R.id.but_register_code);
		but_register_submit = (Button) this
				.findViewById(R.id.but_register_submit);
		but_register_regprotocol = (Button) this
				.findViewById(R.id.but_register_regprotocol);
		check_register_regprotocol = (CheckBox) this
				.findViewById(R.id.check_register_regprotocol);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 监听短信广播
		this.registerReceiver(smsBR, intentFilter);
		// 短信SDK
		initSDK();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(smsBR);
	}

	@Override
	protected void setView() {
		TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		titleBar.setview(this, true, null, "注册", null);
		// 60000 ms in total with a tick every 1000 ms; for example, a tick with 45300 ms left
		// shows "45秒后重试".
		time = new TimeCount(60000, 1000);// 验证码60秒倒计时
	}

	@Override
	protected void setListener() {
		// The four text watchers below all call setRegisterSubmitEnabled after each edit, so the
		// submit button follows whether every field is filled.
		but_register_regprotocol.setOnClickListener(this);
		but_register_code.setOnClickListener(this);
		but_register_submit.setOnClickListener(this);

		// 手机号码
		edit_register_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				setRegisterSubmitEnabled();
			}
		});
		// 再次密码输入
		edit_register_pws_again.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				setRegisterSubmitEnabled();
			}
		});
		// 验证码输入
		edit_register_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				setRegisterSubmitEnabled();
			}
		});
		// 密码输入
		edit_register_pws.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				setRegisterSubmitEnabled();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.but_register_code:
			// Only checks that the field is non-empty; the format check happens at submit time.
			if (!TextUtils.isEmpty(edit_register_phone.getText().toString())) {
				// Asynchronous: the SDK reports success or failure later through the event handler
				// and handleMessage.
				SMSSDK.getVerificationCode("86", edit_register_phone.getText()
						.toString());
				// Snapshot of the number; editing the field after this does not change which
				// number is verified and registered.
				phString = edit_register_phone.getText().toString();
				time.start();
			}
			break;
		// 注册提交
		case R.id.but_register_submit:

			// Runs the checks and shows a toast for the first one that fails; nothing is sent
			// unless all of them pass.
			if (isAllWriteCorrect()) {
				// The code is checked against phString; if it verifies, handleMessage calls
				// regsubmit.
				SMSSDK.submitVerificationCode("86", phString, edit_register_code
						.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 注册提交
	 */
	private void regsubmit() {
		// The phone and password go as query parameters, with the password passed through
		// SecurityUtil.digestPassword before it is sent.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNumber", phString);
		params.addQueryStringParameter("password",
				SecurityUtil.digestPassword(passWord));
		ParameterConnect.getInstance().connectPost(RegisterActivity.this, 0,
				UrlConfig.USER_REGISTER_URL, params, "正在注册",
				new HttpCallBack() {

					@Override
					public void onSuccessCallBack(int requestCode,
							BaseResponse response) {
						// The response is delivered here and handled in handleRegisterResult.
						handleRegisterResult(response);
					}

					@Override
					public void onFailureCallBack(int requestCode,
							HttpException error, String msg) {
						// Runs the base failure handling first, then shows the failure message as
						// a toast.
						super.onFailureCallBack(requestCode, error, msg);
						ToastUtil.showShort(RegisterActivity.this, msg);
					}

				});

	}

	private void handleRegisterResult(BaseResponse response) {
		// The cast assumes this endpoint's response is a RegisteUserResponse; any other type
		// throws ClassCastException.
		RegisteUserResponse registerResult = (RegisteUserResponse) response;
		if (registerResult.getResultCode() == BaseResponse.OK) {
			User user = registerResult.getUser();
			// Stores the new user and logs in; the push alias uses the user id, so id 42 gives
			// "buyer_42".
			ModelFacade.getFacade().setMe(user);
			ModelFacade.getFacade().login();// 自动登陆
			PushManagent.getInstance().init(true, this,
					"buyer_" + user.getId());
			// Tells the caller that registration succeeded before closing.
			setResult(RESULT_OK);
			finish();
		} else {
			ToastUtil.showShort(RegisterActivity.this, registerResult.getMsg());
		}
	}

	/**
	 * 根据各控件值，判断提交按钮是否可用
	 */
	private void setRegisterSubmitEnabled() {
		// Re-reads all four inputs on each edit; only emptiness is tested here, while format,
		// length and matching are left to the submit checks.
		phone = edit_register_phone.getText().toString();
		passWord = edit_register_pws.getText().toString();
		passWordAgain = edit_register_pws_again.getText().toString();
		writeCode = edit_register_code.getText().toString();
		if (isSelect && !StringUtil.isEmpty(phone)
				&& !StringUtil.isEmpty(passWord) && !StringUtil.isEmpty(writeCode)
				&& !StringUtil.isEmpty(passWordAgain))// 各输入项都必须填写
		{
			but_register_submit.setEnabled(true);
		} else {
			but_register_submit.setEnabled(false);
		}
	}

	/**
	 * 判断写入的各信息是否都是正确的
	 */
	private boolean isAllWriteCorrect() {

		// Checks the phone, then the code, then the password; && stops at the first failure, so
		// only one toast appears.
		return isPhoneWriteCorrect() && isCodeWriteCorrect()
				&& isPasswordWriteCorrect();

	}

	/**
	 * 验证码是否已填写
	 */
	private boolean isCodeWriteCorrect() {
		boolean flg = true;
		// Only checks that something was typed; the code itself is verified by SMSSDK.
		writeCode = edit_register_code.getText().toString();
		if (StringUtil.isEmpty(writeCode)) {
			ToastUtil.showShort(RegisterActivity.this, "验证码错误");
			flg = false;
		}
		return flg;

	}

	/**
	 * 判断电话号码是否正确
	 */
	private boolean isPhoneWriteCorrect() {
		boolean flg = false;
		phone = edit_register_phone.getText().toString();
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.showShort(RegisterActivity.this, "手机号码不能为空");
		} else if (!StringUtil.isMobileNO(phone)) {
			ToastUtil.showShort(RegisterActivity.this, "手机号码格式不正确,请输入正确号码");
		} else {
			flg = true;
		}
		return flg;
	}

	/**
	 * 判断密码是否正确
	 * 
	 * @return 前后输入一次的密码是否为空 长度不足6位 两次输入不一致
	 */
	private boolean isPasswordWriteCorrect() {
		boolean flg = false;
		passWord = edit_register_pws.getText().toString();
		passWordAgain = edit_register_pws_again.getText().toString();
		if (StringUtil.isEmpty(passWord)) {
			ToastUtil.showShort(RegisterActivity.this, "密码不能为空");
		} else if (passWord.length() < 6) {
			ToastUtil.showShort(RegisterActivity.this, "密码长度不能小于6");
		} else if (!passWord.equals(passWordAgain)) {
			ToastUtil.showShort(RegisterActivity.this, "密码输入不一致");
		} else {
			flg = true;
		}
		return flg;
	}

	/**
	 * 定义短信注册广播，监听接收到的短信
	 */
	private class smsBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each PDU in the "pdus" extra is parsed and checked on its own.
			Object[] objs = (Object[]) intent.getExtras().get("pdus");
			SmsMessage[] msg = new SmsMessage[objs.length];
			for (int i = 0; i < objs.length; i++) {
				msg[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
				String str = msg[i].getMessageBody();
				// A body must contain both marker strings before a code is pulled from it; setText
				// then triggers the code field's watcher.
				if (str.contains("创蓝文化")) {
					if (str.contains("验证码")) {
						edit_register_code.setText(patternCode(str));
					}
				}
			}

		}

	}

	/**
	 * 从包含的短信内容中提取验证码 输入 ： String 短信内容 输出 ： String 提取出的验证码
	 */
	public String patternCode(String patternContent) {
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		// Matches six digits with no digit directly before or after; "验证码123456，" yields "123456",
		// while "1234567" yields nothing, and only the first match is returned.
		String patternCoder = "(?<!\\d)\\d{6}(?!\\d)"; // 匹配独立的6位数字
		Pattern p = Pattern.compile(patternCoder);
		Matcher m = p.matcher(patternContent);
		if (m.find()) {
			return m.group();
		}
		return null;
	}

	/**
	 * 定义倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Ends the countdown by making the button clickable again with a resend label.
			but_register_code.setText("重新发送");
			but_register_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			but_register_code.setClickable(false);
			but_register_code.setText(millisUntilFinished / 1000 + "秒后重试");
		}

	}

	/**
	 * The Handler is created here, during onResume, with this activity as its callback, so
	 * handleMessage runs on the thread that called onResume.
	 */
	private void initSDK() {
		if (!ready) {
			SMSSDK.initSDK(this, APPKEY, APPSECRET);
			Handler handler = new Handler(this);
			EventHandler eventHandler = new EventHandler() {
				@Override
				public void afterEvent(int event, int result, Object data) {
					// Packs event, result and data into arg1, arg2 and obj, which handleMessage
					// unpacks in the same order.
					Message msg = new Message();
					msg.arg1 = event;
					msg.arg2 = result;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			};
			SMSSDK.registerEventHandler(eventHandler);
			ready = true;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters all SDK event handlers, but only if initSDK had registered one.
		if (ready) {
			// 销毁SDK
			SMSSDK.unregisterAllEventHandler();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		int event = msg.arg1;
		int result = msg.arg2;
		Object data = msg.obj;
		Log.e("event", "event=" + event);
		// Any result other than RESULT_COMPLETE, for either event, is shown as an error on the
		// code field.
		if (result == SMSSDK.RESULT_COMPLETE) {// 操作完成
			// A verified code leads straight to the server registration.
			if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				// 提交验证码成功
				regsubmit();
			} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				// 验证码已发送
				Toast.makeText(getApplicationContext(), "验证码已经发送",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			edit_register_code.setError("验证码错误");
		}

		// Returning false lets the Handler also run its own handleMessage as well.
		return false;
	}

}
