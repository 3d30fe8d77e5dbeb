/*
 * Shows the terms and privacy links, each opening a fixed web page in the browser. A retry button
 * asks the inherited data object, when it is set, to refresh.
 */
package app.account.ui;

import android.view.View;

import ads.fragment.BaseFragment;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.CallThrottle;
import h.a.a.util.AppUtils;

/**
 * Represents the terms of service fragment
 */
public class TermsFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return LayoutRes.terms;
	}

	@Override
	protected void bindViews(View rootView) {
		View termText = rootView.findViewById(ViewIds.termsLink);
		View privacyText = rootView.findViewById(ViewIds.privacyLink);
		termText.setOnClickListener(this);
		privacyText.setOnClickListener(this);
		rootView.findViewById(ViewIds.retry).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// prevent fast clicks
		if (CallThrottle.shouldThrottle(viewId)) {
			return;
		}
		if (viewId == ViewIds.retry) {
			if (data != null)
				data.refresh();
		} else if (viewId == ViewIds.termsLink) {
			// Both pages open through getActivity(), and their addresses are fixed in the code.
			AppUtils.openUrlInBrowser(getActivity(), "https://www.company.example/terms-of-service.html");
		} else if (viewId == ViewIds.privacyLink) {
			AppUtils.openUrlInBrowser(getActivity(), "https://www.company.example/privacy-policy.html");
		}
	}

}
