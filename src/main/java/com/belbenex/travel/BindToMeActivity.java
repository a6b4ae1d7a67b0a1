/*
 * Binds an account entered as username, password and confirmation. initData takes the "ub" extra
 * into bindUser and wires the bind button to BindNicknameClickListener. bindAccount shows a
 * progress dialog and starts BindTask.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.util.DialogUtils;

/*
 * 绑定账号界面
 */
public class BindToMeActivity extends BaseActivity {

	EditText usernameEdit;
	EditText passwordEdit;
	EditText passwordConfirmEdit;
	private Button bindButton;
	/**
	 * Hides the inherited progressDialog field, so bindAccount's dialog lives here and
	 * BaseActivity.showProgressDialog never sets it.
	 */
	Dialog progressDialog;
	UserBean bindUser;
	
	/**
	 * These start as empty strings rather than null.
	 */
	String usernameText = "", passwordText = "", passwordConfirmText = "";

	static void bindAccount(BindToMeActivity activity) {
		// The dialog is stored before the task starts, so it is in place when BindTask runs.
		activity.progressDialog = DialogUtils.showMessageDialog(activity, "正在绑定...");
		new BindTask(activity).execute(new Void[0]);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_to_me);
		
		initView();
		initData();
	}
	
	private void initView() {
		usernameEdit = (EditText) findViewById(R.id.et_username);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		passwordConfirmEdit = (EditText) findViewById(R.id.et_password2);
		bindButton = (Button) findViewById(R.id.bt_bind);
	}
	
	private void initData() {
		// bindUser comes from the "ub" extra and is null if the starting intent lacks it. It is
		// separate from the inherited user, which holds the active account.
		bindUser = getIntent().getParcelableExtra("ub");
		bindButton.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new BindNicknameClickListener(this);
}
