/*
 * Hosts the payment screens by reading the intent's "action" extra once in onCreate, mapping it to
 * a command and putting one fragment into the activity's root content view. Each screen first
 * checks the stored user session and closes the activity when nobody is logged in. Results from
 * activities started by those screens come back through onActivityResult. It repeats the login
 * check, then either forwards the result to the current start fragment or builds a fresh screen.
 */
package com.dravibex.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.fragments.BuyItemGoFragment;
import com.dravibex.gamesdk.fragments.BuyItemIabFragment;
import com.dravibex.gamesdk.fragments.BuyItemStartFragment;
import com.dravibex.gamesdk.fragments.PaymentGoFragment;
import com.dravibex.gamesdk.fragments.PaymentStartFragment;
import com.dravibex.gamesdk.fragments.TopupGoMasterFragment;
import com.dravibex.gamesdk.fragments.TransactionListFragment;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.library.Constants;
import com.dravibex.online.R;

public class PaymentActivity extends BaseActivity {
	/**
	 * Kept so onActivityResult can forward purchase results to the fragment that started them; it
	 * stays null until initBuyItem gets past its login check.
	 */
	private BuyItemStartFragment buyItemStartFragment;
	private PaymentStartFragment paymentStartFragment;
	private TransactionListFragment transactionListFragment;
	private TopupGoMasterFragment topupGoMasterFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A touch outside the window does not finish the activity, so a payment screen is left
		// only through its own flow.
		setFinishOnTouchOutside(false);
		initView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The session is read again because the started activity may have changed it; with no
		// logged-in user, no result is delivered and the activity closes.
		UserSession user = DataAdapter.getUserDataFromPref();
		if (user == null || !user.isLogin()) {
			onClose(getString(R.string.notice_require_login));
			finish();
			return;
		}
		// Case labels must be distinct constants, so the request codes from Constants and the
		// fragments cannot share a value here.
		switch (requestCode) {
		case Constants.REQUEST_CODE_PAYMENT_IAB:
		case PaymentGoFragment.REQUEST_CODE_TOPUP_GO:
			paymentStartFragment.onActivityResult(requestCode, resultCode, data);
			break;
		// Transaction-list and pay-card results are not forwarded; instead a new fragment replaces
		// the current one.
		case Constants.REQUEST_CODE_TRANSACTION_LIST:
			initTransactionList();
			break;
		case BuyItemGoFragment.REQUEST_CODE_TOPUP_GO:
		case BuyItemIabFragment.REQUEST_CODE_BUY_ITEM_IAB:
			buyItemStartFragment.onActivityResult(requestCode, resultCode, data);
			break;
		case Constants.REQUEST_CODE_PAY_CARD:
			initPayCard();
			break;
		default:
			break;
		}
	}
	
	private void initView() {
		Intent intent = getIntent();
		// NONE is the fallback, so a missing or blank action finishes the activity; for example "
		// " trims to empty, giving NONE. A non-blank value must match an enum name exactly, such
		// as "PAYCARD", or valueOf throws IllegalArgumentException.
		IAndroidSdkWorker.CommandName command = IAndroidSdkWorker.CommandName.NONE;
		String paramAction = intent.getStringExtra("action");
		if (paramAction != null && !paramAction.trim().isEmpty()) {
			command = IAndroidSdkWorker.CommandName.valueOf(paramAction);
		}
		switch (command) {
		case PAYCARD:
			initPayCard();
			break;
		case GETTRANS:
			initTransactionList();
			break;
		case NONE:
			finish();
			break;
		case BUYITEM:
			initBuyItem();
			break;
		case TOUPGO:
			initTopupGo();
			break;
		// Any other command places no fragment.
		default:
			break;
		}
	}
	
    private final void initPayCard() {
        // Login guard: onClose gets the notice text, finish is requested, and the return skips the
        // fragment transaction.
        UserSession user = DataAdapter.getUserDataFromPref();
        if (user==null || !user.isLogin()) {
			onClose(getString(R.string.notice_require_login));
			finish();
			return;
		}
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        paymentStartFragment = new PaymentStartFragment();
        // replace swaps out whatever fragment occupies the root content view, so a second call,
        // for example from onActivityResult, shows a new instance, and the field now points to it.
        ft.replace(android.R.id.content, paymentStartFragment);
        ft.commit();
    }
    
    private final void initBuyItem(){
    	UserSession user = DataAdapter.getUserDataFromPref();
       if (user==null || !user.isLogin()) {
			onClose(getString(R.string.notice_require_login));
			finish();
			return;
		}
    	FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        buyItemStartFragment = new BuyItemStartFragment();
        ft.replace(android.R.id.content, buyItemStartFragment);
        ft.commit();
    }
    
    private final void initTopupGo(){
    	UserSession user = DataAdapter.getUserDataFromPref();
        if (user==null || !user.isLogin()) {
			onClose(getString(R.string.notice_require_login));
			finish();
			return;
		}
    	FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        topupGoMasterFragment = new TopupGoMasterFragment();
        ft.replace(android.R.id.content, topupGoMasterFragment);
        ft.commit();
    }
	
	private void initTransactionList() {		
		UserSession user = DataAdapter.getUserDataFromPref();
        if (user==null || !user.isLogin()) {
			onClose(getString(R.string.notice_require_login));
			finish();
			return;
		}
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        transactionListFragment = new TransactionListFragment();
        ft.replace(android.R.id.content, transactionListFragment);
        ft.commit();
	}
}
