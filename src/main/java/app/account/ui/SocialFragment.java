/*
 * Shows buttons for social platform pages and a user center, hiding each one whose link or URL is
 * empty. bindViews reads the links once from the SDK context and keeps them. For a platform tap,
 * onClick looks up that platform's link and opens it in the browser. It opens the user center
 * through the SDK manager, and for the close button it calls refresh on the inherited data object.
 * Taps pass through CallThrottle first.
 */
package app.account.ui;

import android.text.TextUtils;
import android.view.View;

import ads.fragment.BaseClickFragment;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.CallThrottle;
import h.a.a.config.SdkManager;
import h.a.a.config2.AppConfig;
import app.sdk.core.context.SdkContext;
import h.a.a.util.AppUtils;

public class SocialFragment extends BaseClickFragment {
    /**
     * Set in bindViews. When the context has no links it is null, and all five platform buttons
     * are then hidden.
     */
    private AppConfig.SocialLinks socialLinks;

    public SocialFragment() {
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_social;
    }

    @Override
    protected void bindViews(View root) {
        this.socialLinks = SdkContext.getInstance().getSocialLinks();
        View facebookView = root.findViewById(ViewIds.social_facebook);
        // A platform button gets a click listener only when its link is non-empty, so onClick only
        // sees platform ids while socialLinks is non-null. Hidden buttons get no listener.
        if(this.socialLinks != null && !TextUtils.isEmpty(this.socialLinks.getFacebook())) {
            facebookView.setOnClickListener(this);
        } else {
            facebookView.setVisibility(View.GONE);
        }

        View discordView = root.findViewById(ViewIds.social_discord);
        if(this.socialLinks != null && !TextUtils.isEmpty(this.socialLinks.getDiscord())) {
            discordView.setOnClickListener(this);
        } else {
            discordView.setVisibility(View.GONE);
        }

        View instagramView = root.findViewById(ViewIds.social_instagram);
        if(this.socialLinks != null && !TextUtils.isEmpty(this.socialLinks.getInstagram())) {
            instagramView.setOnClickListener(this);
        } else {
            instagramView.setVisibility(View.GONE);
        }

        View twitterView = root.findViewById(ViewIds.social_twitter);
        if(this.socialLinks != null && !TextUtils.isEmpty(this.socialLinks.getTwitter())) {
            twitterView.setOnClickListener(this);
        } else {
            twitterView.setVisibility(View.GONE);
        }

        View lineView = root.findViewById(ViewIds.social_line);
        if(this.socialLinks != null && !TextUtils.isEmpty(this.socialLinks.getLine())) {
            lineView.setOnClickListener(this);
        } else {
            lineView.setVisibility(View.GONE);
        }

        View userCenterView = root.findViewById(ViewIds.social_user_center);
        // The user center button depends on the service URL, not on socialLinks, so it can show
        // when no social links are configured.
        String url = SdkContext.getInstance().getServiceUrl();
        if(TextUtils.isEmpty(url)) {
            userCenterView.setVisibility(View.GONE);
        } else {
            userCenterView.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Throttled taps are dropped.
        if(!CallThrottle.shouldThrottle(id)) {
            if(id == ViewIds.close_button) {
                if(this.data != null) {
                    this.data.refresh();
                }
            } else {
                String link;
                // The link opened comes from getLinkByPlatform with a lowercase platform key, not
                // from the getter that bindViews checked.
                if(id == ViewIds.social_facebook) {
                    link = this.socialLinks.getLinkByPlatform("facebook");
                    this.openLink(link);
                } else if(id == ViewIds.social_discord) {
                    link = this.socialLinks.getLinkByPlatform("discord");
                    this.openLink(link);
                } else if(id == ViewIds.social_instagram) {
                    link = this.socialLinks.getLinkByPlatform("instagram");
                    this.openLink(link);
                } else if(id == ViewIds.social_twitter) {
                    link = this.socialLinks.getLinkByPlatform("twitter");
                    this.openLink(link);
                } else if(id == ViewIds.social_line) {
                    link = this.socialLinks.getLinkByPlatform("line");
                    this.openLink(link);
                } else if(id == ViewIds.social_user_center) {
                    // Opens through the SDK manager with the host activity. The service URL
                    // checked in bindViews is not passed here.
                    SdkManager.getInstance().openUserCenter(this.activity);
                }
            }

        }
    }

    private void openLink(String link) {
        // Passes the application context rather than the activity.
        AppUtils.openUrlInBrowser(this.activity.getApplication(), link);
    }
}
