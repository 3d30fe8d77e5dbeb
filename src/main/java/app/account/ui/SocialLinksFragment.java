/*
 * Shows buttons for the community pages whose links SdkContext supplies, reading the link set once
 * when the views are bound. A button is wired only when its link is non-empty and hidden
 * otherwise, so onClick can be reached only for platforms that have a link. Each tap looks up the
 * URL by platform key and opens it in a browser. Close refreshes the inherited data object.
 */
package app.account.ui;

import android.text.TextUtils;
import android.view.View;

import h.a.a.config2.AppConfig;
import app.sdk.core.context.SdkContext;
import ads.fragment.BaseFragment;
import app.res.LayoutRes;
import app.res.ViewIds;
import h.a.a.util.AppUtils;
import app.util.CallThrottle;

/**
 * Social links fragment for official community pages.
 */
public class SocialLinksFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read in bindViews and may be null, in which case every platform button is hidden.
     */
    private AppConfig.SocialLinks socialInfo;

    /**
     * Opens social media link.
     *
     * @param url The social media URL.
     */
    private void openLink(String url) {
        // Opens the link with the application context rather than the activity.
        AppUtils.openUrlInBrowser(activity.getApplication(), url);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.socialLinksLayout;
    }

    @Override
    protected void bindViews(View root) {
        socialInfo = SdkContext.getInstance().getSocialLinks();

        View facebook = root.findViewById(ViewIds.facebookButton);
        // A null link set or an empty link hides the button. The same rule repeats for each
        // platform below, so no click branch runs with socialInfo null.
        if (socialInfo != null && !TextUtils.isEmpty(socialInfo.getFacebook())) {
            facebook.setOnClickListener(this);
        } else {
            facebook.setVisibility(View.GONE);
        }

        View discord = root.findViewById(ViewIds.discordButton);
        if (socialInfo != null && !TextUtils.isEmpty(socialInfo.getDiscord())) {
            discord.setOnClickListener(this);
        } else {
            discord.setVisibility(View.GONE);
        }

        View instagram = root.findViewById(ViewIds.instagramButton);
        if (socialInfo != null && !TextUtils.isEmpty(socialInfo.getInstagram())) {
            instagram.setOnClickListener(this);
        } else {
            instagram.setVisibility(View.GONE);
        }

        View twitter = root.findViewById(ViewIds.twitterButton);
        if (socialInfo != null && !TextUtils.isEmpty(socialInfo.getTwitter())) {
            twitter.setOnClickListener(this);
        } else {
            twitter.setVisibility(View.GONE);
        }

        View line = root.findViewById(ViewIds.lineButton);
        if (socialInfo != null && !TextUtils.isEmpty(socialInfo.getLine())) {
            line.setOnClickListener(this);
        } else {
            line.setVisibility(View.GONE);
        }

        root.findViewById(ViewIds.closeButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // A tap that CallThrottle rejects for this view id is ignored.
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        if (viewId == ViewIds.closeButton) {
            // The inherited data field is refreshed only when it is set.
            if (data != null) {
                data.refresh();
            }
        } else if (viewId == ViewIds.facebookButton) {
            // The URL comes from getLinkByPlatform with a platform key, not from the getter that
            // decided visibility.
            openLink(socialInfo.getLinkByPlatform("facebook"));
        } else if (viewId == ViewIds.discordButton) {
            openLink(socialInfo.getLinkByPlatform("discord"));
        } else if (viewId == ViewIds.instagramButton) {
            openLink(socialInfo.getLinkByPlatform("instagram"));
        } else if (viewId == ViewIds.twitterButton) {
            openLink(socialInfo.getLinkByPlatform("twitter"));
        } else if (viewId == ViewIds.lineButton) {
            openLink(socialInfo.getLinkByPlatform("line"));
        }
    }
}
