/*
 * Shows a small user-center panel as a ViewPager of pre-inflated pages. All its buttons route
 * through one throttled onClick to the login, link, recharge, user-center or cancellation screens.
 * Login state is sampled once in onCreate; it decides how many pages exist and which buttons are
 * active, and nothing here refreshes it later. A registered activity-result listener closes the
 * panel when request 8002 returns RESULT_OK.
 */
package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sf.sdk.ui.base.BaseActivity;
import com.sf.sdk.ui.widget.indicator.TabPageIndicator;

import h.a.a.config2.AppConfig;
import app.sdk.core.context.SdkContext;
import app.sf.launcher.AccountLauncher;
import ads.fragment.ActivityResultListenerAdapter;
import h.a.a.config.SdkManager;
import app.res.LayoutRes;
import app.sdk.core.res.StringRes;
import app.res.ViewIds;
import app.util.CallThrottle;

import java.util.ArrayList;
import java.util.List;

public class UserCenter1Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate from whether a current account exists. Both page builders read it, so it
	 * must be assigned before they run.
	 */
	private boolean loggedIn;

	@NonNull
	private View createLoggedOutView(ViewPager viewPager) {
		View view = getLayoutInflater().inflate(LayoutRes.loggedOutItem, viewPager, false);
		TextView linkButton = view.findViewById(ViewIds.linkAccountButton);
		TextView accountButton = view.findViewById(ViewIds.accountActionButton);
		TextView cancelButton = view.findViewById(ViewIds.cancelAccountButton);
		// When logged in, the link and cancel buttons get click handlers and the shared account
		// button is labelled for logout. When logged out, link and cancel are hidden and the
		// button is labelled for login. Either way, its click opens login.
		if (loggedIn) {
			linkButton.setVisibility(View.VISIBLE);
			linkButton.setOnClickListener(this);
			accountButton.setText(getString(StringRes.logoutLabel));
			cancelButton.setOnClickListener(this);
		} else {
			linkButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			accountButton.setText(getString(StringRes.loginLabel));
		}
		accountButton.setOnClickListener(this);
		return view;
	}

	@NonNull
	private View createLoggedInView(ViewPager viewPager) {
		View view = getLayoutInflater().inflate(LayoutRes.loggedInItem, viewPager, false);
		View loginButton = view.findViewById(ViewIds.loginButton);
		View payButton = view.findViewById(ViewIds.rechargeButton);
		View centerButton = view.findViewById(ViewIds.userCenterButton);
		// The login button is hidden for a signed-in user. For a guest it is shown and wired to
		// onClick.
		if (loggedIn) {
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setOnClickListener(this);
		}
		AppConfig.SocialLinks socialLinks = SdkContext.getInstance().getSocialLinks();
		// The recharge button is hidden when there is no social-links config or the config has no
		// link; only otherwise does it get a click handler.
		if (socialLinks == null || !socialLinks.hasAnyLink()) {
			payButton.setVisibility(View.GONE);
		} else {
			payButton.setOnClickListener(this);
		}
		centerButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// If CallThrottle reports this view id as throttled, the click is ignored before any
		// branch runs.
		if (CallThrottle.shouldThrottle(viewId)) {
			return;
		}
		if (viewId == ViewIds.closeButton) {
			finish();
		} else if (viewId == ViewIds.loginButton) {
			AccountLauncher.openLogin(this);
		} else if (viewId == ViewIds.rechargeButton) {
			SdkManager.getInstance().openRechargeCenter(this);
		} else if (viewId == ViewIds.userCenterButton) {
			SdkManager.getInstance().openUserCenter(this);
		} else if (viewId == ViewIds.linkAccountButton) {
			AccountLauncher.openLinkActivity(this);
		} else if (viewId == ViewIds.accountActionButton) {
			// This button and the login button both open login; only the account button's label
			// changes with the login state.
			AccountLauncher.openLogin(this);
		} else if (viewId == ViewIds.cancelAccountButton) {
			SdkManager.getInstance().confirmCancellation(this);
		}
	}

	/**
	 * Adapts a fixed list of views that are inflated in advance. Titles are matched to views by
	 * index, and the page count comes from views alone. So titles needs an entry for every view
	 * index that getPageTitle is asked for.
	 */
	private static class UserCenterPagerAdapter extends PagerAdapter {
		private final List<String> titles;
		private final List<View> views;

		public UserCenterPagerAdapter(List<String> titles, List<View> views) {
			this.titles = titles;
			this.views = views;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			super.destroyItem(container, position, object);
			// Only detaches the page from the container. The view stays in the list, so
			// instantiateItem can add the same instance back.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return titles == null ? null : titles.get(position);
		}

		@Override
		@NonNull
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			// Page keys are the views themselves, so identity comparison is enough.
			return view == object;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loggedIn = SdkManager.getInstance().getCurrentAccount() != null;
		getLayoutInflater().inflate(LayoutRes.userCenter1Layout, contentFrame, true);
		findViewById(ViewIds.closeButton).setOnClickListener(this);
		ViewPager pager = findViewById(ViewIds.viewPager);
		TabPageIndicator indicator = findViewById(ViewIds.tabIndicator);
		List<String> titles = new ArrayList<>();
		List<View> views = new ArrayList<>();
		// Logged in gives two pages: the createLoggedInView page, then the createLoggedOutView
		// page, each with its own title. Logged out gives one page from createLoggedInView, and
		// the tab indicator is hidden.
		if (loggedIn) {
			titles.add(getString(StringRes.accountTabTitle));
			titles.add(getString(StringRes.userCenterTabTitle));
			views.add(createLoggedInView(pager));
			views.add(createLoggedOutView(pager));
		} else {
			titles.add(getString(StringRes.loginTabTitle));
			views.add(createLoggedInView(pager));
			indicator.setVisibility(View.GONE);
		}
		pager.setAdapter(new UserCenterPagerAdapter(titles, views));
		indicator.setViewPager(pager);
		// Non-OK results are ignored. Only request code 8002 with RESULT_OK closes this activity.
		getResultHelper().register(new ActivityResultListenerAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				if (resultCode != RESULT_OK) {
					return;
				}
				if (requestCode == 8002) {
					finish();
				}
			}
		});
	}

}
