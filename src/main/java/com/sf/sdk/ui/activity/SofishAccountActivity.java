/*
 * Hosts the account screens for the register, link and reset actions. onCreate picks the first
 * fragment from the launch intent's action extra. Most completion callbacks set RESULT_OK and
 * finish. Fragment getters fetch instances through findFragment and cache them in fields.
 * onAttachFragment registers this activity as listener on each attached fragment, so fragments the
 * system recreates still report back here.
 */
package com.sf.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.data.UserAccount;
import com.sf.sdk.ui.base.BaseActivity;

import app.account.ui.AccountFormFragment;
import app.account.ui.PasswordResetFragment;
import app.account.ui.ResetPasswordFragment;

public class SofishAccountActivity extends BaseActivity implements AccountFormFragment.AccountFormListener, ResetPasswordFragment.ResetPasswordListener, PasswordResetFragment.PasswordResetListener {
	/**
	 * Launch action, read from the sf.extra.action extra in onCreate. It decides the first
	 * fragment and how onBackToEmail navigates.
	 */
	private String action;
	private AccountFormFragment accountFragment;
	private ResetPasswordFragment resetFragment;
	private PasswordResetFragment promptFragment;

	public PasswordResetFragment getPromptFragment() {
		if (promptFragment == null) {
			promptFragment = findFragment(PasswordResetFragment.class);
		}
		return promptFragment;
	}

	public ResetPasswordFragment getResetFragment() {
		if (resetFragment == null) {
			resetFragment = findFragment(ResetPasswordFragment.class);
		}
		return resetFragment;
	}

	public AccountFormFragment getAccountFragment() {
		if (accountFragment == null) {
			accountFragment = findFragment(AccountFormFragment.class);
		}
		// Action and extras are pushed on every call, not only on first lookup, so a cached
		// fragment always carries the current launch values.
		accountFragment.setAction(action);
		accountFragment.setSavedState(getIntent().getExtras());
		return accountFragment;
	}

	@Override
	public void onRegistered(UserAccount account) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onConfirm() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onSwitchMode() {
		showFragment(getPromptFragment());
	}

	@Override
	public void onBackToEmail() {
		// Only the reset action started on the reset fragment, so that flow pops the back stack.
		// The register and link flows show a reset fragment instead.
		if (TextUtils.equals(action, "sf.action.reset")) {
			fragmentManager.popBackStack();
		} else {
			showFragment(getResetFragment());
		}
	}

	@Override
	public void onLinked(UserAccount account) {
		setResult(RESULT_OK);
		// Unlike the other completion callbacks, finish runs 100 ms later on the decor view rather
		// than at once. The result is already set before the delay starts.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 100);
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void refresh() {
		finish();
	}

	@Override
	public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
		if (fragment instanceof AccountFormFragment) {
			((AccountFormFragment)fragment).setListener(this);
		} else if (fragment instanceof ResetPasswordFragment) {
			((ResetPasswordFragment)fragment).setListener(this);
		} else if (fragment instanceof PasswordResetFragment) {
			((PasswordResetFragment)fragment).setListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		action = getIntent().getStringExtra("sf.extra.action");
		// A non-null bundle means the activity is being recreated, so no fragment is shown again
		// here. An unknown or missing action shows no fragment. Register and link both use the
		// account form and differ only by the action passed to it.
		if (saveInstanceState == null) {
			if (TextUtils.equals(action, "sf.action.register")) {
				showFragment(getAccountFragment());
			} else if (TextUtils.equals(action, "sf.action.link")) {
				showFragment(getAccountFragment());
			} else if (TextUtils.equals(action, "sf.action.reset")) {
				showFragment(getResetFragment());
			}
		}
	}
}
