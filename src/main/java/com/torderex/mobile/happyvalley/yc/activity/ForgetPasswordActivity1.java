/*
 * Collects an account and a new password and runs ToChangePasswordRunable on the thread pool. The
 * outcome comes back through a BaseHandler, whose message code picks the toast: 2 shows success
 * and closes the screen, 4 says the new password matches the old one, and any other code reports
 * failure. The button is made unclickable when a request is queued and clickable again in
 * processMessage, so a second request cannot be started from it until a result arrives.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.ToChangePasswordRunable;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

/**
 * 忘记密码：输入账号和新密码
 */
public class ForgetPasswordActivity1 extends BaseActivity {
	private EditText txtAccount, txtNewPassword;
	private Button btnChangePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password1);
		((TextView) findViewById(R.id.title)).setText("找回密码");
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtAccount = (EditText) findViewById(R.id.txtAccount);
		txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
		btnChangePassword = (Button) findViewById(R.id.btnChangePassword);

		// The handler is assigned before the click listener is set, so it exists before any
		// request can be queued.
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				// The button is re-enabled before the switch, so it recovers on every code,
				// failures included.
				btnChangePassword.setClickable(true);
				switch (msg.what) {
				case 2:
					Toast.makeText(ForgetPasswordActivity1.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 4:
					Toast.makeText(ForgetPasswordActivity1.this, "新密码与原密码相同", Toast.LENGTH_SHORT).show();
					break;
				default:// 3, -1
					Toast.makeText(ForgetPasswordActivity1.this, "密码修改失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		btnChangePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = txtAccount.getText().toString();
				String newPassword = txtNewPassword.getText().toString();
				// Empty input is rejected here and never reaches the pool. Whitespace-only text is
				// not empty, so it passes this check.
				if (account.isEmpty() || newPassword.isEmpty()) {
					Toast.makeText(ForgetPasswordActivity1.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					btnChangePassword.setClickable(false);
					ThreadPoolUtils.execute(new ToChangePasswordRunable(ForgetPasswordActivity1.this, "0", account, "", newPassword));
				}
			}
		});
	}
}
