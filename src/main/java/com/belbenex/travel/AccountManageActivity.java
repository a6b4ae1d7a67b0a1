/*
 * Lists the stored accounts and shows the active one. onCreate builds the views, adds a footer
 * that starts adding an account, and wires item clicks. Each onResume reloads the user table into
 * accounts and accountCount, then notifies the adapter. If the active account changed while the
 * screen was away, it also broadcasts currentAccountChanged.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.receiver.IntentActions;

import java.util.ArrayList;

/**
 * 账号管理界面
 * 
 */
public class AccountManageActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView nameText;
	private ListView accountList;
	private View footerView;

	private AccountAdapter adapter = new AccountAdapter(this);
	ArrayList accounts;
	int accountCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		
		initView();
		initData();
	}
	
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		nameText = (TextView) findViewById(R.id.name);
		accountList = (ListView) findViewById(R.id.account_list);
		footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.footer_view_account,null);
	}
	
	private void initData() {
		backButton.setOnClickListener(new CloseClickListener(this));
		footerView.setOnClickListener(new AddAccountClickListener(this));
		
		accountList.addFooterView(footerView);
		accountList.setAdapter(adapter);
		accountList.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onResume() {
		// Read before super.onResume, because BaseActivity.onResume reloads userId from the active
		// user row; comparing old and new catches a switch made on another screen. A null old
		// value, as when no account was active, sends nothing.
		String originUserId = userId;
		
		super.onResume();
		if(originUserId != null && !originUserId.equals(userId)) {
			sendBroadcast(new Intent(IntentActions.currentAccountChanged));
		}
		
		// Concatenating with "" turns a null userName into the text "null".
		nameText.setText(userName + "");
		
		//update accounts list
		accountCount = 0;
		DbAccess dbAccess = new DbAccess(getApplicationContext());
		// A null selection reads every row of the user table; if queryList returns null,
		// accountCount stays 0.
		accounts = dbAccess.queryList(TableNames.TABLE_USER, null, null);
		if(accounts != null)
		    accountCount = accounts.size();
		dbAccess.database.close();
		adapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AccountItemClickListener(this);
	
}
