package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.ui.base.BaseActivity;

import sdk.internal.core.fragment.CommunityFragment;
import sdk.internal.core.fragment.ContactFragment;
import sdk.internal.core.fragment.CustomerServiceFragment;
import sdk.internal.core.listener.PageListener;

/**
 * The activity for contact to customer service
 */
public class ContactActivity extends BaseActivity implements PageListener {

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        // Whichever of the three fragments attaches, including restored ones, gets this activity
        // as its page listener.
        if (fragment instanceof CustomerServiceFragment) {
            CustomerServiceFragment chatFragment = (CustomerServiceFragment) fragment;
            chatFragment.setData(this);
        } else if (fragment instanceof CommunityFragment) {
            ((CommunityFragment) fragment).setData(this);
        } else if (fragment instanceof ContactFragment) {
            ((ContactFragment) fragment).setData(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra may be missing. TextUtils.equals accepts null, and any unknown or null action
        // falls through to ContactFragment.
        String action = intent.getStringExtra("sf.extra.action");
        // Fragments are added only on first creation, to avoid stacking a second copy over the
        // restored one.
        if (savedInstanceState == null) {
            if (TextUtils.equals(action, "sf.action.service")) {
                CustomerServiceFragment chatFragment = findFragment(CustomerServiceFragment.class);
                showFragment(chatFragment);
            } else if (TextUtils.equals(action, "sf.action.community")) {
                showFragment(findFragment(CommunityFragment.class));
            } else {
                showFragment(findFragment(ContactFragment.class));
            }
        }
    }
}
