/*
 * Registers an account with a mobile number and password and then logs it in, as a chain of
 * handler messages. A click checks the inputs, disables the button and checks the number with the
 * server. Code 12 queues the registration, 13 queues a login with the same credentials, and 0
 * stores the returned user, opens the socket connection and closes the screen with RESULT_OK. Each
 * failure code goes through fail, which enables the button again. The account and password are
 * read at click time and reused by the later steps, and the disabled button keeps them from being
 * overwritten mid-chain.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.CheckUserEmailRunnable;
import com.torderex.mobile.happyvalley.yc.apiprocess.UserLoginRunable;
import com.torderex.mobile.happyvalley.yc.apiprocess.UserRegisterRunable;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.OctReceiver;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

/**
 * 手机号注册，注册成功后登录
 */
public class UserRegisterActivity extends BaseActivity {
	private EditText txtRegisterAccount, txtRegisterPassword;
	private Button btnRegister;
	private String account, password;
	/**
	 * Non-null when the caller passed a "tagg" extra; on success it makes the screen call
	 * exitApplication before finishing.
	 */
	private String tagg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		tagg = getIntent().getStringExtra("tagg");
		((TextView) findViewById(R.id.title)).setText("注册");
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtRegisterAccount = (EditText) findViewById(R.id.txtRegisterAccount);
		txtRegisterPassword = (EditText) findViewById(R.id.txtRegisterPassword);
		btnRegister = (Button) findViewById(R.id.btnRegister);

		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 12:// 账号可用
					ThreadPoolUtils.execute(new UserRegisterRunable(UserRegisterActivity.this, account, password));
					break;
				case 11:
					fail("该账号已被注册");
					break;
				case 13:// 注册成功，登录
					UserInfoVO userInfoVO = new UserInfoVO();
					userInfoVO.setUserName(account);
					userInfoVO.setPassword(password);
					ThreadPoolUtils.execute(new UserLoginRunable(UserRegisterActivity.this, userInfoVO));
					break;
				case 0:
					// msg.obj is the UserInfo that the login step sent with code 0.
					applicationContext.setCurrentUser((UserInfo) msg.obj);
					Toast.makeText(UserRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					// The existing socket context is reused; if that throws GenericException, a
					// new one is created for a fixed host and port. A failure there is only
					// printed, and registration still ends as a success.
					try {
						ClientSocketContext.getCurrentInstance().startConnection(OctReceiver.class);
					} catch (GenericException e) {
						try {
							ClientSocketContext.newInstance(getApplicationContext(), "203.0.113.10", 8086)
									.startConnection(OctReceiver.class);
						} catch (GenericException e1) {
							e1.printStackTrace();
						}
					}
					if (tagg != null) {
						applicationContext.exitApplication();
					}
					setResult(RESULT_OK);
					finish();
					break;
				// Codes 1 and 14 carry an error text in msg.obj, which is shown as is.
				case 1:
				case 14:
					fail((String) msg.obj);
					break;
				// Any code not matched above gets the generic retry message.
				default:// 2, -1
					fail("注册失败，请稍后重试");
					break;
				}
			}
		};

		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				account = txtRegisterAccount.getText().toString();
				password = txtRegisterPassword.getText().toString();
				if (!isHandset(account)) {
					Toast.makeText(UserRegisterActivity.this, "手机号无效,请正确输入", Toast.LENGTH_SHORT).show();
				} else if (password.isEmpty()) {
					Toast.makeText(UserRegisterActivity.this, "密码为空，请输入", Toast.LENGTH_SHORT).show();
				} else {
					// The button stays disabled through the whole chain; only fail enables it
					// again, and the success path finishes the activity instead.
					btnRegister.setClickable(false);
					ThreadPoolUtils.execute(new CheckUserEmailRunnable(UserRegisterActivity.this, account));
				}
			}
		});
	}

	/**
	 * Shows the message and makes the register button clickable again so the user can retry.
	 */
	private void fail(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		btnRegister.setClickable(true);
	}

	/**
	 * 验证手机号
	 */
	public static boolean isHandset(String mobile) {
		// Eleven digits, starting with 1 and then 3 to 9: "13812345678" passes, while
		// "12812345678" and "1381234567" fail. matches needs the whole string to fit, so spaces or
		// a country prefix fail too.
		return mobile.matches("1[3-9]\\d{9}");
	}
}
