/*
 * Collects a new account's user name, password, repeated password and email from four text views,
 * checks them in a fixed order, and starts a RegisterTask behind a progress dialog.
 * RegisterClickListener, attached in onCreate, holds this activity, and each value is stored in a
 * package-visible field as its check is reached.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.belbenex.travel.util.DialogUtils;

import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {
	String newUserName;
	String password;
	String rePassword;
	String email;
	
	TextView phoneView;
	TextView passwordView;
	TextView rePasswordView;
	TextView emailView;
	private Button registerButton;	
	
	/**
	 * Checks stop at the first failure, show one toast and return false, so a field is refreshed
	 * only once every check before it passes; a too-short password, for example, leaves rePassword
	 * and email holding earlier values. The user name needs 4 or more characters and no leading
	 * digit: "abc" fails on length, "1abc" on the digit.
	 */
	boolean checkInput() {
		boolean valid = false;
		newUserName = phoneView.getText().toString().trim();
		if (newUserName != null && !newUserName.equals("")) {
			if (newUserName.length() < 4) {
				showMediumToast("用户名太短");
			}
			else if (Character.isDigit(newUserName.charAt(0))) {
				showMediumToast("用户名不能以数字开头");
			}
			else if (!Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$").matcher(newUserName).find()) {
				showMediumToast("用户名格式错误");
			}
			else {
				password = passwordView.getText().toString().trim();
				if (password != null && !password.equals("")) {
					// Passwords need at least 6 characters after trimming, and the repeat must
					// then match exactly.
					if (password.length() < 6) {
						showMediumToast("密码太短");
					}
					else {
						rePassword = rePasswordView.getText().toString().trim();
						if (rePassword != null && !rePassword.equals("")) {
							if (!password.equals(rePassword)) {
								showMediumToast("两次输入的密码不一致");
							}
							else {
								email = emailView.getText().toString().trim();
								if (email != null && !email.equals("")) {
									// Needs word characters with optional dot or hyphen parts, an
									// @, domain labels joined by - or ., and a final dot plus
									// letters: "a.b@x-y.com" passes, "a@b" fails.
									if (!Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")
											.matcher(email).find()) {
										showMediumToast("邮箱格式错误");
									}
									else {
										valid = true;
									}
								}
								else {
									showMediumToast("请输入邮箱地址");
								}
							}
						}
						else {
							showMediumToast("请确认密码");
						}
					}
				}
				else {
					showMediumToast("密码不能为空");
				}
			}
		}
		else {
			showMediumToast("用户名不能为空");
		}
		return valid;
	}
	
	void register() {
		// The dialog is shown before the task starts and is handed to it.
		Dialog dialog = DialogUtils.showMessageDialog(this, "正在注册...");
		new RegisterTask(this, dialog).execute(new Void[0]);
	}
	
	@Override
	public void onBackPressed() {
        finish();		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        
        phoneView = (TextView)findViewById(R.id.phone);
        passwordView = (TextView)findViewById(R.id.password);
        rePasswordView = (TextView)findViewById(R.id.rePassword);
        emailView = (TextView)findViewById(R.id.email);
        
        registerButton = (Button) this.findViewById(R.id.register);
        registerButton.setOnClickListener(new RegisterClickListener(this));
	}
	
}
