/*
 * Maps names to string resource ids in two ways: seven letter groups whose values are written out
 * as numbers, and a list of named constants read from R.string. The literal groups tile one
 * unbroken range, 2131886314 to 2131886562, and each group's A is one above the previous group's
 * Z. Numeric order differs from file order: lower, upper, lowerAlt0, upperAlt0, lowerAlt1,
 * upperAlt1, lowerAlt2. The range holds 249 values but only 174 names, so 75 values appear in no
 * constant of this class.
 */
package app.res;

import app.sdk.core.R;

/**
 * Compile-time constants, inlined into every caller, so changing a value means recompiling all
 * users. Each group rises with the letter, but most groups have gaps. A value cannot be worked out
 * by adding a letter offset to the group's A constant, so look each name up directly.
 */
public final class StringIds
{
    /**
     * The gaps here are uneven. For example, stringUpperJAlt0 is 2131886413 and stringUpperKAlt0 is
     * 2131886422, a jump of 9 where adjacent letters usually differ by 1.
     */
    public static final int stringUpperAAlt0 = 2131886403;
    public static final int stringUpperBAlt0 = 2131886404;
    public static final int stringUpperCAlt0 = 2131886405;
    public static final int stringUpperDAlt0 = 2131886406;
    public static final int stringUpperEAlt0 = 2131886407;
    public static final int stringUpperFAlt0 = 2131886408;
    public static final int stringUpperGAlt0 = 2131886409;
    public static final int stringUpperHAlt0 = 2131886410;
    public static final int stringUpperIAlt0 = 2131886411;
    /**
     * J skips 2131886412, and the values 2131886414 to 2131886421 between J and K belong to no
     * constant here.
     */
    public static final int stringUpperJAlt0 = 2131886413;
    /**
     * From K on, the values keep rising but skip single values after M, Q, T and Y.
     * stringUpperZAlt0 is seven above stringUpperYAlt0.
     */
    public static final int stringUpperKAlt0 = 2131886422;
    /**
     * From K on, a letter's value is stringUpperAAlt0 plus its position plus an offset that steps
     * up. The offset is 9 for K to M, 10 for N to Q, 11 for R to T, 12 for U to Y and 18 for Z.
     * For example, P at position 15 is 2131886403 + 15 + 10 = 2131886428.
     */
    public static final int stringUpperLAlt0 = 2131886423;
    public static final int stringUpperMAlt0 = 2131886424;
    /**
     * The single values skipped after M, Q and T are 2131886425, 2131886430 and 2131886434.
     */
    public static final int stringUpperNAlt0 = 2131886426;
    public static final int stringUpperOAlt0 = 2131886427;
    public static final int stringUpperPAlt0 = 2131886428;
    public static final int stringUpperQAlt0 = 2131886429;
    public static final int stringUpperRAlt0 = 2131886431;
    public static final int stringUpperSAlt0 = 2131886432;
    public static final int stringUpperTAlt0 = 2131886433;
    public static final int stringUpperUAlt0 = 2131886435;
    public static final int stringUpperVAlt0 = 2131886436;
    public static final int stringUpperWAlt0 = 2131886437;
    public static final int stringUpperXAlt0 = 2131886438;
    public static final int stringUpperYAlt0 = 2131886439;
    /**
     * The six values from 2131886440 to 2131886445 have no constant. Z sits directly below
     * stringLowerAAlt1, so this group holds 26 names across 44 values.
     */
    public static final int stringUpperZAlt0 = 2131886446;
    /**
     * The steps between letters vary from 1 to 5. For example, C to D goes from 2131886491 to
     * 2131886496. Only R through Z run without gaps.
     */
    public static final int stringUpperAAlt1 = 2131886489;
    public static final int stringUpperBAlt1 = 2131886490;
    public static final int stringUpperCAlt1 = 2131886491;
    /**
     * The four values skipped before D, 2131886492 to 2131886495, are the widest gap in this
     * group; E then skips 2131886497 and 2131886498.
     */
    public static final int stringUpperDAlt1 = 2131886496;
    public static final int stringUpperEAlt1 = 2131886499;
    public static final int stringUpperFAlt1 = 2131886500;
    public static final int stringUpperGAlt1 = 2131886501;
    public static final int stringUpperHAlt1 = 2131886504;
    public static final int stringUpperIAlt1 = 2131886508;
    public static final int stringUpperJAlt1 = 2131886509;
    /**
     * J to K and K to L are both steps of 3, skipping 2131886510, 2131886511, 2131886513 and
     * 2131886514.
     */
    public static final int stringUpperKAlt1 = 2131886512;
    /**
     * L through R run without gaps, 2131886515 to 2131886521.
     */
    public static final int stringUpperLAlt1 = 2131886515;
    public static final int stringUpperMAlt1 = 2131886516;
    public static final int stringUpperNAlt1 = 2131886517;
    public static final int stringUpperOAlt1 = 2131886518;
    public static final int stringUpperPAlt1 = 2131886519;
    public static final int stringUpperQAlt1 = 2131886520;
    public static final int stringUpperRAlt1 = 2131886521;
    /**
     * S is two above R, leaving 2131886522 without a constant. S through Z then run without gaps
     * to 2131886530, directly below stringLowerAAlt2.
     */
    public static final int stringUpperSAlt1 = 2131886523;
    public static final int stringUpperTAlt1 = 2131886524;
    public static final int stringUpperUAlt1 = 2131886525;
    public static final int stringUpperVAlt1 = 2131886526;
    public static final int stringUpperWAlt1 = 2131886527;
    public static final int stringUpperXAlt1 = 2131886528;
    public static final int stringUpperYAlt1 = 2131886529;
    /**
     * Z at position 25 is 2131886489 + 25 + 16 = 2131886530, where 16 is the number of values
     * skipped in this group.
     */
    public static final int stringUpperZAlt1 = 2131886530;

    /**
     * stringLowerBAlt0 is 2131886376 and stringLowerCAlt0 is 2131886378, skipping one value. Another
     * single skip follows S, so only runs between those skips are contiguous.
     */
    public static final int stringLowerAAlt0 = 2131886375;
    public static final int stringLowerBAlt0 = 2131886376;
    /**
     * The value skipped before C is 2131886377. From C to S each letter is stringLowerAAlt0 plus
     * its position plus one, so S at position 18 is 2131886375 + 19 = 2131886394.
     */
    public static final int stringLowerCAlt0 = 2131886378;
    public static final int stringLowerDAlt0 = 2131886379;
    public static final int stringLowerEAlt0 = 2131886380;
    public static final int stringLowerFAlt0 = 2131886381;
    public static final int stringLowerGAlt0 = 2131886382;
    public static final int stringLowerHAlt0 = 2131886383;
    public static final int stringLowerIAlt0 = 2131886384;
    public static final int stringLowerJAlt0 = 2131886385;
    public static final int stringLowerKAlt0 = 2131886386;
    public static final int stringLowerLAlt0 = 2131886387;
    public static final int stringLowerMAlt0 = 2131886388;
    public static final int stringLowerNAlt0 = 2131886389;
    public static final int stringLowerOAlt0 = 2131886390;
    public static final int stringLowerPAlt0 = 2131886391;
    public static final int stringLowerQAlt0 = 2131886392;
    public static final int stringLowerRAlt0 = 2131886393;
    public static final int stringLowerSAlt0 = 2131886394;
    /**
     * T skips 2131886395, so from T on the offset is two; Z at position 25 is 2131886375 + 27 =
     * 2131886402.
     */
    public static final int stringLowerTAlt0 = 2131886396;
    public static final int stringLowerUAlt0 = 2131886397;
    public static final int stringLowerVAlt0 = 2131886398;
    public static final int stringLowerWAlt0 = 2131886399;
    public static final int stringLowerXAlt0 = 2131886400;
    public static final int stringLowerYAlt0 = 2131886401;
    /**
     * Z is one below stringUpperAAlt0, so this group runs straight into the next one.
     */
    public static final int stringLowerZAlt0 = 2131886402;

    /**
     * The gaps include one after A, two after C, six after L and five after R. stringLowerZAlt1 is
     * 2131886488, so this group ends below stringUpperAAlt1.
     */
    public static final int stringLowerAAlt1 = 2131886447;
    /**
     * B skips 2131886448 and D skips 2131886451 and 2131886452. E through L then run without gaps,
     * 2131886454 to 2131886461.
     */
    public static final int stringLowerBAlt1 = 2131886449;
    public static final int stringLowerCAlt1 = 2131886450;
    public static final int stringLowerDAlt1 = 2131886453;
    public static final int stringLowerEAlt1 = 2131886454;
    public static final int stringLowerFAlt1 = 2131886455;
    public static final int stringLowerGAlt1 = 2131886456;
    public static final int stringLowerHAlt1 = 2131886457;
    public static final int stringLowerIAlt1 = 2131886458;
    public static final int stringLowerJAlt1 = 2131886459;
    public static final int stringLowerKAlt1 = 2131886460;
    public static final int stringLowerLAlt1 = 2131886461;
    /**
     * The six values skipped after L are 2131886462 to 2131886467. M through Q then run without
     * gaps up to 2131886472.
     */
    public static final int stringLowerMAlt1 = 2131886468;
    public static final int stringLowerNAlt1 = 2131886469;
    public static final int stringLowerOAlt1 = 2131886470;
    public static final int stringLowerPAlt1 = 2131886471;
    public static final int stringLowerQAlt1 = 2131886472;
    /**
     * R is two above Q, leaving 2131886473 without a constant.
     */
    public static final int stringLowerRAlt1 = 2131886474;
    /**
     * The five values skipped after R are 2131886475 to 2131886479. S through X then run without
     * gaps to 2131886485.
     */
    public static final int stringLowerSAlt1 = 2131886480;
    public static final int stringLowerTAlt1 = 2131886481;
    public static final int stringLowerUAlt1 = 2131886482;
    public static final int stringLowerVAlt1 = 2131886483;
    public static final int stringLowerWAlt1 = 2131886484;
    public static final int stringLowerXAlt1 = 2131886485;
    /**
     * Y is two above X, leaving 2131886486 without a constant.
     */
    public static final int stringLowerYAlt1 = 2131886487;
    /**
     * Counting all 16 skipped values, Z at position 25 is 2131886447 + 25 + 16 = 2131886488, so
     * this group's 26 names span 42 values.
     */
    public static final int stringLowerZAlt1 = 2131886488;

    /**
     * This group covers only A through R, and there is no S through Z constant for Alt2. The steps
     * range from 1 to 5; for example, P is 2131886556 and Q is 2131886561.
     */
    public static final int stringLowerAAlt2 = 2131886531;
    public static final int stringLowerBAlt2 = 2131886532;
    public static final int stringLowerCAlt2 = 2131886533;
    public static final int stringLowerDAlt2 = 2131886535;
    public static final int stringLowerEAlt2 = 2131886536;
    public static final int stringLowerFAlt2 = 2131886539;
    public static final int stringLowerGAlt2 = 2131886540;
    public static final int stringLowerHAlt2 = 2131886541;
    public static final int stringLowerIAlt2 = 2131886542;
    /**
     * J skips 2131886543, and K and L follow without gaps.
     */
    public static final int stringLowerJAlt2 = 2131886544;
    public static final int stringLowerKAlt2 = 2131886545;
    public static final int stringLowerLAlt2 = 2131886546;
    /**
     * From L through Q every step skips at least one value: the steps are 4, 2, 2, 2 and 5.
     */
    public static final int stringLowerMAlt2 = 2131886550;
    public static final int stringLowerNAlt2 = 2131886552;
    public static final int stringLowerOAlt2 = 2131886554;
    public static final int stringLowerPAlt2 = 2131886556;
    public static final int stringLowerQAlt2 = 2131886561;
    /**
     * R, at position 17, is 2131886531 + 17 + 14 = 2131886562, the highest literal value in the
     * class. This group's 18 names span 32 values.
     */
    public static final int stringLowerRAlt2 = 2131886562;

    /**
     * Contiguous from A through O, from 2131886345 to 2131886359. P and Q each sit three above the
     * letter before, and R through Z are contiguous again.
     */
    public static final int stringUpperA = 2131886345;
    public static final int stringUpperB = 2131886346;
    public static final int stringUpperC = 2131886347;
    public static final int stringUpperD = 2131886348;
    public static final int stringUpperE = 2131886349;
    public static final int stringUpperF = 2131886350;
    public static final int stringUpperG = 2131886351;
    public static final int stringUpperH = 2131886352;
    public static final int stringUpperI = 2131886353;
    public static final int stringUpperJ = 2131886354;
    public static final int stringUpperK = 2131886355;
    public static final int stringUpperL = 2131886356;
    public static final int stringUpperM = 2131886357;
    public static final int stringUpperN = 2131886358;
    public static final int stringUpperO = 2131886359;
    /**
     * The values skipped before P are 2131886360 and 2131886361, and those before Q are 2131886363
     * and 2131886364.
     */
    public static final int stringUpperP = 2131886362;
    /**
     * From Q on, a letter's value is stringUpperA plus its position plus four; Z at position 25 is
     * 2131886345 + 29 = 2131886374.
     */
    public static final int stringUpperQ = 2131886365;
    public static final int stringUpperR = 2131886366;
    public static final int stringUpperS = 2131886367;
    public static final int stringUpperT = 2131886368;
    public static final int stringUpperU = 2131886369;
    public static final int stringUpperV = 2131886370;
    public static final int stringUpperW = 2131886371;
    public static final int stringUpperX = 2131886372;
    public static final int stringUpperY = 2131886373;
    /**
     * Z is one below stringLowerAAlt0, so this group meets the next without a gap.
     */
    public static final int stringUpperZ = 2131886374;

    /**
     * The gaps here are single skips, after B, F, H, J and M. stringLowerA is the lowest value in
     * this class, 2131886314, and stringLowerZ is 2131886344, directly below stringUpperA.
     */
    public static final int stringLowerA = 2131886314;
    public static final int stringLowerB = 2131886315;
    /**
     * A plain count from stringLowerA would give C 2131886316; the skip after B puts it at
     * 2131886317 instead.
     */
    public static final int stringLowerC = 2131886317;
    public static final int stringLowerD = 2131886318;
    public static final int stringLowerE = 2131886319;
    public static final int stringLowerF = 2131886320;
    public static final int stringLowerG = 2131886322;
    public static final int stringLowerH = 2131886323;
    public static final int stringLowerI = 2131886325;
    public static final int stringLowerJ = 2131886326;
    /**
     * After the skips following B, F, H and J, K is 2131886328, four above the 2131886324 that a
     * plain count from A would give.
     */
    public static final int stringLowerK = 2131886328;
    public static final int stringLowerL = 2131886329;
    public static final int stringLowerM = 2131886330;
    /**
     * N through Z run without gaps, so in that tail each value is stringLowerA plus its position
     * plus five; Z at position 25 is 2131886314 + 30 = 2131886344.
     */
    public static final int stringLowerN = 2131886332;
    public static final int stringLowerO = 2131886333;
    public static final int stringLowerP = 2131886334;
    public static final int stringLowerQ = 2131886335;
    public static final int stringLowerR = 2131886336;
    public static final int stringLowerS = 2131886337;
    public static final int stringLowerT = 2131886338;
    public static final int stringLowerU = 2131886339;
    public static final int stringLowerV = 2131886340;
    public static final int stringLowerW = 2131886341;
    public static final int stringLowerX = 2131886342;
    public static final int stringLowerY = 2131886343;
    public static final int stringLowerZ = 2131886344;

    // Semantic names, from app.sdk.core.R.
    public static final int APPSFLYER_DEV_KEY = R.string.APPSFLYER_DEV_KEY;
    public static final int ENCRYPTED_CONFIG = R.string.ENCRYPTED_CONFIG;
    public static final int PLATFORM_ID = R.string.PLATFORM_ID;
    public static final int PLATFORM_NAME = R.string.PLATFORM_NAME;
    public static final int SDK_APP_ID = R.string.SDK_APP_ID;
    public static final int SDK_APP_KEY = R.string.SDK_APP_KEY;
    public static final int SDK_DOMAIN_CONFIG = R.string.SDK_DOMAIN_CONFIG;
    public static final int SDK_DOMAIN_DETAIL = R.string.SDK_DOMAIN_DETAIL;
    public static final int SDK_INIT_CONFIG = R.string.SDK_INIT_CONFIG;
    public static final int THINKING_APP_ID = R.string.THINKING_APP_ID;
    public static final int THINKING_SERVER_URL = R.string.THINKING_SERVER_URL;
    public static final int TOKEN_EXPIRED_TIP = R.string.TOKEN_EXPIRED_TIP;
    public static final int UI_VERSION = R.string.UI_VERSION;
    public static final int accountEmpty = R.string.accountEmpty;
    public static final int accountInvalid = R.string.accountInvalid;
    public static final int accountRequired = R.string.accountRequired;
    public static final int account_not_logged_in = R.string.account_not_logged_in;
    public static final int actionPrimaryTitle = R.string.actionPrimaryTitle;
    public static final int actionSecondaryTitle = R.string.actionSecondaryTitle;
    public static final int agreeRequiredMsg = R.string.agreeRequiredMsg;
    public static final int agreementFormat = R.string.agreementFormat;
    public static final int agreementLinkText = R.string.agreementLinkText;
    public static final int cardActionDefault = R.string.cardActionDefault;
    public static final int cardActionFormat = R.string.cardActionFormat;
    public static final int changeButtonText = R.string.changeButtonText;
    /**
     * Labels exist for channel types 2, 3, 4 and 6; there is no constant for type 5.
     */
    public static final int channelType2Label = R.string.channelType2Label;
    public static final int channelType3Label = R.string.channelType3Label;
    public static final int channelType4Label = R.string.channelType4Label;
    public static final int channelType6Label = R.string.channelType6Label;
    public static final int checking_order = R.string.checking_order;
    public static final int codeRequired = R.string.codeRequired;
    /**
     * codeSentMessage and codeSentMsg are separate resources, as are copied, copiedMsg and
     * copySuccess, so ids with similar names cannot stand in for each other.
     */
    public static final int codeSentMessage = R.string.codeSentMessage;
    public static final int codeSentMsg = R.string.codeSentMsg;
    public static final int confirmText = R.string.confirmText;
    public static final int copied = R.string.copied;
    public static final int copiedMsg = R.string.copiedMsg;
    public static final int copySuccess = R.string.copySuccess;
    public static final int countdownFormat = R.string.countdownFormat;
    /**
     * Days, hours and minutes each have separate singular and plural ids in R.string rather than a
     * plurals entry.
     */
    public static final int daysAgoPlural = R.string.daysAgoPlural;
    public static final int daysAgoSingular = R.string.daysAgoSingular;
    public static final int deleteAccountTitle = R.string.deleteAccountTitle;
    public static final int emailRequired = R.string.emailRequired;
    public static final int emailRequiredForCode = R.string.emailRequiredForCode;
    /**
     * emptyAccountMsg and emptyPasswordMsg are separate resources from accountEmpty and
     * passwordEmpty.
     */
    public static final int emptyAccountMsg = R.string.emptyAccountMsg;
    public static final int emptyConfirmMsg = R.string.emptyConfirmMsg;
    public static final int emptyEmailMsg = R.string.emptyEmailMsg;
    public static final int emptyPasswordMsg = R.string.emptyPasswordMsg;
    /**
     * The error ids jump from error1018 to error1023 and from error1023 to error1028. After that
     * they run from error1028 to error1032 and from error2000 to error2012 without gaps.
     */
    public static final int error1001 = R.string.error1001;
    public static final int error1002 = R.string.error1002;
    public static final int error1003 = R.string.error1003;
    public static final int error1004 = R.string.error1004;
    public static final int error1005 = R.string.error1005;
    public static final int error1006 = R.string.error1006;
    public static final int error1007 = R.string.error1007;
    public static final int error1008 = R.string.error1008;
    public static final int error1009 = R.string.error1009;
    public static final int error1010 = R.string.error1010;
    public static final int error1011 = R.string.error1011;
    public static final int error1012 = R.string.error1012;
    public static final int error1013 = R.string.error1013;
    public static final int error1014 = R.string.error1014;
    public static final int error1015 = R.string.error1015;
    public static final int error1016 = R.string.error1016;
    public static final int error1017 = R.string.error1017;
    public static final int error1018 = R.string.error1018;
    public static final int error1023 = R.string.error1023;
    public static final int error1028 = R.string.error1028;
    public static final int error1029 = R.string.error1029;
    public static final int error1030 = R.string.error1030;
    public static final int error1031 = R.string.error1031;
    public static final int error1032 = R.string.error1032;
    public static final int error2000 = R.string.error2000;
    public static final int error2001 = R.string.error2001;
    public static final int error2002 = R.string.error2002;
    public static final int error2003 = R.string.error2003;
    public static final int error2004 = R.string.error2004;
    public static final int error2005 = R.string.error2005;
    public static final int error2006 = R.string.error2006;
    public static final int error2007 = R.string.error2007;
    public static final int error2008 = R.string.error2008;
    public static final int error2009 = R.string.error2009;
    public static final int error2010 = R.string.error2010;
    public static final int error2011 = R.string.error2011;
    public static final int error2012 = R.string.error2012;
    /**
     * Only -2, -3 and -4 have negative-code entries; the -1 that LoginPluginManager reports
     * carries plugin_unavailable as its message instead.
     */
    public static final int errorMinus2 = R.string.errorMinus2;
    public static final int errorMinus3 = R.string.errorMinus3;
    public static final int errorMinus4 = R.string.errorMinus4;
    public static final int facebookLoginFailed = R.string.facebookLoginFailed;
    public static final int facebookNotInstalled = R.string.facebookNotInstalled;
    public static final int findAccountText = R.string.findAccountText;
    public static final int giftCodeFormat = R.string.giftCodeFormat;
    public static final int gift_receive_failed = R.string.gift_receive_failed;
    public static final int gift_receive_success = R.string.gift_receive_success;
    public static final int hoursAgoPlural = R.string.hoursAgoPlural;
    public static final int hoursAgoSingular = R.string.hoursAgoSingular;
    public static final int invalidEmailMsg = R.string.invalidEmailMsg;
    public static final int lastAccountNotice = R.string.lastAccountNotice;
    public static final int lastLoginFormat = R.string.lastLoginFormat;
    public static final int lastOrderCompletedTip = R.string.lastOrderCompletedTip;
    public static final int lastOrderFailedTip = R.string.lastOrderFailedTip;
    public static final int lastOrderPendingTip = R.string.lastOrderPendingTip;
    public static final int lastOrderUnfinishedTip = R.string.lastOrderUnfinishedTip;
    public static final int linkAction = R.string.linkAction;
    public static final int linkEmailSwitchText = R.string.linkEmailSwitchText;
    public static final int linkEmailTitle = R.string.linkEmailTitle;
    public static final int linkErrorNotice = R.string.linkErrorNotice;
    public static final int linkRegisterPrompt = R.string.linkRegisterPrompt;
    public static final int linkedAccountFormat = R.string.linkedAccountFormat;
    public static final int linkedCardFormat = R.string.linkedCardFormat;
    public static final int loginCancelled = R.string.loginCancelled;
    public static final int loginPrompt = R.string.loginPrompt;
    public static final int loginRequired = R.string.loginRequired;
    public static final int minutesAgoPlural = R.string.minutesAgoPlural;
    public static final int minutesAgoSingular = R.string.minutesAgoSingular;
    public static final int newPasswordRequired = R.string.newPasswordRequired;
    public static final int nextStep = R.string.nextStep;
    /**
     * not_logged_in and account_not_logged_in are two different resources.
     */
    public static final int not_logged_in = R.string.not_logged_in;
    public static final int passwordEmpty = R.string.passwordEmpty;
    public static final int passwordHint = R.string.passwordHint;
    public static final int passwordInvalid = R.string.passwordInvalid;
    public static final int passwordResetSuccess = R.string.passwordResetSuccess;
    public static final int payment_in_process = R.string.payment_in_process;
    /**
     * LoginPluginManager resolves this through fragment.getActivity() and passes it as the onError
     * message when a plugin type is unknown or disabled.
     */
    public static final int plugin_unavailable = R.string.plugin_unavailable;
    public static final int policyAgreementFormat = R.string.policyAgreementFormat;
    public static final int policyPairFormat = R.string.policyPairFormat;
    public static final int policyRequiredFormat = R.string.policyRequiredFormat;
    public static final int privacyPolicy = R.string.privacyPolicy;
    public static final int purchasePendingTip = R.string.purchasePendingTip;
    public static final int question_confirm = R.string.question_confirm;
    public static final int question_receive_gift = R.string.question_receive_gift;
    public static final int question_required_missing = R.string.question_required_missing;
    public static final int question_unavailable = R.string.question_unavailable;
    public static final int registerAction = R.string.registerAction;
    public static final int registerButton = R.string.registerButton;
    public static final int registerTitle = R.string.registerTitle;
    public static final int resendCountdownFormat = R.string.resendCountdownFormat;
    public static final int resendLabel = R.string.resendLabel;
    public static final int resendText = R.string.resendText;
    public static final int resetPasswordTitle = R.string.resetPasswordTitle;
    public static final int resetSubmit = R.string.resetSubmit;
    public static final int resetSwitchText = R.string.resetSwitchText;
    /**
     * Steps one to three each have a title and a message; step two adds link texts, and step three
     * adds an action and a hint.
     */
    public static final int stepAgreement = R.string.stepAgreement;
    public static final int stepNext = R.string.stepNext;
    public static final int stepOneMessage = R.string.stepOneMessage;
    public static final int stepOneTitle = R.string.stepOneTitle;
    public static final int stepThreeAction = R.string.stepThreeAction;
    public static final int stepThreeHint = R.string.stepThreeHint;
    public static final int stepThreeMessage = R.string.stepThreeMessage;
    public static final int stepThreeTitle = R.string.stepThreeTitle;
    public static final int stepTwoLinkFormat = R.string.stepTwoLinkFormat;
    public static final int stepTwoLinkText = R.string.stepTwoLinkText;
    public static final int stepTwoMessage = R.string.stepTwoMessage;
    public static final int stepTwoTitle = R.string.stepTwoTitle;
    public static final int switchRegisterText = R.string.switchRegisterText;
    public static final int termsOfService = R.string.termsOfService;
    public static final int unlinkNotice = R.string.unlinkNotice;
    public static final int unlinkSuccess = R.string.unlinkSuccess;
    /**
     * UpdateDialog picks one of the two titles by isForceUpdate() and shows updateUrlEmpty as a
     * toast when confirm finds no URL.
     */
    public static final int updateForceTitle = R.string.updateForceTitle;
    public static final int updateTitle = R.string.updateTitle;
    public static final int updateUrlEmpty = R.string.updateUrlEmpty;
    public static final int welcomeFormat = R.string.welcomeFormat;
}
