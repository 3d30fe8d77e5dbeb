/*
 * Exposes R.layout ids under local names, with every value read from R. Several constants are
 * named after the screen rather than the layout file, so check the right-hand side before reusing
 * one.
 */
package app.res;

import app.sdk.core.R;

/** Layout ids. */
public final class LayoutRes {
    public static final int accountActionLayout = R.layout.fragment_account_action;
    public static final int accountItem = R.layout.item_account;
    public static final int accountSwitch = R.layout.fragment_account_switch;
    public static final int activityLayoutId = R.layout.activity_layout_id;
    public static final int dialogAction = R.layout.dialog_action;
    public static final int dialogBase = R.layout.dialog_base;
    /**
     * UpdateDialog uses dialogCopy as its content view and looks up updateTitle, updateCancel and
     * updateConfirm in it without null checks, so those ids must stay in this layout.
     */
    public static final int dialogCopy = R.layout.dialog_copy;
    public static final int dialogDetails = R.layout.dialog_details;
    public static final int dialogMessage = R.layout.dialog_message;
    public static final int dialogStep = R.layout.dialog_step;
    public static final int emailLoginLayout = R.layout.fragment_email_login;
    public static final int floatLoginLayout = R.layout.float_login_layout;
    public static final int fragmentAccountForm = R.layout.fragment_account_form;
    public static final int fragmentCardStatus = R.layout.fragment_card_status;
    public static final int fragmentEmailLink = R.layout.fragment_email_link;
    public static final int fragmentGiftList = R.layout.fragment_gift_list;
    public static final int fragmentHome = R.layout.fragment_home;
    public static final int fragmentNewsList = R.layout.fragment_news_list;
    public static final int fragmentOrderRecord = R.layout.fragment_order_record;
    /**
     * The question, choice and social constants from here on keep the resource names as they are,
     * underscores included.
     */
    public static final int fragment_choice = R.layout.fragment_choice;
    public static final int fragment_question = R.layout.fragment_question;
    public static final int fragment_social = R.layout.fragment_social;
    public static final int itemGift = R.layout.item_gift;
    public static final int itemNews = R.layout.item_news;
    public static final int itemOrder = R.layout.item_order;
    public static final int item_question_option_multiple = R.layout.item_question_option_multiple;
    public static final int item_question_option_single = R.layout.item_question_option_single;
    public static final int item_question_problem = R.layout.item_question_problem;
    public static final int layout_question_answer_input = R.layout.layout_question_answer_input;
    public static final int layout_question_option_list = R.layout.layout_question_option_list;
    public static final int loggedInItem = R.layout.logged_in_item;
    public static final int loggedOutItem = R.layout.logged_out_item;
    public static final int menuLayout = R.layout.menu_layout;
    public static final int menuLeftLayout = R.layout.menu_left_layout;
    public static final int menuRightLayout = R.layout.menu_right_layout;
    /**
     * passwordResetLayout and resetPassword point to two different layouts,
     * fragment_password_reset and fragment_reset_password, so the two names cannot be swapped.
     */
    public static final int passwordResetLayout = R.layout.fragment_password_reset;
    public static final int resetPassword = R.layout.fragment_reset_password;
    public static final int socialLinksLayout = R.layout.fragment_social_links;
    /**
     * terms maps to fragment_terms; like several constants here, its name drops the fragment_
     * prefix of the layout it points to.
     */
    public static final int terms = R.layout.fragment_terms;
    public static final int userCenter1Layout = R.layout.user_center1_layout;
    public static final int userCenter2Layout = R.layout.user_center2_layout;
    public static final int webViewLayout = R.layout.web_view_layout;
}
