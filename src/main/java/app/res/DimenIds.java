package app.res;

import app.sdk.core.R;

/**
 * Compile-time constants, inlined into every caller, so changing a value means recompiling all
 * users. Each group rises with the letter, but most groups have gaps. A value cannot be worked out
 * by adding a letter offset to the group's A constant, so look each name up directly.
 */
public final class DimenIds
{
    /**
     * The gaps here are uneven. For example, dimenUpperJAlt0 is 2131886413 and dimenUpperKAlt0 is
     * 2131886422, a jump of 9 where adjacent letters usually differ by 1.
     */
    public static final int dimenUpperAAlt0 = 2131886403;
    public static final int dimenUpperBAlt0 = 2131886404;
    public static final int dimenUpperCAlt0 = 2131886405;
    public static final int dimenUpperDAlt0 = 2131886406;
    public static final int dimenUpperEAlt0 = 2131886407;
    public static final int dimenUpperFAlt0 = 2131886408;
    public static final int dimenUpperGAlt0 = 2131886409;
    public static final int dimenUpperHAlt0 = 2131886410;
    public static final int dimenUpperIAlt0 = 2131886411;
    public static final int dimenUpperJAlt0 = 2131886413;
    /**
     * From K on, the values keep rising but skip single values after M, Q, T and Y.
     * dimenUpperZAlt0 is seven above dimenUpperYAlt0.
     */
    public static final int dimenUpperKAlt0 = 2131886422;
    public static final int dimenUpperLAlt0 = 2131886423;
    public static final int dimenUpperMAlt0 = 2131886424;
    public static final int dimenUpperNAlt0 = 2131886426;
    public static final int dimenUpperOAlt0 = 2131886427;
    public static final int dimenUpperPAlt0 = 2131886428;
    public static final int dimenUpperQAlt0 = 2131886429;
    public static final int dimenUpperRAlt0 = 2131886431;
    public static final int dimenUpperSAlt0 = 2131886432;
    public static final int dimenUpperTAlt0 = 2131886433;
    public static final int dimenUpperUAlt0 = 2131886435;
    public static final int dimenUpperVAlt0 = 2131886436;
    public static final int dimenUpperWAlt0 = 2131886437;
    public static final int dimenUpperXAlt0 = 2131886438;
    public static final int dimenUpperYAlt0 = 2131886439;
    public static final int dimenUpperZAlt0 = 2131886446;
    /**
     * The steps between letters vary from 1 to 5. For example, C to D goes from 2131886491 to
     * 2131886496. Only R through Z run without gaps.
     */
    public static final int dimenUpperAAlt1 = 2131886489;
    public static final int dimenUpperBAlt1 = 2131886490;
    public static final int dimenUpperCAlt1 = 2131886491;
    public static final int dimenUpperDAlt1 = 2131886496;
    public static final int dimenUpperEAlt1 = 2131886499;
    public static final int dimenUpperFAlt1 = 2131886500;
    public static final int dimenUpperGAlt1 = 2131886501;
    public static final int dimenUpperHAlt1 = 2131886504;
    public static final int dimenUpperIAlt1 = 2131886508;
    public static final int dimenUpperJAlt1 = 2131886509;
    public static final int dimenUpperKAlt1 = 2131886512;
    public static final int dimenUpperLAlt1 = 2131886515;
    public static final int dimenUpperMAlt1 = 2131886516;
    public static final int dimenUpperNAlt1 = 2131886517;
    public static final int dimenUpperOAlt1 = 2131886518;
    public static final int dimenUpperPAlt1 = 2131886519;
    public static final int dimenUpperQAlt1 = 2131886520;
    public static final int dimenUpperRAlt1 = 2131886521;
    public static final int dimenUpperSAlt1 = 2131886523;
    public static final int dimenUpperTAlt1 = 2131886524;
    public static final int dimenUpperUAlt1 = 2131886525;
    public static final int dimenUpperVAlt1 = 2131886526;
    public static final int dimenUpperWAlt1 = 2131886527;
    public static final int dimenUpperXAlt1 = 2131886528;
    public static final int dimenUpperYAlt1 = 2131886529;
    public static final int dimenUpperZAlt1 = 2131886530;

    /**
     * idLowerBAlt0 is 2131886376 and dimenLowerCAlt0 is 2131886378, skipping one value. Another
     * single skip follows S, so only runs between those skips are contiguous.
     */
    public static final int dimenLowerAAlt0 = 2131886375;
    public static final int dimenLowerBAlt0 = 2131886376;
    public static final int dimenLowerCAlt0 = 2131886378;
    public static final int dimenLowerDAlt0 = 2131886379;
    public static final int dimenLowerEAlt0 = 2131886380;
    public static final int dimenLowerFAlt0 = 2131886381;
    public static final int dimenLowerGAlt0 = 2131886382;
    public static final int dimenLowerHAlt0 = 2131886383;
    public static final int dimenLowerIAlt0 = 2131886384;
    public static final int dimenLowerJAlt0 = 2131886385;
    public static final int dimenLowerKAlt0 = 2131886386;
    public static final int dimenLowerLAlt0 = 2131886387;
    public static final int dimenLowerMAlt0 = 2131886388;
    public static final int dimenLowerNAlt0 = 2131886389;
    public static final int dimenLowerOAlt0 = 2131886390;
    public static final int dimenLowerPAlt0 = 2131886391;
    public static final int dimenLowerQAlt0 = 2131886392;
    public static final int dimenLowerRAlt0 = 2131886393;
    public static final int dimenLowerSAlt0 = 2131886394;
    public static final int dimenLowerTAlt0 = 2131886396;
    public static final int dimenLowerUAlt0 = 2131886397;
    public static final int dimenLowerVAlt0 = 2131886398;
    public static final int dimenLowerWAlt0 = 2131886399;
    public static final int dimenLowerXAlt0 = 2131886400;
    public static final int dimenLowerYAlt0 = 2131886401;
    public static final int dimenLowerZAlt0 = 2131886402;

    /**
     * The gaps include one after A, two after C, six after L and five after R. dimenLowerZAlt1 is
     * 2131886488, so this group ends below dimenUpperAAlt1.
     */
    public static final int dimenLowerAAlt1 = 2131886447;
    public static final int dimenLowerBAlt1 = 2131886449;
    public static final int dimenLowerCAlt1 = 2131886450;
    public static final int dimenLowerDAlt1 = 2131886453;
    public static final int dimenLowerEAlt1 = 2131886454;
    public static final int dimenLowerFAlt1 = 2131886455;
    public static final int dimenLowerGAlt1 = 2131886456;
    public static final int dimenLowerHAlt1 = 2131886457;
    public static final int dimenLowerIAlt1 = 2131886458;
    public static final int dimenLowerJAlt1 = 2131886459;
    public static final int dimenLowerKAlt1 = 2131886460;
    public static final int dimenLowerLAlt1 = 2131886461;
    public static final int dimenLowerMAlt1 = 2131886468;
    public static final int dimenLowerNAlt1 = 2131886469;
    public static final int dimenLowerOAlt1 = 2131886470;
    public static final int dimenLowerPAlt1 = 2131886471;
    public static final int dimenLowerQAlt1 = 2131886472;
    public static final int dimenLowerRAlt1 = 2131886474;
    public static final int dimenLowerSAlt1 = 2131886480;
    public static final int dimenLowerTAlt1 = 2131886481;
    public static final int dimenLowerUAlt1 = 2131886482;
    public static final int dimenLowerVAlt1 = 2131886483;
    public static final int dimenLowerWAlt1 = 2131886484;
    public static final int dimenLowerXAlt1 = 2131886485;
    public static final int dimenLowerYAlt1 = 2131886487;
    public static final int dimenLowerZAlt1 = 2131886488;

    /**
     * This group covers only A through R, and there is no S through Z constant for Alt2. The steps
     * range from 1 to 5; for example, P is 2131886556 and Q is 2131886561.
     */
    public static final int dimenLowerAAlt2 = 2131886531;
    public static final int dimenLowerBAlt2 = 2131886532;
    public static final int dimenLowerCAlt2 = 2131886533;
    public static final int dimenLowerDAlt2 = 2131886535;
    public static final int dimenLowerEAlt2 = 2131886536;
    public static final int dimenLowerFAlt2 = 2131886539;
    public static final int dimenLowerGAlt2 = 2131886540;
    public static final int dimenLowerHAlt2 = 2131886541;
    public static final int dimenLowerIAlt2 = 2131886542;
    public static final int dimenLowerJAlt2 = 2131886544;
    public static final int dimenLowerKAlt2 = 2131886545;
    public static final int dimenLowerLAlt2 = 2131886546;
    public static final int dimenLowerMAlt2 = 2131886550;
    public static final int dimenLowerNAlt2 = 2131886552;
    public static final int dimenLowerOAlt2 = 2131886554;
    public static final int dimenLowerPAlt2 = 2131886556;
    public static final int dimenLowerQAlt2 = 2131886561;
    public static final int dimenLowerRAlt2 = 2131886562;

    /**
     * Contiguous from A through O, from 2131886345 to 2131886359. P and Q each sit three above the
     * letter before, and R through Z are contiguous again.
     */
    public static final int dimenUpperA = 2131886345;
    public static final int dimenUpperB = 2131886346;
    public static final int dimenUpperC = 2131886347;
    public static final int dimenUpperD = 2131886348;
    public static final int dimenUpperE = 2131886349;
    public static final int dimenUpperF = 2131886350;
    public static final int dimenUpperG = 2131886351;
    public static final int dimenUpperH = 2131886352;
    public static final int dimenUpperI = 2131886353;
    public static final int dimenUpperJ = 2131886354;
    public static final int dimenUpperK = 2131886355;
    public static final int dimenUpperL = 2131886356;
    public static final int dimenUpperM = 2131886357;
    public static final int dimenUpperN = 2131886358;
    public static final int dimenUpperO = 2131886359;
    public static final int dimenUpperP = 2131886362;
    public static final int dimenUpperQ = 2131886365;
    public static final int dimenUpperR = 2131886366;
    public static final int dimenUpperS = 2131886367;
    public static final int dimenUpperT = 2131886368;
    public static final int dimenUpperU = 2131886369;
    public static final int dimenUpperV = 2131886370;
    public static final int dimenUpperW = 2131886371;
    public static final int dimenUpperX = 2131886372;
    public static final int dimenUpperY = 2131886373;
    public static final int dimenUpperZ = 2131886374;

    /**
     * The gaps here are single skips, after B, F, H, J and M. dimenLowerA is the lowest value in
     * this class, 2131886314, and dimenLowerZ is 2131886344, directly below dimenUpperA.
     */
    public static final int dimenLowerA = 2131886314;
    public static final int dimenLowerB = 2131886315;
    public static final int dimenLowerC = 2131886317;
    public static final int dimenLowerD = 2131886318;
    public static final int dimenLowerE = 2131886319;
    public static final int dimenLowerF = 2131886320;
    public static final int dimenLowerG = 2131886322;
    public static final int dimenLowerH = 2131886323;
    public static final int dimenLowerI = 2131886325;
    public static final int dimenLowerJ = 2131886326;
    public static final int dimenLowerK = 2131886328;
    public static final int dimenLowerL = 2131886329;
    public static final int dimenLowerM = 2131886330;
    public static final int dimenLowerN = 2131886332;
    public static final int dimenLowerO = 2131886333;
    public static final int dimenLowerP = 2131886334;
    public static final int dimenLowerQ = 2131886335;
    public static final int dimenLowerR = 2131886336;
    public static final int dimenLowerS = 2131886337;
    public static final int dimenLowerT = 2131886338;
    public static final int dimenLowerU = 2131886339;
    public static final int dimenLowerV = 2131886340;
    public static final int dimenLowerW = 2131886341;
    public static final int dimenLowerX = 2131886342;
    public static final int dimenLowerY = 2131886343;
    public static final int dimenLowerZ = 2131886344;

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
    public static final int channelType2Label = R.string.channelType2Label;
    public static final int channelType3Label = R.string.channelType3Label;
    public static final int channelType4Label = R.string.channelType4Label;
    public static final int channelType6Label = R.string.channelType6Label;
    public static final int checking_order = R.string.checking_order;
    public static final int codeRequired = R.string.codeRequired;
    public static final int codeSentMessage = R.string.codeSentMessage;
    public static final int codeSentMsg = R.string.codeSentMsg;
    public static final int confirmText = R.string.confirmText;
    public static final int copied = R.string.copied;
    public static final int copiedMsg = R.string.copiedMsg;
    public static final int copySuccess = R.string.copySuccess;
    public static final int countdownFormat = R.string.countdownFormat;
    public static final int daysAgoPlural = R.string.daysAgoPlural;
    public static final int daysAgoSingular = R.string.daysAgoSingular;
    public static final int deleteAccountTitle = R.string.deleteAccountTitle;
    public static final int emailRequired = R.string.emailRequired;
    public static final int emailRequiredForCode = R.string.emailRequiredForCode;
    public static final int emptyAccountMsg = R.string.emptyAccountMsg;
    public static final int emptyConfirmMsg = R.string.emptyConfirmMsg;
    public static final int emptyEmailMsg = R.string.emptyEmailMsg;
    public static final int emptyPasswordMsg = R.string.emptyPasswordMsg;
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
    public static final int not_logged_in = R.string.not_logged_in;
    public static final int passwordEmpty = R.string.passwordEmpty;
    public static final int passwordHint = R.string.passwordHint;
    public static final int passwordInvalid = R.string.passwordInvalid;
    public static final int passwordResetSuccess = R.string.passwordResetSuccess;
    public static final int payment_in_process = R.string.payment_in_process;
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
    public static final int updateForceTitle = R.string.updateForceTitle;
    public static final int updateTitle = R.string.updateTitle;
    public static final int updateUrlEmpty = R.string.updateUrlEmpty;
    public static final int welcomeFormat = R.string.welcomeFormat;
}
