/*
 * Presents a tabbed user center. The tab strip comes from the QuestionConfig stored in SdkContext,
 * and the content area switches between home, news, gift, social, order-record and question
 * fragments. The entry tab comes from the intent extras, or on recreation from the tab id and
 * fromTab flag written in onSaveInstanceState. In landscape a header shows the account avatar,
 * name and logout control, refreshed on every resume. Fragment getters cache instances and set
 * this activity as listener or data source on each call, and onAttachFragment does the same for
 * restored fragments.
 */
package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.data.UserAccount;
import com.sf.sdk.ui.base.BaseActivity;

import app.server.api.UserApi;
import sdk.callback.Callback;
import app.sdk.core.context.SdkContext;
import app.account.ui.GiftListFragment;
import app.account.ui.HomeFragment;
import app.account.ui.NewsListFragment;
import app.account.ui.OrderRecordFragment;
import app.account.ui.QuestionFragment;
import app.account.ui.SocialFragment;
import h.a.a.util.AppUtils;
import app.sf.launcher.AccountLauncher;
import ads.fragment.ActivityResultListenerAdapter;
import ads.fragment.Refreshable;
import h.a.a.config.SdkManager;
import h.a.a.model.QuestionConfig;
import sdk.platform.PlatformIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.sdk.core.res.StringRes;
import app.sdk.core.res.Styles;
import app.res.ViewIds;
import sdk.thread.ExecutorUtil;
import app.util.CallThrottle;
import app.util.LocaleUtils;

import java.util.List;

public class UserCenter2Activity extends BaseActivity implements View.OnClickListener, Refreshable, HomeFragment.HomeListener, OrderRecordFragment.OrderRecordListener, QuestionFragment.OnQuestionListener {
	/**
	 * Header views are looked up only in landscape and stay null in portrait. Every use must be
	 * behind the landscape check, as refreshUserView does.
	 */
	private View accountBindPanel;
	private ImageView avatarView;
	private TextView nameView;
	private View logoutView;
	private ViewGroup tabContainer;
	private HomeFragment accountTabFragment;
	private NewsListFragment newsFragment;
	private GiftListFragment packFragment;
	private SocialFragment supportFragment;
	private OrderRecordFragment orderFragment;
	private QuestionFragment questionFragment;

	/**
	 * False while an order or question screen opened by onOpenWallet or onOpenSettings is showing.
	 * In that state selectTab only moves the highlight and does not swap fragments.
	 */
	private boolean fromTab;
	private boolean loggedIn;
	/**
	 * Resource id of the highlighted tab, or 0 when none is chosen. handleEnterTab treats 0 as
	 * "pick from the action extra".
	 */
	private int currentTab;

	private void initViews() {
		if (AppUtils.isLandscape(this)) {
			accountBindPanel = findViewById(ViewIds.accountBindPanel);
			avatarView = findViewById(ViewIds.avatarView);
			nameView = findViewById(ViewIds.nameView);
			logoutView = findViewById(ViewIds.logoutView);
			avatarView.setOnClickListener(this);
			nameView.setOnClickListener(this);
			logoutView.setOnClickListener(this);
			findViewById(ViewIds.userCenterCloseButton).setOnClickListener(this);
		}
		tabContainer = findViewById(ViewIds.tabContainer);
		findViewById(ViewIds.accountTab).setOnClickListener(this);
		findViewById(ViewIds.newsTab).setOnClickListener(this);
		findViewById(ViewIds.packTab).setOnClickListener(this);
		findViewById(ViewIds.supportTab).setOnClickListener(this);
		// Tab visibility reads whatever QuestionConfig is stored at this moment. loadUserInfo
		// later stores a new config but does not call this again.
		updateTabVisibility();
	}

	private void loadUserInfo() {
		UserAccount userAccount = SdkManager.getInstance().getCurrentAccount();
		// With no current account, a toast is shown and login opens, and no config is requested.
		if (userAccount == null) {
			LocaleUtils.showToast(this, getString(StringRes.loginRequiredMessage));
			AccountLauncher.openLogin(this);
			return;
		}
		showProgress();
		// The config is stored in SdkContext before the UI work is posted to the main thread. Both
		// success and failure dismiss the progress dialog there.
		UserApi.fetchWindowConfig(userAccount, SdkManager.getInstance().getGameRoleData(), new Callback<QuestionConfig>() {
			@Override
			public void onFailure(int errorCode, String message) {
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
					}
				});
			}

			@Override
			public void onSuccess(final QuestionConfig config) {
				SdkContext.getInstance().setQuestionConfig(config);
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// The question fragment opens only for a non-null config that reports a
						// question as available.
						if (config != null && config.isQuestionAvailable()) {
							onOpenSettings();
						}
					}
				});
			}
		});
	}

	private void updateTabVisibility() {
		QuestionConfig config = SdkContext.getInstance().getQuestionConfig();
		List<String> tabs;
		if (config == null || !config.hasUserCenter()) {
			tabContainer.setVisibility(View.GONE);
		} else {
			tabs = config.getUserCenter();
			// A list holding only "account" hides the whole strip. For example, [account, news]
			// shows the strip and makes those two tabs visible. Unknown names are skipped, and
			// unlisted tabs keep their layout visibility.
			if (tabs.size() == 1 && tabs.contains("account")) {
				tabContainer.setVisibility(View.GONE);
			} else {
				tabContainer.setVisibility(View.VISIBLE);
				for (String tab : tabs) {
					switch (tab) {
						case "account":
							findViewById(ViewIds.accountTab).setVisibility(View.VISIBLE);
							break;
						case "news":
							findViewById(ViewIds.newsTab).setVisibility(View.VISIBLE);
							break;
						case "pack":
							findViewById(ViewIds.packTab).setVisibility(View.VISIBLE);
							break;
						case "support":
							findViewById(ViewIds.supportTab).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private void refreshUserView() {
		UserAccount account = SdkManager.getInstance().getCurrentAccount();
		loggedIn = account != null;
		// loggedIn is updated in every orientation before the portrait return.
		if (!AppUtils.isLandscape(this)) {
			return;
		}
		if (account != null) {
			avatarView.setImageResource(PlatformIds.getPlatformIcon(account.getDisplayType()));
			nameView.setAllCaps(false);
			nameView.setText(account.getLoginName());
			logoutView.setVisibility(View.VISIBLE);
			// The bind panel is shown only when the account-info map has no entry for key 7.
			if (SdkManager.getInstance().getAccountInfoMap().containsKey(7)) {
				accountBindPanel.setVisibility(View.GONE);
			} else {
				accountBindPanel.setVisibility(View.VISIBLE);
			}
		} else {
			avatarView.setImageResource(DrawableRes.defaultAvatar);
			nameView.setAllCaps(true);
			nameView.setText(getString(StringRes.guestName));
			accountBindPanel.setVisibility(View.GONE);
			logoutView.setVisibility(View.GONE);
		}
	}

	private void handleEnterTab(Bundle extras) {
		// A non-zero restored tab id wins, and fromTab defaults to true. Otherwise the action
		// picks the tab: "news" selects newsTab, while "orders" and "question" select the account
		// tab and then open order records or fetch the config for the question screen.
		currentTab = extras.getInt("sf.enter.tab", 0);
		fromTab = extras.getBoolean("sf.enter.from_tab", true);
		if (currentTab != 0) {
			selectTab(currentTab);
			return;
		}
		String action = extras.getString("sf.extra.action", "");
		switch (action) {
			case "support":
				selectTab(ViewIds.supportTab);
				break;
			case "news":
				selectTab(ViewIds.newsTab);
				break;
			case "pack":
				selectTab(ViewIds.packTab);
				break;
			default:
				selectTab(ViewIds.accountTab);
				if (TextUtils.equals(action, "orders")) {
					onOpenWallet();
				} else if (TextUtils.equals(action, "question")) {
					// 获取配置信息，问卷调查可用时打开问卷界面
					loadUserInfo();
				}
		}
	}

	private void selectTab(@IdRes int selectedTabId) {
		// A throttled call returns before currentTab or the highlight changes.
		if (CallThrottle.shouldThrottle("sf.action.user_center")) {
			return;
		}
		currentTab = selectedTabId;
		int count = tabContainer.getChildCount();
		// Each tab and its direct children get the same selected state, so their selector
		// drawables and text colors follow the tab. Every child of the container is cast to
		// ViewGroup, so each one must be a ViewGroup.
		for (int i = 0; i < count; i++) {
			ViewGroup tabView = (ViewGroup) tabContainer.getChildAt(i);
			boolean selected = selectedTabId == tabView.getId();
			tabView.setSelected(selected);
			for (int j = 0; j < tabView.getChildCount(); j++) {
				View child = tabView.getChildAt(j);
				child.setSelected(selected);
			}
		}
		// With fromTab false, only the highlight changes and the order or question screen stays in
		// place.
		if (!fromTab) {
			return;
		}
		if (selectedTabId == ViewIds.accountTab) {
			showFragment(getAccountTabFragment());
		} else if (selectedTabId == ViewIds.newsTab) {
			showFragment(getNewsFragment());
		} else if (selectedTabId == ViewIds.packTab) {
			showFragment(getPackFragment());
		} else if (selectedTabId == ViewIds.supportTab) {
			showFragment(getSupportFragment());
		}
	}

	public SocialFragment getSupportFragment() {
		if (supportFragment == null) {
			supportFragment = findFragment(SocialFragment.class);
		}
		// The data source is set on every call, not only on first lookup, so a cached fragment
		// points at this activity.
		supportFragment.setData(this);
		return supportFragment;
	}

	public NewsListFragment getNewsFragment() {
		if (newsFragment == null) {
			newsFragment = findFragment(NewsListFragment.class);
		}
		newsFragment.setData(this);
		return newsFragment;
	}

	public HomeFragment getAccountTabFragment() {
		if (accountTabFragment == null) {
			accountTabFragment = findFragment(HomeFragment.class);
		}
		accountTabFragment.setListener(this);
		return accountTabFragment;
	}

	public GiftListFragment getPackFragment() {
		if (packFragment == null) {
			packFragment = findFragment(GiftListFragment.class);
		}
		packFragment.setData(this);
		return packFragment;
	}

	public OrderRecordFragment getOrderFragment() {
		if (orderFragment == null) {
			orderFragment = findFragment(OrderRecordFragment.class);
		}
		orderFragment.setListener(this);
		return orderFragment;
	}

	public QuestionFragment getQuestionFragment() {
		if (questionFragment == null) {
			questionFragment = findFragment(QuestionFragment.class);
		}
		questionFragment.setListener(this);
		return questionFragment;
	}

	@Override
	public void refresh() {
		// Returns to home and turns tab-driven switching back on.
		fromTab = true;
		showFragment(getAccountTabFragment());
	}

	@Override
	public void onOpenSettings() {
		// fromTab is cleared so that a restore-time selectTab keeps this screen instead of
		// replacing it with a tab fragment.
		fromTab = false;
		showFragment(getQuestionFragment());
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onOpenWallet() {
		fromTab = false;
		showFragment(getOrderFragment());
	}

	@Override
	public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
		super.onAttachFragment(fragmentManager, fragment);
		if (fragment instanceof HomeFragment) {
			((HomeFragment) fragment).setListener(this);
		} else if (fragment instanceof NewsListFragment) {
			((NewsListFragment) fragment).setData(this);
		} else if (fragment instanceof GiftListFragment) {
			((GiftListFragment) fragment).setData(this);
		} else if (fragment instanceof OrderRecordFragment) {
			((OrderRecordFragment) fragment).setListener(this);
		} else if (fragment instanceof SocialFragment) {
			((SocialFragment) fragment).setData(this);
		} else if (fragment instanceof QuestionFragment) {
			((QuestionFragment) fragment).setListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (CallThrottle.shouldThrottle(viewId)) {
			return;
		}
		if (viewId == ViewIds.accountTab || viewId == ViewIds.newsTab || viewId == ViewIds.packTab || viewId == ViewIds.supportTab) {
			fromTab = true;
			selectTab(viewId);
		} else if (viewId == ViewIds.avatarView || viewId == ViewIds.nameView) {
			// Avatar and name react only for guests, opening login and closing. Logout always
			// opens login and closes this activity.
			if (!loggedIn) {
				AccountLauncher.openLogin(this);
				finish();
			}
		} else if (viewId == ViewIds.logoutView) {
			AccountLauncher.openLogin(this);
			finish();
		} else if (viewId == ViewIds.userCenterCloseButton) {
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.userCenter2Layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate to affect the window. Landscape uses the
		// tinted theme, matching usesStatusBarTint.
		setTheme(usesStatusBarTint() ? Styles.themeWithTint : Styles.themeNoTint);
		super.onCreate(savedInstanceState);
		initViews();
		// When a saved bundle exists, it replaces the intent extras, so the tab and fromTab come
		// from onSaveInstanceState.
		handleEnterTab(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		getResultHelper().register(new ActivityResultListenerAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// RESULT_OK on request 8002 or 8003 closes the user center.
				if (resultCode == RESULT_OK && (requestCode == 8003 || requestCode == 8002)) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header is refreshed on every resume, so a login finished elsewhere shows on return.
		refreshUserView();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		outState.putInt("sf.enter.tab", currentTab);
		outState.putBoolean("sf.enter.from_tab", fromTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected boolean usesStatusBarTint() {
		return AppUtils.isLandscape(this);
	}

}
