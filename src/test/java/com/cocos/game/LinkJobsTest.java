/*
 * Robolectric tests that drive the SDK's account-linking, email-binding, username-linking and
 * account-deletion screens the way a user would, all through one ScriptHost that forwards script
 * calls and collects the events the script receives. Each test logs in, makes a fresh account,
 * then walks from screen to screen: next builds each activity from the intent its predecessor
 * started, tap presses views, and signIn answers platform sign-in requests. Each step relies on
 * the previous one having started the expected screen. The tests check the screens' labels, the
 * events' JSON text and the account-info map held by SdkManager.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.res.StringIds;
import app.sdk.core.R;
import app.sdk.core.context.SdkContext;
import app.server.api.UserApi;
import com.cocos.lib.JsbBridgeWrapper.ScriptEvent;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sf.sdk.data.UserAccount;
import com.sf.sdk.ui.activity.CancellationActivity;
import com.sf.sdk.ui.activity.LinkActivity;
import com.sf.sdk.ui.activity.LoginActivity;
import com.sf.sdk.ui.activity.SofishAccountActivity;
import com.sf.sdk.ui.activity.UserCenter1Activity;
import com.sf.sdk.ui.activity.UserCenter2Activity;
import h.a.a.config.SdkManager;
import h.a.a.config2.AppConfig;
import sdk.callback.Callback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {
    /**
     * Every helper below reads this one host's activity, server and event list; it is closed after
     * each test in tearDown.
     */
    private final ScriptHost host = new ScriptHost();

    @After
    public void tearDown() { host.close(); }

    /** Builds the activity the given one started last (as the system would) and lets the click throttle pass. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array lets the polling lambda keep the match, since a lambda may only
        // capture effectively final locals.
        Intent[] found = new Intent[1]; // the started list is shared by all activities: skip what other screens started
        // Each poll takes the next started intent and keeps it only if its component is the wanted
        // class. Intents that do not match are consumed and lost. The assertion fails if nothing
        // matches within 5000 ms.
        assertTrue("no " + type.getSimpleName() + " started", host.until(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        }, 5000));
        Intent intent = found[0];
        // setup() runs the lifecycle through resume, so the screen's views exist before the caller
        // taps them.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        host.idle(50);
        return started;
    }

    private void tap(Activity in, int id) {
        // host.tap reports false when the view cannot be tapped; the message names the view by its
        // resource entry name, so a failure says which one.
        assertTrue("not shown: " + in.getResources().getResourceEntryName(id), host.tap(in, id));
        // 200 ms of idle time lets the tap's work run, and the throttle window lapse, before the
        // next step.
        host.idle(200);
    }

    /** Answers the sign-in screen the activity started (Google or Facebook stand-in) with the picked user. */
    private void signIn(Activity in, String id, String email) {
        host.idle(100);
        ShadowActivity.IntentForResult asked;
        // Skips requests aimed at an explicit activity (those with a component), so only the
        // implicit sign-in request is answered.
        do asked = shadowOf(in).getNextStartedActivityForResult();
        while (asked != null && asked.intent.getComponent() != null);
        assertNotNull("no sign-in started", asked);
        // Any request without Google's action is answered with the Facebook extra keys. The name
        // is always "User " plus the id, which the card-name check in the first test relies on.
        boolean google = GoogleSignIn.ACTION_SIGN_IN.equals(asked.intent.getAction());
        Intent picked = new Intent()
                .putExtra(google ? GoogleSignIn.EXTRA_ID : LoginManager.EXTRA_USER_ID, id)
                .putExtra(google ? GoogleSignIn.EXTRA_NAME : LoginManager.EXTRA_NAME, "User " + id)
                .putExtra(google ? GoogleSignIn.EXTRA_EMAIL : LoginManager.EXTRA_EMAIL, email);
        // RESULT_OK with the picked user reaches the activity as if the sign-in screen had closed;
        // the 300 ms idle lets the resulting work and events go through.
        shadowOf(in).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        host.idle(300);
    }

    private UserCenter1Activity centre() {
        // The script's SdkUserCenter call opens the first user-centre screen from the host's
        // activity.
        host.call("SdkUserCenter");
        return next(host.activity, UserCenter1Activity.class);
    }

    private LinkActivity openLinkScreen() {
        UserCenter1Activity centre = centre();
        tap(centre, R.id.linkAccountButton);
        LinkActivity link = next(centre, LinkActivity.class);
        // The extra 500 ms lets the screen's labels settle before a test compares them.
        host.idle(500);
        return link;
    }

    private String label(Activity a, int id) {
        // A view that is not a TextView throws ClassCastException; an id missing from the layout
        // gives a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A new account, whatever earlier tests left logged in: the user centre's login screen, then the visitor button
     * (a new visitor while logged in) or Google with a new id (returned).
     */
    private String freshAccount(boolean google) {
        UserCenter1Activity centre = centre();
        tap(centre, R.id.accountActionButton);
        LoginActivity login = next(centre, LoginActivity.class);
        // These two taps are not asserted: each button appears only in some states, so a missing
        // one is simply skipped.
        host.tap(login, R.id.choice_default_secondary_button); // a visitor is first offered to keep playing
        host.tap(login, R.id.addAccount); // saved accounts
        // nanoTime makes the Google id unique per run, e.g. "g-123456789", so the server creates a
        // new account rather than reusing one from an earlier test.
        String id = "g-" + System.nanoTime();
        tap(login, google ? R.id.type3PrimaryButton : R.id.type1PrimaryButton);
        if (google) signIn(login, id, id + "@example.com");
        // Either path must end in sdkLoginSuccess within 10 s.
        assertNotNull(host.await("sdkLoginSuccess", 10000));
        return id;
    }

    private ScriptEvent linkFacebook(LinkActivity link, String id, String event) {
        // Taps the Facebook row, answers its sign-in with the given id, and waits for the expected
        // event. On failure the message prints every collected event.
        tap(link, R.id.thirdLabel);
        signIn(link, id, id + "@example.com");
        ScriptEvent e = host.await(event, 10000);
        assertNotNull(host.events().toString(), e);
        return e;
    }

    @Test
    public void linkScreenShowsBindsAndUnbindsPlatformLogins() {
        // The first account is a visitor, so the Facebook row starts unbound and changes to
        // labelType4 once linked.
        host.login();
        freshAccount(false);
        String fb = "fb-" + System.nanoTime();
        LinkActivity link = openLinkScreen();
        assertNotEquals(link.getString(R.string.labelType4), label(link, R.id.thirdLabel));
        linkFacebook(link, fb, "sdkLinkSuccess");
        assertEquals(link.getString(R.string.labelType4), label(link, R.id.thirdLabel));
        link.finish();

        // A second account, made through Google: its screen must show Google bound and Facebook
        // unbound, because that Facebook id went to the first account.
        String google = freshAccount(true);
        link = openLinkScreen();
        assertEquals("Google bound per /user/detail", link.getString(R.string.labelType3), label(link, R.id.secondLabel));
        assertNotEquals(link.getString(R.string.labelType4), label(link, R.id.thirdLabel));

        // the only login method: its card refuses to unlink
        tap(link, R.id.secondLabel);
        assertEquals("User " + google, label(link, R.id.cardName)); // the Google name /user/detail gives
        tap(link, R.id.cardAction);
        // With Google as the only login, the card's action shows a dialog instead of unlinking; it
        // is dismissed before going back.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tap(link, R.id.toolbarBack);

        // the first visitor's Facebook login: the server's 1029 reaches the script
        assertTrue(linkFacebook(link, fb, "sdkLinkFail").arg.contains("\"code\":1029"));
        // A Facebook id not yet used ("fb…" plus "b") links, and the event's accountId is "sf_"
        // plus the current user id.
        ScriptEvent linked = linkFacebook(link, fb + "b", "sdkLinkSuccess");
        assertTrue(linked.arg, linked.arg.contains("\"accountId\":\"sf_" + SdkManager.getInstance().getCurrentAccount().getUserId() + "\""));
        // Key 4 appears in the account-info map once the Facebook link succeeds.
        assertTrue(SdkManager.getInstance().getAccountInfoMap().containsKey(4));

        // now the Google card unlinks it (re-authenticated with the sign-in)
        tap(link, R.id.secondLabel);
        tap(link, R.id.cardAction);
        // With a second login present, the Google card's action asks for a Google sign-in with the
        // same id.
        signIn(link, google, google + "@example.com");
        // Success is seen as key 3 leaving the account-info map, then the unlink toast.
        assertTrue(host.until(() -> !SdkManager.getInstance().getAccountInfoMap().containsKey(3), 5000));
        assertEquals(link.getString(StringIds.unlinkSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardScreenRestoredWithoutItsCard() {
        host.login();
        freshAccount(true); // a Google login: its card
        // Built directly with the link action extra rather than through the user centre, so the
        // test holds the controller and can recreate the screen.
        org.robolectric.android.controller.ActivityController<LinkActivity> link = Robolectric.buildActivity(LinkActivity.class,
                new Intent(host.activity, LinkActivity.class).putExtra("sf.extra.action", "sf.action.link")).setup();
        host.idle(500);
        // Opens the Google card before the rebuild.
        tap(link.get(), R.id.secondLabel);
        link.recreate(); // the system rebuilds the screen, e.g. after a rotation: the card is not kept
        // After recreate the card action shows its default text, and tapping it must still find
        // the view shown.
        assertEquals(link.get().getString(R.string.cardActionDefault), label(link.get(), R.id.cardAction));
        tap(link.get(), R.id.cardAction);
    }

    private void type(Activity in, int id, String text) {
        ((TextView) in.findViewById(id)).setText(text);
    }

    @Test
    public void emailUpgradesVisitorAndIsBoundAndUnbound() throws Exception {
        host.login();
        freshAccount(false);
        String uid = SdkManager.getInstance().getCurrentAccount().getUserId();
        LinkActivity link = openLinkScreen();

        // visitor -> email account: the form with the emailed code (/user/upgrade)
        tap(link, R.id.fourthLabel);
        // The address is typed in mixed case. The emailed code is looked up under its lower-case
        // form, while the stored email account keeps the typed case.
        type(link, R.id.emailView, "Up@Example.com");
        type(link, R.id.passwordView, "secret12");
        tap(link, R.id.resendView);
        type(link, R.id.confirmView, host.server.lastCode("up@example.com"));
        tap(link, R.id.submitButton);
        ScriptEvent up = host.await("sdkLinkSuccess", 10000);
        assertNotNull(host.events().toString(), up);
        // The event names the visitor's own "sf_" id, so the upgrade keeps the same user rather
        // than making a new one.
        assertTrue(up.arg, up.arg.contains("\"sf_" + uid + "\""));
        host.idle(300);
        assertEquals("Up@Example.com", app.account.AccountStore.getEmailAccount().getAccount());
        assertEquals(link.getString(R.string.labelType2), label(link, R.id.fourthLabel));

        // the email card: unbind with a code sent to the bound address (/usersf/sofishdeletebindemail)
        tap(link, R.id.fourthLabel);
        tap(link, R.id.cardAction);
        tap(link, R.id.emailLinkSendCode);
        type(link, R.id.emailLinkCode, host.server.lastCode("up@example.com"));
        tap(link, R.id.emailLinkSubmit);
        // Unbinding is seen as key 2 leaving the account-info map.
        assertTrue(host.until(() -> !SdkManager.getInstance().getAccountInfoMap().containsKey(2), 5000));

        // a game without email login binds an address to the account instead (/usersf/sofishbindemail)
        SdkContext context = SdkContext.getInstance();
        // Kept so the finally block restores it even if a step fails, because later tests share
        // the SdkContext singleton.
        AppConfig shipped = context.getAppConfig();
        // deepCopy leaves the server's seed untouched; only emailLoginState changes, to 0, in the
        // copy.
        com.google.gson.JsonObject off = host.server.seed().getAsJsonObject("appConfig").deepCopy();
        off.addProperty("emailLoginState", 0);
        context.setAppConfig(new AppConfig(new org.json.JSONObject(off.toString())));
        try {
            tap(link, R.id.fourthLabel);
            type(link, R.id.emailLinkEmail, "bind@example.com");
            tap(link, R.id.emailLinkSendCode);
            type(link, R.id.emailLinkCode, host.server.lastCode("bind@example.com"));
            tap(link, R.id.emailLinkSubmit);
            assertNotNull(host.await("sdkLinkSuccess", 10000));
        } finally {
            context.setAppConfig(shipped);
        }
        // Both the card's name and map entry 2 now show the newly bound address.
        assertEquals("bind@example.com", ((TextView) link.findViewById(R.id.cardName)).getText().toString());
        assertEquals("bind@example.com", SdkManager.getInstance().getAccountInfoMap().get(2).getLoginName());
    }

    /** One account-server call through the SDK's own client (set-up of another player's account). */
    private UserAccount request(java.util.function.Consumer<Callback<UserAccount>> call) {
        // A failure is stored as "code message" text, so the instanceof assertion below fails with
        // that text as its message.
        Object[] got = new Object[1];
        call.accept(new Callback<UserAccount>() {
            @Override public void onSuccess(UserAccount a) { got[0] = a; }
            @Override public void onFailure(int code, String msg) { got[0] = code + " " + msg; }
        });
        assertTrue(host.until(() -> got[0] != null, 5000));
        assertTrue(String.valueOf(got[0]), got[0] instanceof UserAccount);
        return (UserAccount) got[0];
    }

    private SofishAccountActivity openAccountLink() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its first tab passes CallThrottle
        UserCenter2Activity centre = Robolectric.buildActivity(UserCenter2Activity.class,
                new Intent(host.activity, UserCenter2Activity.class).putExtra("sf.extra.action", "account")).setup().get(); // UI version 2's centre
        // Lets the centre's tab settle before its row is tapped.
        host.idle(300);
        tap(centre, R.id.accountLinkRow);
        return next(centre, SofishAccountActivity.class);
    }

    @Test
    public void sdkAccountLinkHandles1029And1030() {
        // another player's visitor account that registered a username
        h.a.a.model.PlatformAccount visitor = new h.a.a.model.PlatformAccount();
        // A visitor with a unique account id, logged in through UserApi, stands for another
        // player; its user id then owns the registered username.
        visitor.setPlatform(1);
        visitor.setAccountId("other-device-" + System.nanoTime());
        String other = request(cb -> UserApi.platformLogin(visitor, cb)).getUserId();
        // taken is "taken" plus the last five digits of nanoTime, zero-padded. For example,
        // 1234500042 gives "taken00042", and name reuses those digits as "link00042". Both are
        // therefore new per run.
        String taken = String.format("taken%05d", System.nanoTime() % 100000), name = "link" + taken.substring(5);
        request(cb -> UserApi.sofishRegister(taken, "secret12", other, cb));

        host.login();
        freshAccount(false);
        String uid = SdkManager.getInstance().getCurrentAccount().getUserId();
        SofishAccountActivity form = openAccountLink();
        type(form, R.id.accountInput, taken);
        type(form, R.id.passwordInput, "secret12");
        tap(form, R.id.submitButton);
        // A username owned by another account makes the link fail with code 1029 in the event.
        ScriptEvent refused = host.await("sdkLinkFail", 10000);
        assertNotNull(host.events().toString(), refused);
        assertTrue(refused.arg, refused.arg.contains("\"code\":1029"));

        // an unregistered username: offered, then registered onto this account (/usersf/sofishregister with uid)
        type(form, R.id.accountInput, name);
        tap(form, R.id.submitButton);
        // An unknown username brings up an offer dialog; its positive button registers the name
        // onto this account.
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(offer.findViewById(R.id.messagePositive).performClick());
        ScriptEvent linked = host.await("sdkLinkSuccess", 10000);
        assertNotNull(host.events().toString(), linked);
        assertTrue(linked.arg, linked.arg.contains("\"sf_" + uid + "\""));
        // 200 ms of idle time lets the form finish itself after the success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(form.isFinishing());

        form = openAccountLink(); // now shows the linked username
        assertTrue(form.findViewById(R.id.linkedPanel).isShown());
        assertTrue(((TextView) form.findViewById(R.id.linkedCardText)).getText().toString().contains(name));
    }

    @Test
    public void deletionFromUserCentreSchedulesAndTellsScript() {
        host.login();
        freshAccount(true); // not the device's first visitor, which later logins reuse
        String email = "gone@example.com";
        UserCenter1Activity centre = centre();
        tap(centre, R.id.cancelAccountButton);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.messagePositive).performClick()); // "delete my account?"
        CancellationActivity cancel = next(centre, CancellationActivity.class); // after /user/ifcancel

        // the agreement: its link opens the three-step notice; the box must be ticked before a code is sent
        Spanned agreement = (Spanned) ((TextView) cancel.findViewById(R.id.agreementView)).getText();
        // Clicking the first ClickableSpan in the agreement text must show a StepDialog.
        agreement.getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(cancel.findViewById(R.id.agreementView));
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialog.StepDialog);
        ShadowDialog.getLatestDialog().dismiss();
        type(cancel, R.id.emailView, email);
        // before is the last code on record, possibly null. The equality check below therefore
        // proves the unticked tap sent nothing.
        String before = host.server.lastCode(email);
        tap(cancel, R.id.resendView);
        assertEquals(cancel.getString(StringIds.agreeRequiredMsg), ShadowToast.getTextOfLatestToast());
        assertEquals("no code sent", before, host.server.lastCode(email));

        ((android.widget.CheckBox) cancel.findViewById(R.id.agreeView)).setChecked(true);
        tap(cancel, R.id.resendView);
        type(cancel, R.id.confirmView, host.server.lastCode(email));
        tap(cancel, R.id.submitButton);
        // After submit, the result arrives as a MessageDialog, polled for up to 5 s.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.MessageDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageBody)).getText().toString();
        // Today plus 7 × 86 400 000 ms, formatted in the device's time zone; a run on the 1st of a
        // month expects the 8th.
        String in7days = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 7 * 86400_000L));
        assertTrue(shown, shown.contains(in7days)); // the deletion date the server set

        ShadowDialog.getLatestDialog().dismiss();
        // Once the message is dismissed, sdkDeleted must reach the script, the screen finishes,
        // and no account is current.
        assertNotNull(host.await("sdkDeleted", 5000));
        assertTrue(cancel.isFinishing());
        assertNull(SdkManager.getInstance().getCurrentAccount());
    }
}
