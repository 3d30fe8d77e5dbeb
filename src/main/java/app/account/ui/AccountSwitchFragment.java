/*
 * Shows the saved login history as an account switcher. The header displays one account, a popup
 * list lets the user pick another, and the login button signs in with the picked account by token.
 * Each onResume reloads the history, sorts it, takes the first entry as the current account and
 * drops any old popup, so the next tap rebuilds it over the new list. The header, the popup and
 * its adapter share accounts and currentUserId, and selectedAccount links the header to the login
 * button. Login results, add-account and retry taps go to the AccountSwitchListener.
 */
package app.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import analytics.plugin.AnalyticsManager;
import app.account.AccountStore;
import app.account.LoginTimeComparator;
import app.res.StringIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.server.api.UserApi;
import app.util.CallThrottle;
import app.util.LocaleUtils;
import com.sf.sdk.data.UserAccount;
import h.a.a.config.SdkManager;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.platform.PlatformIds;
import sdk.thread.ExecutorUtil;

/**
 * Represents the account switcher fragment
 */
public class AccountSwitchFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The popup is built on first use and then reused until loadAccounts rebuilds the list.
	 * selectedAccount is the row whose details the header shows and the one the login button
	 * signs in with.
	 */
	private ListPopupWindow accountPopup;
	private ImageView avatarView;
	private TextView nameView;
	private TextView detailView;
	private View switcherView;
	private View anchorView;
	private TextView currentBadge;
	private ImageView arrowView;

	private AccountSwitchListener listener;
	/**
	 * Sorted copy of the login history. It stays null until loadAccounts finds at least one saved
	 * account, and each reload replaces it rather than changing it in place.
	 */
	private List<UserAccount> accounts;
	/**
	 * Id of the first sorted account, set by loadAccounts and compared against each account to
	 * decide where the badge shows.
	 */
	private String currentUserId;
	private UserAccount selectedAccount;

	private void loginWithToken(final UserAccount account) {
		// The loading dialog opened here is closed on both outcomes, inside the main-thread
		// runnables below.
		showLoading();
		
		// Notify analytics of login begin
		AnalyticsManager.getInstance().notifyLoginBegin(account.getAccountType());
		
		// Both callback methods move to the main thread before touching the dialog, a toast or the
		// listener.
		UserApi.autoLogin(account, new Callback<UserAccount>() {
			@Override
			public void onFailure(final int code, final String message) {
				SdkLogger.error("SFSDK", "Token login failed. code:" + code + "; message:" + message);
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// Shows the server message as given, without mapping the error code.
						LocaleUtils.showToast(getContext(), message);
					}
				});
			}

			@Override
			public void onSuccess(final UserAccount account) {
				SdkLogger.info("SFSDK", "Token login success.");
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// This uses the account returned by the server, which shadows the
						// parameter. The listener is told only after the SDK login call.
						SdkManager.getInstance().loginWithAccount(account);
						if (listener != null) {
							listener.onAccountSelected(account);
						}
					}
				});
			}
		});
	}

	// Formats the time elapsed since the given timestamp in days, hours or minutes
	private static String formatElapsed(Context context, long loginTime) {
		// Integer division truncates each unit. A diff of 47 hours gives 2820 minutes, 47 hours
		// and 1 day, so the singular day template is used. A diff of 90 minutes gives 1 hour and 0
		// days, so the hour branch is taken.
		long diff = System.currentTimeMillis() - loginTime;
		long minutes = diff / 1000 / 60;
		long hours = minutes / 60;
		long days = hours / 24;
		if (days > 0) {
			String template = context.getString(days == 1 ? StringIds.daysAgoSingular : StringIds.daysAgoPlural);
			return String.format(template, days);
		} else if (hours > 0) {
			String template = context.getString(hours == 1 ? StringIds.hoursAgoSingular : StringIds.hoursAgoPlural);
			return String.format(template, hours);
		} else {
			// Under one minute, or for a login time in the future (negative diff), minutes is zero
			// or less. It is raised to 1, so the singular minute template is used.
			long minuteValue = Math.max(1, minutes);
			String template = context.getString(minuteValue == 1 ? StringIds.minutesAgoSingular : StringIds.minutesAgoPlural);
			return String.format(template, minuteValue);
		}
	}

	/**
	 * The badge appears only when this account's id matches currentUserId, which loadAccounts
	 * takes from the first sorted entry. The elapsed text comes from getLoginTime().
	 */
	private void showAccount(UserAccount account) {
		selectedAccount = account;
		boolean currentAccount = TextUtils.equals(currentUserId, account.getUserId());
		nameView.setText(account.getLoginName());
		// The elapsed text is put into the lastLoginFormat template, the same way the adapter
		// builds each row.
		detailView.setText(String.format(getString(StringIds.lastLoginFormat), formatElapsed(getContext(), account.getLoginTime())));
		avatarView.setImageResource(PlatformIds.getPlatformIcon(account.getDisplayType()));
		currentBadge.setVisibility(currentAccount ? View.VISIBLE : View.GONE);
	}

	/**
	 * The adapter captures currentUserId and the list reference when the popup is built, so
	 * loadAccounts drops the popup with the old list. Offsets and anchor are reset on every call.
	 */
	private ListPopupWindow getPopup() {
		if (accountPopup == null) {
			// The adapter keeps the list reference passed here. The click listener below reads the
			// fragment's accounts field instead; the two match because loadAccounts drops the
			// popup whenever it replaces the list.
			AccountAdapter adapter = new AccountAdapter(currentUserId, accounts);
			accountPopup = new ListPopupWindow(getContext());
			accountPopup.setModal(false);
			accountPopup.setAdapter(adapter);
			accountPopup.setAnchorView(anchorView);
			accountPopup.setAnimationStyle(StyleRes.popupAnimStyle);
			accountPopup.setBackgroundDrawable(LocaleUtils.getDrawable(getContext(), DrawableRes.popupBackground));
			// cap the popup height when there are more than three accounts
			if (accounts.size() > 3) {
				// The height is a multiple of the switcher's measured height, so 100 px gives 345
				// px. With three accounts or fewer the popup keeps its default height.
				accountPopup.setHeight((int) (switcherView.getMeasuredHeight() * 3.45f));
			}
			accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Dismiss first, then refresh the header. The picked account becomes
					// selectedAccount for the login button, while the badge still follows
					// currentUserId.
					accountPopup.dismiss();
					showAccount(accounts.get(position));
				}
			});
		}
		// Reset on every call, including when a popup built earlier is reused.
		accountPopup.setVerticalOffset(0);
		accountPopup.setHorizontalOffset(0);
		accountPopup.setAnchorView(anchorView);
		return accountPopup;
	}

	// Loads the saved accounts and shows the first one
	private void loadAccounts() {
		Map<String, UserAccount> map = AccountStore.getLoginHistory();
		// With a null or empty history nothing changes. Fields from an earlier load stay in place,
		// or stay null on the first load.
		if (map != null && !map.isEmpty()) {
			accounts = new ArrayList<>(map.values());
			// LoginTimeComparator decides the order, and whatever lands at index 0 becomes the
			// current account.
			Collections.sort(accounts, new LoginTimeComparator());
			// The next tap builds the popup again over this list and current id.
			if (accountPopup != null) {
				accountPopup.dismiss();
				accountPopup = null;
			}
			// A single account cannot be switched, so the switcher is disabled and the arrow
			// hidden. Two saved accounts enable the switcher and show the arrow.
			switcherView.setEnabled(accounts.size() > 1);
			arrowView.setVisibility(accounts.size() > 1 ? View.VISIBLE : View.GONE);
			// then show the first user info
			UserAccount current = accounts.get(0);
			currentUserId = current.getUserId();
			showAccount(current);
		}
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.accountSwitch;
	}

	@Override
	protected void bindViews(View view) {
		avatarView = view.findViewById(ViewIds.avatar);
		nameView = view.findViewById(ViewIds.name);
		detailView = view.findViewById(ViewIds.detail);
		currentBadge = view.findViewById(ViewIds.badge);
		arrowView = view.findViewById(ViewIds.arrow);
		switcherView = view.findViewById(ViewIds.switcher);
		anchorView = view.findViewById(ViewIds.anchor);
		switcherView.setOnClickListener(this);
		// This screen hides the back button and shows retry, which asks the listener to refresh.
		view.findViewById(ViewIds.backButton).setVisibility(View.GONE);
		view.findViewById(ViewIds.retry).setVisibility(View.VISIBLE);
		view.findViewById(ViewIds.retry).setOnClickListener(this);
		view.findViewById(ViewIds.loginButton).setOnClickListener(this);
		view.findViewById(ViewIds.addAccount).setOnClickListener(this);
	}

	public void setListener(AccountSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// prevent fast clicks
		if (CallThrottle.shouldThrottle(viewId)) {
			return;
		}
		if (viewId == ViewIds.retry) {
			if (listener != null) {
				listener.refresh();
			}
		} else if (viewId == ViewIds.switcher) {
			// getPopup builds the popup on first use. The second call below returns the same
			// instance, whose list view exists once it is shown; hence the null check.
			getPopup().show();
			// hide scroll bar
			ListView listView = getPopup().getListView();
			if (listView != null) {
				listView.setVerticalScrollBarEnabled(false);
				listView.setHorizontalScrollBarEnabled(false);
			}
		} else if (viewId == ViewIds.loginButton) {
			// Signs in with whichever account the header currently shows.
			loginWithToken(selectedAccount);
		} else if (viewId == ViewIds.addAccount) {
			if (listener != null) {
				listener.onAddAccount();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// dismiss the popup if is showing
		if (accountPopup != null && accountPopup.isShowing()) {
			accountPopup.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than in bindViews means each return to the screen picks up history
		// changes and a fresh popup.
		loadAccounts();
	}

	public interface AccountSwitchListener extends Refreshable {
		
		void onAddAccount();

		void onAccountSelected(UserAccount account);
	}

	/**
	 * Builds one popup row per account, using the same view ids as the header. The badge shows on
	 * the current account and the arrow is always hidden.
	 */
	private static class AccountAdapter extends BaseAdapter {
		private final String currentUserId;
		private final List<UserAccount> accounts;

		public AccountAdapter(String currentUserId, List<UserAccount> accounts) {
			this.currentUserId = currentUserId;
			this.accounts = accounts;
		}

		@Override
		public UserAccount getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			UserAccount account = getItem(position);
			ViewHolder holder;
			// A recycled row carries its ViewHolder in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(LayoutRes.accountItem, parent, false);
				holder = new ViewHolder(convertView);
				// put holder to convertView
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			boolean currentAccount = TextUtils.equals(currentUserId, account.getUserId());
			holder.nameView.setText(account.getLoginName());
			holder.detailView.setText(String.format(context.getString(StringIds.lastLoginFormat), formatElapsed(context, account.getLoginTime())));
			holder.avatar.setImageResource(PlatformIds.getPlatformIcon(account.getDisplayType()));
			holder.badge.setVisibility(currentAccount ? View.VISIBLE : View.GONE);
			holder.arrowView.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * Caches a row's child views, looked up once per inflated row.
		 */
		private static class ViewHolder {
			final ImageView avatar;
			final TextView nameView;
			final TextView detailView;
			final TextView badge;
			final ImageView arrowView;

			private ViewHolder(View view) {
				avatar = view.findViewById(ViewIds.avatar);
				nameView = view.findViewById(ViewIds.name);
				detailView = view.findViewById(ViewIds.detail);
				badge = view.findViewById(ViewIds.badge);
				arrowView = view.findViewById(ViewIds.arrow);
			}
		}
	}
}
