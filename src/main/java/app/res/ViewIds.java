/*
 * Gathers integer view ids under readable names so other code can look views up by name. The first
 * part holds letter-indexed ids, a plain set and three Alt sets for both upper and lower case, all
 * written as fixed numbers. The second part gives descriptive names that copy fields of
 * app.sdk.core.R.id. The fixed numbers stay the same whatever R holds, while the descriptive names
 * take whatever R assigns. The class has only static constants and no methods, so there is no
 * shared state and no call order to respect.
 */
package app.res;

import app.sdk.core.R;

/**
 * Nothing here needs an instance; every member is a static final int read straight off the class.
 */
public final class ViewIds
{
    /**
     * Uppercase Alt0 ids run from 2131362351 for A to 2131362376 for Z with no gap, so a letter's
     * id is the A value plus its alphabet offset; for example M is 2131362351 + 12 = 2131362363.
     */
    public static final int idUpperAAlt0 = 2131362351;
    public static final int idUpperBAlt0 = 2131362352;
    public static final int idUpperCAlt0 = 2131362353;
    public static final int idUpperDAlt0 = 2131362354;
    public static final int idUpperEAlt0 = 2131362355;
    public static final int idUpperFAlt0 = 2131362356;
    public static final int idUpperGAlt0 = 2131362357;
    public static final int idUpperHAlt0 = 2131362358;
    public static final int idUpperIAlt0 = 2131362359;
    public static final int idUpperJAlt0 = 2131362360;
    public static final int idUpperKAlt0 = 2131362361;
    public static final int idUpperLAlt0 = 2131362362;
    public static final int idUpperMAlt0 = 2131362363;
    public static final int idUpperNAlt0 = 2131362364;
    public static final int idUpperOAlt0 = 2131362365;
    public static final int idUpperPAlt0 = 2131362366;
    public static final int idUpperQAlt0 = 2131362367;
    public static final int idUpperRAlt0 = 2131362368;
    public static final int idUpperSAlt0 = 2131362369;
    public static final int idUpperTAlt0 = 2131362370;
    public static final int idUpperUAlt0 = 2131362371;
    public static final int idUpperVAlt0 = 2131362372;
    public static final int idUpperWAlt0 = 2131362373;
    public static final int idUpperXAlt0 = 2131362374;
    public static final int idUpperYAlt0 = 2131362375;
    /**
     * Z closes the uppercase Alt0 run at 2131362376, and the next number, 2131362377, is lowercase
     * Alt1 a further down, so the values interleave lowercase and uppercase sets even though the
     * source lists them in another order.
     */
    public static final int idUpperZAlt0 = 2131362376;
    /**
     * Uppercase Alt1 starts at 2131362405 but, unlike Alt0, spreads 26 letters over 28 values, so
     * adding a letter's offset to A gives the wrong id from O onward.
     */
    public static final int idUpperAAlt1 = 2131362405;
    public static final int idUpperBAlt1 = 2131362406;
    public static final int idUpperCAlt1 = 2131362407;
    public static final int idUpperDAlt1 = 2131362408;
    public static final int idUpperEAlt1 = 2131362409;
    public static final int idUpperFAlt1 = 2131362410;
    public static final int idUpperGAlt1 = 2131362411;
    public static final int idUpperHAlt1 = 2131362412;
    public static final int idUpperIAlt1 = 2131362413;
    public static final int idUpperJAlt1 = 2131362414;
    public static final int idUpperKAlt1 = 2131362415;
    public static final int idUpperLAlt1 = 2131362416;
    public static final int idUpperMAlt1 = 2131362417;
    public static final int idUpperNAlt1 = 2131362418;
    /**
     * O is 2131362420, not the 2131362419 that A plus 14 would give; no field in this class holds
     * 2131362419.
     */
    public static final int idUpperOAlt1 = 2131362420;
    public static final int idUpperPAlt1 = 2131362421;
    public static final int idUpperQAlt1 = 2131362422;
    public static final int idUpperRAlt1 = 2131362423;
    public static final int idUpperSAlt1 = 2131362424;
    public static final int idUpperTAlt1 = 2131362425;
    public static final int idUpperUAlt1 = 2131362426;
    public static final int idUpperVAlt1 = 2131362427;
    public static final int idUpperWAlt1 = 2131362428;
    public static final int idUpperXAlt1 = 2131362429;
    /**
     * Y skips 2131362430 and lands on 2131362431, so X and Y differ by two here, and Z follows at
     * 2131362432.
     */
    public static final int idUpperYAlt1 = 2131362431;
    public static final int idUpperZAlt1 = 2131362432;
    /**
     * Uppercase Alt2 runs contiguously from A at 2131362459, one above lowercase Alt2 z, and these
     * fields cover the letters A through V, ending at 2131362480.
     */
    public static final int idUpperAAlt2 = 2131362459;
    public static final int idUpperBAlt2 = 2131362460;
    public static final int idUpperCAlt2 = 2131362461;
    public static final int idUpperDAlt2 = 2131362462;
    public static final int idUpperEAlt2 = 2131362463;
    public static final int idUpperFAlt2 = 2131362464;
    public static final int idUpperGAlt2 = 2131362465;
    public static final int idUpperHAlt2 = 2131362466;
    public static final int idUpperIAlt2 = 2131362467;
    public static final int idUpperJAlt2 = 2131362468;
    public static final int idUpperKAlt2 = 2131362469;
    public static final int idUpperLAlt2 = 2131362470;
    public static final int idUpperMAlt2 = 2131362471;
    public static final int idUpperNAlt2 = 2131362472;
    public static final int idUpperOAlt2 = 2131362473;
    public static final int idUpperPAlt2 = 2131362474;
    public static final int idUpperQAlt2 = 2131362475;
    public static final int idUpperRAlt2 = 2131362476;
    public static final int idUpperSAlt2 = 2131362477;
    public static final int idUpperTAlt2 = 2131362478;
    public static final int idUpperUAlt2 = 2131362479;
    /**
     * V is the last uppercase Alt2 field, which gives this set 22 entries against 26 in each of
     * the other letter sets.
     */
    public static final int idUpperVAlt2 = 2131362480;

    /**
     * Lowercase Alt0 begins at 2131362324, directly after plain uppercase Z, and spans 27 values
     * for 26 letters because of one skipped value before t.
     */
    public static final int idLowerAAlt0 = 2131362324;
    public static final int idLowerBAlt0 = 2131362325;
    public static final int idLowerCAlt0 = 2131362326;
    public static final int idLowerDAlt0 = 2131362327;
    public static final int idLowerEAlt0 = 2131362328;
    public static final int idLowerFAlt0 = 2131362329;
    public static final int idLowerGAlt0 = 2131362330;
    public static final int idLowerHAlt0 = 2131362331;
    public static final int idLowerIAlt0 = 2131362332;
    public static final int idLowerJAlt0 = 2131362333;
    public static final int idLowerKAlt0 = 2131362334;
    public static final int idLowerLAlt0 = 2131362335;
    public static final int idLowerMAlt0 = 2131362336;
    public static final int idLowerNAlt0 = 2131362337;
    public static final int idLowerOAlt0 = 2131362338;
    public static final int idLowerPAlt0 = 2131362339;
    public static final int idLowerQAlt0 = 2131362340;
    public static final int idLowerRAlt0 = 2131362341;
    public static final int idLowerSAlt0 = 2131362342;
    /**
     * t is 2131362344 because 2131362343 is skipped, so from t onward each id is one above A plus
     * the letter offset; z is 2131362324 + 25 + 1 = 2131362350.
     */
    public static final int idLowerTAlt0 = 2131362344;
    public static final int idLowerUAlt0 = 2131362345;
    public static final int idLowerVAlt0 = 2131362346;
    public static final int idLowerWAlt0 = 2131362347;
    public static final int idLowerXAlt0 = 2131362348;
    public static final int idLowerYAlt0 = 2131362349;
    public static final int idLowerZAlt0 = 2131362350;

    /**
     * Lowercase Alt1 starts at 2131362377, right after uppercase Alt0 Z, and runs through
     * 2131362404, covering 28 values for 26 letters.
     */
    public static final int idLowerAAlt1 = 2131362377;
    public static final int idLowerBAlt1 = 2131362378;
    public static final int idLowerCAlt1 = 2131362379;
    public static final int idLowerDAlt1 = 2131362380;
    public static final int idLowerEAlt1 = 2131362381;
    public static final int idLowerFAlt1 = 2131362382;
    public static final int idLowerGAlt1 = 2131362383;
    public static final int idLowerHAlt1 = 2131362384;
    public static final int idLowerIAlt1 = 2131362385;
    public static final int idLowerJAlt1 = 2131362386;
    public static final int idLowerKAlt1 = 2131362387;
    public static final int idLowerLAlt1 = 2131362388;
    public static final int idLowerMAlt1 = 2131362389;
    public static final int idLowerNAlt1 = 2131362390;
    public static final int idLowerOAlt1 = 2131362391;
    public static final int idLowerPAlt1 = 2131362392;
    public static final int idLowerQAlt1 = 2131362393;
    public static final int idLowerRAlt1 = 2131362394;
    public static final int idLowerSAlt1 = 2131362395;
    /**
     * t jumps from s at 2131362395 to 2131362398, skipping two values, so t through z sit two
     * above the A-plus-offset position; u is 2131362377 + 20 + 2 = 2131362399.
     */
    public static final int idLowerTAlt1 = 2131362398;
    public static final int idLowerUAlt1 = 2131362399;
    public static final int idLowerVAlt1 = 2131362400;
    public static final int idLowerWAlt1 = 2131362401;
    public static final int idLowerXAlt1 = 2131362402;
    public static final int idLowerYAlt1 = 2131362403;
    public static final int idLowerZAlt1 = 2131362404;

    /**
     * Lowercase Alt2 is contiguous from 2131362433 to 2131362458, so any letter's id is a plus its
     * offset; k is 2131362433 + 10 = 2131362443.
     */
    public static final int idLowerAAlt2 = 2131362433;
    public static final int idLowerBAlt2 = 2131362434;
    public static final int idLowerCAlt2 = 2131362435;
    public static final int idLowerDAlt2 = 2131362436;
    public static final int idLowerEAlt2 = 2131362437;
    public static final int idLowerFAlt2 = 2131362438;
    public static final int idLowerGAlt2 = 2131362439;
    public static final int idLowerHAlt2 = 2131362440;
    public static final int idLowerIAlt2 = 2131362441;
    public static final int idLowerJAlt2 = 2131362442;
    public static final int idLowerKAlt2 = 2131362443;
    public static final int idLowerLAlt2 = 2131362444;
    public static final int idLowerMAlt2 = 2131362445;
    public static final int idLowerNAlt2 = 2131362446;
    public static final int idLowerOAlt2 = 2131362447;
    public static final int idLowerPAlt2 = 2131362448;
    public static final int idLowerQAlt2 = 2131362449;
    public static final int idLowerRAlt2 = 2131362450;
    public static final int idLowerSAlt2 = 2131362451;
    public static final int idLowerTAlt2 = 2131362452;
    public static final int idLowerUAlt2 = 2131362453;
    public static final int idLowerVAlt2 = 2131362454;
    public static final int idLowerWAlt2 = 2131362455;
    public static final int idLowerXAlt2 = 2131362456;
    public static final int idLowerYAlt2 = 2131362457;
    public static final int idLowerZAlt2 = 2131362458;

    /**
     * Plain uppercase ids start at 2131362296, one after plain lowercase z, and end at 2131362323,
     * with two gaps stretching 26 letters over 28 values.
     */
    public static final int idUpperA = 2131362296;
    public static final int idUpperB = 2131362297;
    public static final int idUpperC = 2131362298;
    public static final int idUpperD = 2131362299;
    public static final int idUpperE = 2131362300;
    public static final int idUpperF = 2131362301;
    public static final int idUpperG = 2131362302;
    public static final int idUpperH = 2131362303;
    public static final int idUpperI = 2131362304;
    public static final int idUpperJ = 2131362305;
    public static final int idUpperK = 2131362306;
    public static final int idUpperL = 2131362307;
    public static final int idUpperM = 2131362308;
    public static final int idUpperN = 2131362309;
    public static final int idUpperO = 2131362310;
    public static final int idUpperP = 2131362311;
    public static final int idUpperQ = 2131362312;
    public static final int idUpperR = 2131362313;
    public static final int idUpperS = 2131362314;
    public static final int idUpperT = 2131362315;
    public static final int idUpperU = 2131362316;
    public static final int idUpperV = 2131362317;
    /**
     * W skips 2131362318, so W is 2131362319 rather than V plus one.
     */
    public static final int idUpperW = 2131362319;
    public static final int idUpperX = 2131362320;
    /**
     * Y skips 2131362321; with the earlier gap this puts Z at 2131362296 + 25 + 2 = 2131362323.
     */
    public static final int idUpperY = 2131362322;
    public static final int idUpperZ = 2131362323;

    /**
     * Plain lowercase ids are the lowest of all the letter sets, contiguous from 2131362270 for a
     * to 2131362295 for z, so a letter's id here is a plus its offset.
     */
    public static final int idLowerA = 2131362270;
    public static final int idLowerB = 2131362271;
    public static final int idLowerC = 2131362272;
    public static final int idLowerD = 2131362273;
    public static final int idLowerE = 2131362274;
    public static final int idLowerF = 2131362275;
    public static final int idLowerG = 2131362276;
    public static final int idLowerH = 2131362277;
    public static final int idLowerI = 2131362278;
    public static final int idLowerJ = 2131362279;
    public static final int idLowerK = 2131362280;
    public static final int idLowerL = 2131362281;
    public static final int idLowerM = 2131362282;
    public static final int idLowerN = 2131362283;
    public static final int idLowerO = 2131362284;
    public static final int idLowerP = 2131362285;
    public static final int idLowerQ = 2131362286;
    public static final int idLowerR = 2131362287;
    public static final int idLowerS = 2131362288;
    public static final int idLowerT = 2131362289;
    public static final int idLowerU = 2131362290;
    public static final int idLowerV = 2131362291;
    public static final int idLowerW = 2131362292;
    public static final int idLowerX = 2131362293;
    public static final int idLowerY = 2131362294;
    /**
     * z ends the fixed-number part; the letter ids fill 2131362270 through 2131362480 in the order
     * plain lowercase, plain uppercase, then lowercase and uppercase for Alt0, Alt1 and Alt2 in
     * turn.
     */
    public static final int idLowerZ = 2131362295;

    // Semantic names, from app.sdk.core.R.
    public static final int accountActionButton = R.id.accountActionButton;
    /**
     * Every name from here on copies an app.sdk.core.R.id field, so its value is whatever R
     * assigns; all but three use the R field of the same name, and those three copy
     * R.id.titleClose instead.
     */
    public static final int accountBindPanel = R.id.accountBindPanel;
    public static final int accountInput = R.id.accountInput;
    public static final int accountLinkDivider = R.id.accountLinkDivider;
    public static final int accountLinkRow = R.id.accountLinkRow;
    public static final int accountStep = R.id.accountStep;
    public static final int accountTab = R.id.accountTab;
    public static final int accountView = R.id.accountView;
    public static final int actionButton = R.id.actionButton;
    public static final int actionClose = R.id.actionClose;
    public static final int actionExit = R.id.actionExit;
    public static final int actionPrimary = R.id.actionPrimary;
    public static final int actionSecondary = R.id.actionSecondary;
    public static final int addAccount = R.id.addAccount;
    public static final int agreeCheckBox = R.id.agreeCheckBox;
    public static final int agreeView = R.id.agreeView;
    public static final int agreementView = R.id.agreementView;
    public static final int anchor = R.id.anchor;
    public static final int arrow = R.id.arrow;
    public static final int avatar = R.id.avatar;
    public static final int avatarView = R.id.avatarView;
    public static final int backButton = R.id.backButton;
    public static final int badge = R.id.badge;
    public static final int balancePanel = R.id.balancePanel;
    public static final int cancelAccountButton = R.id.cancelAccountButton;
    public static final int cancellationRow = R.id.cancellationRow;
    public static final int cardAction = R.id.cardAction;
    public static final int cardName = R.id.cardName;
    public static final int cardStatus = R.id.cardStatus;
    public static final int cardTitle = R.id.cardTitle;
    /**
     * The choice_ ids split into compact and default sets, each with a layout, secondary and skip
     * id; only the compact set has a cancel id, and choice_close_button carries neither prefix.
     */
    public static final int choice_close_button = R.id.choice_close_button;
    public static final int choice_compact_cancel_button = R.id.choice_compact_cancel_button;
    public static final int choice_compact_layout = R.id.choice_compact_layout;
    public static final int choice_compact_secondary_button = R.id.choice_compact_secondary_button;
    public static final int choice_compact_skip_button = R.id.choice_compact_skip_button;
    public static final int choice_default_layout = R.id.choice_default_layout;
    public static final int choice_default_secondary_button = R.id.choice_default_secondary_button;
    public static final int choice_default_skip_button = R.id.choice_default_skip_button;
    /**
     * closeButton, closeId, actionClose, detailsClose, headerClose, messageClose, stepClose and
     * userCenterCloseButton each read their own R field, apart from the titleClose group.
     */
    public static final int closeButton = R.id.closeButton;
    /**
     * closeId, like contentContainerId, countdownId, gridViewId, iconId, menuButtonId and titleId,
     * keeps the Id suffix of its R field; the suffix is part of the name only, and the value is an
     * ordinary R id.
     */
    public static final int closeId = R.id.closeId;
    /**
     * close_button has no R field of its own name; it copies R.id.titleClose, so it holds the same
     * int as titleClose, toolbarButton and toolbarClose.
     */
    public static final int close_button = R.id.titleClose;
    public static final int codeStep = R.id.codeStep;
    public static final int confirmInput = R.id.confirmInput;
    public static final int confirmView = R.id.confirmView;
    public static final int contentContainerId = R.id.contentContainerId;
    public static final int contentLayout = R.id.contentLayout;
    public static final int copyButton = R.id.copyButton;
    public static final int countdownId = R.id.countdownId;
    public static final int detail = R.id.detail;
    public static final int detailsClose = R.id.detailsClose;
    public static final int detailsCode = R.id.detailsCode;
    public static final int detailsCopy = R.id.detailsCopy;
    public static final int detailsDescription = R.id.detailsDescription;
    public static final int detailsName = R.id.detailsName;
    /**
     * discordButton and social_discord come from separate R fields, as do the facebook, instagram,
     * line, twitter and user center pairs, so their values match only if R gives them the same
     * number.
     */
    public static final int discordButton = R.id.discordButton;
    public static final int emailInput = R.id.emailInput;
    public static final int emailLinkCode = R.id.emailLinkCode;
    public static final int emailLinkEmail = R.id.emailLinkEmail;
    public static final int emailLinkSendCode = R.id.emailLinkSendCode;
    public static final int emailLinkSubmit = R.id.emailLinkSubmit;
    public static final int emailLinkTitle = R.id.emailLinkTitle;
    public static final int emailRegisterView = R.id.emailRegisterView;
    public static final int emailStep = R.id.emailStep;
    public static final int emailView = R.id.emailView;
    /**
     * emptyLayout, newsEmptyLayout and recordsEmptyLayout each copy a separate R field, so the
     * three names are only as equal as R makes them.
     */
    public static final int emptyLayout = R.id.emptyLayout;
    public static final int facebookButton = R.id.facebookButton;
    public static final int findEmailView = R.id.findEmailView;
    public static final int footerLayout = R.id.footerLayout;
    public static final int forgotPasswordView = R.id.forgotPasswordView;
    public static final int formPanel = R.id.formPanel;
    public static final int giftActionButton = R.id.giftActionButton;
    public static final int giftImage = R.id.giftImage;
    public static final int giftList = R.id.giftList;
    public static final int giftSubtitle = R.id.giftSubtitle;
    public static final int giftTitle = R.id.giftTitle;
    public static final int gridViewId = R.id.gridViewId;
    public static final int headerBar = R.id.headerBar;
    public static final int headerClose = R.id.headerClose;
    public static final int headerDivider = R.id.headerDivider;
    public static final int headerSkip = R.id.headerSkip;
    public static final int iconId = R.id.iconId;
    public static final int instagramButton = R.id.instagramButton;
    public static final int lineButton = R.id.lineButton;
    public static final int linkAccountButton = R.id.linkAccountButton;
    public static final int linkRow = R.id.linkRow;
    public static final int linkedAccountText = R.id.linkedAccountText;
    public static final int linkedCardText = R.id.linkedCardText;
    public static final int linkedPanel = R.id.linkedPanel;
    public static final int loginButton = R.id.loginButton;
    public static final int loginEmailView = R.id.loginEmailView;
    public static final int loginPasswordView = R.id.loginPasswordView;
    public static final int logoutView = R.id.logoutView;
    public static final int menuButtonId = R.id.menuButtonId;
    public static final int messageBody = R.id.messageBody;
    /**
     * The message ids cover a title, a body, a close action and positive and negative actions,
     * each copied one to one from R.
     */
    public static final int messageClose = R.id.messageClose;
    public static final int messageNegative = R.id.messageNegative;
    public static final int messagePositive = R.id.messagePositive;
    public static final int messageTitle = R.id.messageTitle;
    public static final int name = R.id.name;
    public static final int nameView = R.id.nameView;
    public static final int newsBackButton = R.id.newsBackButton;
    public static final int newsContent = R.id.newsContent;
    public static final int newsDetailLayout = R.id.newsDetailLayout;
    public static final int newsEmptyLayout = R.id.newsEmptyLayout;
    public static final int newsItemDate = R.id.newsItemDate;
    public static final int newsItemTitle = R.id.newsItemTitle;
    public static final int newsList = R.id.newsList;
    public static final int newsListLayout = R.id.newsListLayout;
    public static final int newsTab = R.id.newsTab;
    public static final int newsTitle = R.id.newsTitle;
    /**
     * nextPageButton and prevPageButton sit beside pageControls, and all three copy R fields of
     * the same name.
     */
    public static final int nextPageButton = R.id.nextPageButton;
    public static final int orderAction = R.id.orderAction;
    public static final int orderAmount = R.id.orderAmount;
    public static final int orderName = R.id.orderName;
    public static final int orderStatus = R.id.orderStatus;
    public static final int orderTime = R.id.orderTime;
    public static final int packTab = R.id.packTab;
    public static final int pageControls = R.id.pageControls;
    public static final int passwordInput = R.id.passwordInput;
    public static final int passwordToggle = R.id.passwordToggle;
    public static final int passwordView = R.id.passwordView;
    public static final int policyRow = R.id.policyRow;
    public static final int policyText = R.id.policyText;
    public static final int prevPageButton = R.id.prevPageButton;
    public static final int privacyLink = R.id.privacyLink;
    /**
     * The problem_ and question_ ids keep the snake_case spelling of their R fields, unlike most
     * names here, so they are written exactly as R spells them.
     */
    public static final int problem_answer_container = R.id.problem_answer_container;
    public static final int problem_answer_edit = R.id.problem_answer_edit;
    public static final int problem_option_list = R.id.problem_option_list;
    public static final int problem_option_text = R.id.problem_option_text;
    public static final int problem_title_text = R.id.problem_title_text;
    public static final int profileRow = R.id.profileRow;
    /**
     * question_ ids cover intro, list, gift and result layouts plus the start, submit and result
     * buttons, each copying the R field of the same name.
     */
    public static final int question_gift_layout = R.id.question_gift_layout;
    public static final int question_intro_image = R.id.question_intro_image;
    public static final int question_intro_layout = R.id.question_intro_layout;
    public static final int question_intro_notice = R.id.question_intro_notice;
    public static final int question_intro_title = R.id.question_intro_title;
    public static final int question_list_layout = R.id.question_list_layout;
    public static final int question_list_view = R.id.question_list_view;
    public static final int question_result_button = R.id.question_result_button;
    public static final int question_result_layout = R.id.question_result_layout;
    public static final int question_result_message = R.id.question_result_message;
    public static final int question_result_title = R.id.question_result_title;
    public static final int question_start_button = R.id.question_start_button;
    public static final int question_submit_button = R.id.question_submit_button;
    public static final int rechargeButton = R.id.rechargeButton;
    public static final int recordList = R.id.recordList;
    public static final int recordsEmptyLayout = R.id.recordsEmptyLayout;
    public static final int recordsLayout = R.id.recordsLayout;
    public static final int registerView = R.id.registerView;
    public static final int resendView = R.id.resendView;
    public static final int retry = R.id.retry;
    public static final int sendCode = R.id.sendCode;
    public static final int serviceButton = R.id.serviceButton;
    public static final int serviceLink = R.id.serviceLink;
    public static final int settingsDivider = R.id.settingsDivider;
    public static final int settingsRow = R.id.settingsRow;
    /**
     * The six social_ ids read their own R fields, separate from the like-named Button ids listed
     * earlier.
     */
    public static final int social_discord = R.id.social_discord;
    public static final int social_facebook = R.id.social_facebook;
    public static final int social_instagram = R.id.social_instagram;
    public static final int social_line = R.id.social_line;
    public static final int social_twitter = R.id.social_twitter;
    public static final int social_user_center = R.id.social_user_center;
    public static final int stepAction = R.id.stepAction;
    public static final int stepCheck = R.id.stepCheck;
    public static final int stepClose = R.id.stepClose;
    public static final int stepHint = R.id.stepHint;
    public static final int stepLink = R.id.stepLink;
    public static final int stepMessage = R.id.stepMessage;
    public static final int stepTitle = R.id.stepTitle;
    /**
     * submit and submitButton read separate R fields, as do name and nameView and avatar and
     * avatarView, so similar names do not imply the same id.
     */
    public static final int submit = R.id.submit;
    public static final int submitButton = R.id.submitButton;
    public static final int supportTab = R.id.supportTab;
    public static final int switchMode = R.id.switchMode;
    public static final int switchView = R.id.switchView;
    public static final int switcher = R.id.switcher;
    public static final int tabContainer = R.id.tabContainer;
    public static final int tabIndicator = R.id.tabIndicator;
    public static final int termsLink = R.id.termsLink;
    public static final int titleBack = R.id.titleBack;
    public static final int titleBar = R.id.titleBar;
    /**
     * titleClose holds the R.id.titleClose value that close_button, toolbarButton and toolbarClose
     * also copy, so all four hold the same int and a check against one matches the others.
     */
    public static final int titleClose = R.id.titleClose;
    public static final int titleId = R.id.titleId;
    public static final int titleText = R.id.titleText;
    public static final int titleView = R.id.titleView;
    public static final int toolbarBack = R.id.toolbarBack;
    /**
     * toolbarButton copies R.id.titleClose rather than an R field named toolbarButton.
     */
    public static final int toolbarButton = R.id.titleClose;
    /**
     * toolbarClose is the third alias of R.id.titleClose; toolbarBack, by contrast, reads its own
     * R field.
     */
    public static final int toolbarClose = R.id.titleClose;
    public static final int twitterButton = R.id.twitterButton;
    /**
     * updateCancel, updateConfirm and updateTitle copy their R fields unchanged, as do all the
     * other names outside the titleClose aliases.
     */
    public static final int updateCancel = R.id.updateCancel;
    public static final int updateConfirm = R.id.updateConfirm;
    public static final int updateTitle = R.id.updateTitle;
    public static final int userCenterButton = R.id.userCenterButton;
    public static final int userCenterCloseButton = R.id.userCenterCloseButton;
    public static final int userName = R.id.userName;
    public static final int viewPager = R.id.viewPager;
    public static final int walletRow = R.id.walletRow;
    /**
     * webView is the last alias; like the others it adds no value of its own and changes only if
     * R.id.webView does.
     */
    public static final int webView = R.id.webView;
}
