/*
 * Login screen: it pre-fills the last successful user name from shared preferences, checks the
 * network and that both fields are filled in, then submits a UserLoginRunable with the entered
 * values to the thread pool and disables the login button. The shared handler reacts to message
 * codes: -3, 1 and 2 show an error toast and re-enable the button, 0 carries the logged-in
 * UserInfo, and 4 comes from the layout resize listener to show or hide the register button. On
 * success the user is stored on applicationContext and the name is saved for next time. The push
 * socket is then started and the screen closes with result code 4. Registration and third-party
 * login open their own screens and pass the tagg extra on.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.UserLoginRunable;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.OctReceiver;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.framework.widget.ResizeLayout;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserLoginActivity extends BaseActivity {
	/**
	 * Private preferences file read in onCreate and written by saveUserName; its "userName" key is
	 * what pre-fills the login field.
	 */
	private SharedPreferences settings;
	public static final int REGISTER_CODE = 0;
	private BaseDao dao;
	private Button btnLogin;
	private TextView title ;
	public List<UserInfo> userLogin;
	private Button labForgetPassword;
	private EditText txtLoginUserName,txtLoginPassword;
	private Button labRegister,otherlogin;
	private String userName;
	private String tagg;
	private boolean tag = true;
	private boolean flag = true;
	private RelativeLayout top_left_layout;
	private ScrollView scrollView1;
	
	private ResizeLayout loginAllLayout;
	
	
	// 输入法隐藏与显示处理分类
	private static final int BIGGER = 1;
	/**
	 * BIGGER and SMALLER travel in arg1 of message 4; the resize listener picks one by comparing
	 * the new and old layout height.
	 */
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity2);
		ShareSDK.initSDK(this);
		dao = new BaseDaoImpl(this);
		
		settings = getSharedPreferences("happy_vallery_setting",
				Context.MODE_PRIVATE);
		// Falls back to the empty string when nothing was saved yet, and the isEmpty check further
		// down then leaves the name field blank.
		userName = settings.getString("userName", "");
		
		flag = true;
		
		tagg = getIntent().getStringExtra("tagg");

		handler = new BaseHandler(UserLoginActivity.this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// 用户名或密码错误
				case -3:					
					Toast.makeText(UserLoginActivity.this, "用户名或密码错误",
							Toast.LENGTH_SHORT).show();
					btnLogin.setClickable(true);
					break;
				case 0:
					btnLogin.setClickable(true);
					// Case 0 expects msg.obj to be the logged-in UserInfo; it becomes the
					// application's current user, and its name is persisted so the next visit
					// pre-fills it.
					UserInfo currentUser = (UserInfo) msg.obj;
					applicationContext.setCurrentUser(currentUser);
					// Result code 4 is what the calling activity receives on success; it is set
					// before finish() below so that it reaches the caller.
					UserLoginActivity.this.setResult(4);
					saveUserName(currentUser);
					Toast.makeText(UserLoginActivity.this, "登陆成功",
							Toast.LENGTH_SHORT).show();
					if (tagg != null) {
						applicationContext.exitApplication();
					}
					// 启动消息推送线程。
					try {
						// The push connection reuses the existing socket context. If
						// getCurrentInstance returns null, nothing is started. If it throws
						// GenericException, a new context is created for a fixed host and port and
						// connected, and a second failure is only printed.
						ClientSocketContext clientSocketContext = ClientSocketContext
								.getCurrentInstance();
						if (clientSocketContext != null) {
							clientSocketContext
									.startConnection(OctReceiver.class);
						}
					} catch (GenericException e) {
						try {
							ClientSocketContext clientSocketContext = ClientSocketContext
									.newInstance(getApplicationContext(),
											"203.0.113.10"
											, 8086);
							clientSocketContext
									.startConnection(OctReceiver.class);
						} catch (GenericException e1) {
							e1.printStackTrace();
						}
					}
					// The screen closes after a successful login whether or not the push
					// connection could be started.
					finish();
					break;
				case 1:
					// Cases 1 and 2 expect a String message in msg.obj, and both make the button
					// clickable so the user can retry.
					btnLogin.setClickable(true);
					String message = (String) msg.obj;  
					Toast.makeText(UserLoginActivity.this, message, Toast.LENGTH_SHORT).show();							
					btnLogin.setClickable(true);
					break;
				case 2:
					btnLogin.setClickable(true);
					String message1 = (String) msg.obj;  
					Toast.makeText(UserLoginActivity.this, "异常："+message1, Toast.LENGTH_SHORT).show();						
					btnLogin.setClickable(true);
					break;
				case 4:
					//隐藏注册按钮的处理
					if (msg.arg1 == BIGGER) {
						labRegister.setVisibility(View.VISIBLE);
					}
					if(msg.arg1 == SMALLER){
						labRegister.setVisibility(View.GONE);
					}
					break;
				}
			}
		};
		
		loginAllLayout = (ResizeLayout)findViewById(R.id.login_all_layout);
		txtLoginUserName = (EditText) findViewById(R.id.txtLoginUserName);
		txtLoginPassword = (EditText) findViewById(R.id.txtLoginPassword);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		
		// headTop bar
		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("登录");
		labForgetPassword = (Button) findViewById(R.id.labForgetPassword);
		otherlogin = (Button) findViewById(R.id.otherlogin);
		otherlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(UserLoginActivity.this,ThirdLoginActivity.class);
				i.putExtra("tagg",tagg);
				startActivityForResult(i, 1);
				// This activity finishes right after launching third-party login, so that screen
				// takes its place on the back stack with the tagg extra handed on.
				finish();
				
			}
		});
		labForgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 startActivity(new Intent(getApplicationContext() ,
							ForgetPasswordActivity1.class));
			}
		});
		
		labRegister = (Button) findViewById(R.id.labRegister);

		if (!userName.isEmpty()) {
			txtLoginUserName.setText(userName);
		}
		
		// 键盘弹窗监控
	      loginAllLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
	         
	         @Override
	         public void OnResize(int w, int h, int oldw, int oldh) {
	            // Example: with oldh 1200 and h 700 the layout shrank, so SMALLER is posted and
	            // the register button is hidden. Equal or larger heights post BIGGER and show it
	            // again.
	            int change = BIGGER;
	            
	            if ( h < oldh ) {
	               change = SMALLER;
	            }
	            
	            // 处理键盘弹出隐藏注册事件
	            Message msg = new Message();
	            msg.what = 4;
	            msg.arg1 = change;
	            handler.sendMessage(msg);
	         }
	      });
		// 用户注册
		labRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registration needs the network; its outcome comes back in onActivityResult under
				// REGISTER_CODE.
				if(ToolsUtils.isNetworkAvailable(UserLoginActivity.this)){
					Intent intent = new Intent(UserLoginActivity.this,
							UserRegisterActivity.class);
					intent.putExtra("tagg", tagg);
					
					startActivityForResult(intent, REGISTER_CODE);
				}else{
					Toast.makeText(UserLoginActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String loginName = txtLoginUserName.getText().toString();
				String loginPassword = txtLoginPassword.getText().toString();
				
				// Each combination of empty fields gets its own toast, and a request is sent only
				// when both fields are filled.
				boolean nametag = loginName.isEmpty();
				boolean passwordtag = loginPassword.isEmpty();
				
				if(ToolsUtils.isNetworkAvailable(UserLoginActivity.this)){//判断网络状况
					UserInfoVO userInfoVO = new UserInfoVO();
					userInfoVO.setUserName(loginName);
					userInfoVO.setPassword(loginPassword);
					
					
					if (nametag && passwordtag) { 
						Toast.makeText(UserLoginActivity.this, "账号或密码不能为空",
								Toast.LENGTH_SHORT).show();
					}
						if(!nametag && passwordtag){
							Toast.makeText(UserLoginActivity.this, "密码为空，请输入",
									Toast.LENGTH_SHORT).show();
						}
						if(nametag && !passwordtag){
							Toast.makeText(UserLoginActivity.this, "账号为空，请输入",
									Toast.LENGTH_SHORT).show();
						}
						if(!nametag && !passwordtag){//都有输入的情况
							
							if(!nametag){
								flag = false;
								// The button stays unclickable while the request runs, so repeated
								// taps cannot queue more logins; handler cases -3, 0, 1 and 2 and
								// onResume make it clickable again.
								ThreadPoolUtils.execute(new UserLoginRunable(
										UserLoginActivity.this, userInfoVO));
								btnLogin.setClickable(false);
								}else{
									Toast.makeText(UserLoginActivity.this, "账号格式不正确，请重新输入",
											Toast.LENGTH_SHORT).show();	
									}
							}
				}else{
					Toast.makeText(UserLoginActivity.this, "网络不可用",
							Toast.LENGTH_SHORT).show();	
				}
				
			}
		});
		
	}
	/**
	 * 保存登录的用户名
	 * @param currentUser
	 */
	public void saveUserName(UserInfo currentUser){
		 // commit() writes synchronously before returning, so the name is stored before case 0
		 // goes on to finish the screen.
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString("userName", currentUser.getUserName());
		 editor.commit();
	}
	
	/**
	 * 验证电子邮箱
	 * @param email
	 * @return
	 */
	public boolean isEmail(String email){
		boolean flag = false;
	      if (email != null && !"".equals(email)) {
	          Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	          Matcher m = p.matcher(email);
	          flag = m.matches();
	      }
	      return flag;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK coming back from registration closes the login screen; any other request
		// code or result leaves it open.
		if(requestCode == REGISTER_CODE)
			if(resultCode == RESULT_OK){
				finish();
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every return to the screen, the login button is usable again even
		// if an earlier submission disabled it.
		btnLogin.setClickable(true);
	}
}
