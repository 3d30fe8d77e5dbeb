/*
 * Exposes R.drawable ids under local names in one place. Every value is read from R rather than
 * written as a number, so it follows the resource table.
 */
package app.res;

import app.sdk.core.R;

/** Drawable ids. */
public final class DrawableRes {
    public static final int codeButtonBackground = R.drawable.code_button_background;
    public static final int defaultAvatar = R.drawable.avatar_default;
    public static final int defaultIcon = R.drawable.default_icon;
    public static final int emailIcon = R.drawable.email_icon;
    public static final int exchangeButtonBackground = R.drawable.exchange_button_background;
    public static final int eyeClosed = R.drawable.eye_closed;
    public static final int eyeOpen = R.drawable.eye_open;
    public static final int facebookIcon = R.drawable.facebook_icon;
    public static final int googleIcon = R.drawable.google_icon;
    public static final int huaweiIcon = R.drawable.huawei_icon;
    /**
     * icAvatarDefault, icEyeClosed and icEyeOpen name the same drawables as defaultAvatar,
     * eyeClosed and eyeOpen, so both names in each pair give the same id.
     */
    public static final int icAvatarDefault = R.drawable.avatar_default;
    public static final int icEyeClosed = R.drawable.eye_closed;
    public static final int icEyeOpen = R.drawable.eye_open;
    public static final int loginBackground = R.drawable.login_background;
    public static final int popupBackground = R.drawable.popup_background;
    public static final int sofishIcon = R.drawable.sofish_icon;
    public static final int visitorIcon = R.drawable.visitor_icon;
}
