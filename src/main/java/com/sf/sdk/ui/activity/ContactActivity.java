/*
 * Shows one customer-contact page, chosen by the launching intent's action extra: the service
 * page, the community links page, or the terms page for any other value. Each of these fragments
 * receives this activity through setData when it is attached, including after recreation. refresh
 * closes the activity.
 */
package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.ui.base.BaseActivity;

import ads.fragment.Refreshable;
import app.account.ui.ServiceFragment;
import app.account.ui.SocialLinksFragment;
import app.account.ui.TermsFragment;

/**
 * The activity for contact to customer service
 */
public class ContactActivity extends BaseActivity implements Refreshable {

    @Override
    public void refresh() {
        // There is no page to reload here, so a refresh closes the activity.
        finish();
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        // Runs for every attach, so a fragment restored by the system gets its data again just
        // like a newly shown one.
        if (fragment instanceof ServiceFragment) {
            ((ServiceFragment) fragment).setData(this);
        } else if (fragment instanceof SocialLinksFragment) {
            ((SocialLinksFragment) fragment).setData(this);
        } else if (fragment instanceof TermsFragment) {
            ((TermsFragment) fragment).setData(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra may be missing. TextUtils.equals accepts null, and any unknown or null action
        // falls through to TermsFragment.
        String action = intent.getStringExtra("sf.extra.action");
        // A recreated activity keeps its restored fragment, so no page is shown a second time.
        if (savedInstanceState == null) {
            if (TextUtils.equals(action, "sf.action.service")) {
                showFragment(findFragment(ServiceFragment.class));
            } else if (TextUtils.equals(action, "sf.action.community")) {
                showFragment(findFragment(SocialLinksFragment.class));
            } else {
                showFragment(findFragment(TermsFragment.class));
            }
        }
    }
}
