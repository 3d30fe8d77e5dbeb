/*
 * Robolectric tests for every way in and out of an account. They cover the script's SdkLogin and
 * SdkLogout calls, username, email, Google and Facebook logins, registration, password reset and
 * account lookup, saved-account switching, form checks, and screens closed while a server answer
 * is still pending. Each test builds every screen from the intent the previous one started, types
 * and taps as a user would, and reads the JSON payload of the event the script receives. The
 * helpers share one pattern. started takes the application's next started intent and checks its
 * class; answer and call block on a UserApi callback with a latch. loginMode replaces the shared
 * AppConfig and remembers the one it replaced, which tearDown restores.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cocos.lib.JsbBridgeWrapper.ScriptEvent;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.sdk.data.UserAccount;
import com.sf.sdk.ui.activity.EmailAccountActivity;
import com.sf.sdk.ui.activity.LoginActivity;
import com.sf.sdk.ui.activity.SofishAccountActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.account.AccountStore;
import app.sf.launcher.AccountLauncher;
import app.sdk.core.R;
import app.sdk.core.context.SdkContext;
import app.server.api.UserApi;
import h.a.a.config.SdkManager;
import h.a.a.config2.AppConfig;
import sdk.callback.Callback;

/** Every way into and out of an account, from SdkAgent or from the screens as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    final ScriptHost host = new ScriptHost();
    /**
     * Holds the config in effect before loginMode changed it. It stays null when a test never
     * changes the config, so tearDown restores only what was replaced.
     */
    private AppConfig shipped;

    @After
    public void tearDown() {
        // SdkContext is a singleton shared by all tests, so without this a changed loginMode would
        // carry into the next test.
        if (shipped != null) SdkContext.getInstance().setAppConfig(shipped);
        host.close();
    }

    @Test
    public void sdkLoginSilentRefreshOrScreen() throws Exception {
        // The payload's token equals the stored user's nickname field; these tests read the
        // session token from there.
        JsonObject first = payload(host.login());
        UserAccount stored = AccountStore.getLoginUser();
        assertEquals("sf_" + stored.getUserId(), first.get("accountId").getAsString());
        assertEquals(1, first.get("loginType").getAsInt());
        assertEquals(stored.getNickname(), first.get("token").getAsString());

        // A second SdkLogin with a stored login must succeed for the same accountId.
        host.call("SdkLogin");
        assertEquals(first.get("accountId"), payload(host.await("sdkLoginSuccess", 15000)).get("accountId"));
        // Compares against the nickname held by the object read before the call, so a change
        // within 5 s shows a new token was stored.
        assertTrue("token refreshed", host.until(() -> !stored.getNickname().equals(AccountStore.getLoginUser().getNickname()), 5000));
        LoginJobsTest.<UserAccount>call(cb -> UserApi.autoLogin(stored, cb)); // the token the game holds is still accepted

        // With the stored login cleared and loginMode 0, SdkLogin must open the login screen
        // instead.
        AccountStore.clearUser();
        loginMode(0);
        host.call("SdkLogin");
        next(LoginActivity.class);
    }

    @Test
    public void accountLoginRegisterOn1028WrongPassword() throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.accountInput, "player01");
        type(login, R.id.passwordInput, "secret01");
        click(login, R.id.loginButton);
        // An unknown username brings a dialog whose positive button leads on to registration.
        assertTrue("1028 dialog", host.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.messagePositive).performClick();

        // The register form arrives pre-filled with the typed username and password.
        SofishAccountActivity register = next(SofishAccountActivity.class);
        assertEquals("player01", text(register, R.id.accountInput));
        assertEquals("secret01", text(register, R.id.passwordInput));
        ((android.widget.CheckBox) register.findViewById(R.id.agreeCheckBox)).setChecked(true);
        click(register, R.id.submitButton);
        JsonObject made = payload(host.await("sdkLoginSuccess", 15000));
        // A username registration reports loginType 7.
        assertEquals(7, made.get("loginType").getAsInt());
        assertTrue(register.isFinishing());
        assertEquals("player01", AccountStore.getSdkAccount().getAccount());

        host.call("SdkLogout");
        // After SdkLogout the login screen opens again, with the saved username already filled in.
        login = accountForm();
        assertEquals("player01", text(login, R.id.accountInput));
        type(login, R.id.passwordInput, "wrong001");
        click(login, R.id.loginButton);
        // A wrong password gives sdkLoginFail with code 1103 and a toast.
        assertEquals(1103, payload(host.await("sdkLoginFail", 15000)).get("code").getAsInt());
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.passwordInput, "secret01");
        click(login, R.id.loginButton);
        JsonObject again = payload(host.await("sdkLoginSuccess", 15000));
        // The right password gets back the account made above, and the stored token matches the
        // event.
        assertEquals(made.get("accountId"), again.get("accountId"));
        assertTrue(login.isFinishing());
        assertEquals(again.get("token").getAsString(), AccountStore.getLoginUser().getNickname());
    }

    @Test
    public void emailRegisterResetAndLogin() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.registerButton);
        click(login, R.id.emailRegisterView);
        EmailAccountActivity register = next(EmailAccountActivity.class);
        // The address has capitals. Codes are looked up under its lower-case form, while
        // AccountStore keeps the typed case.
        String email = "Mail.User@example.com";
        type(register, R.id.emailView, email);
        type(register, R.id.passwordView, "first001");
        click(register, R.id.resendView);
        // Waits until a code is on record for the address before typing it.
        assertTrue("code sent", host.until(() -> host.server.lastCode(email.toLowerCase()) != null, 10000));
        type(register, R.id.confirmView, host.server.lastCode(email.toLowerCase()));
        click(register, R.id.submitButton);
        JsonObject made = payload(host.await("sdkLoginSuccess", 15000));
        assertEquals(2, made.get("loginType").getAsInt());
        assertEquals(email, AccountStore.getEmailAccount().getAccount());

        // used is the registration code; the reset step waits for a different one so it never
        // types the old code.
        String used = host.server.lastCode(email.toLowerCase());
        host.call("SdkLogout");
        login = accountForm();
        click(login, R.id.registerButton);
        click(login, R.id.forgotPasswordView);
        EmailAccountActivity reset = next(EmailAccountActivity.class);
        type(reset, R.id.emailView, email);
        type(reset, R.id.passwordView, "second01");
        click(reset, R.id.resendView);
        assertTrue("reset code", host.until(() -> !used.equals(host.server.lastCode(email.toLowerCase())), 10000));
        type(reset, R.id.confirmView, host.server.lastCode(email.toLowerCase()));
        click(reset, R.id.submitButton);
        // A finished reset opens the login screen, where the new password must log into the same
        // account.
        login = next(LoginActivity.class);
        assertTrue(reset.isFinishing());
        type(login, R.id.loginEmailView, email);
        type(login, R.id.loginPasswordView, "second01");
        click(login, R.id.loginButton);
        assertEquals(made.get("accountId"), payload(host.await("sdkLoginSuccess", 15000)).get("accountId"));
        assertEquals("second01", AccountStore.getEmailAccount().getPassword());
    }

    static final String MAIL = "keeper@example.com";

    @Test
    public void sdkAccountResetAndFindByEmail() throws Exception {
        // Set-up goes straight through UserApi. It registers keeper01, sends an email code of type
        // "2", then binds MAIL with that code.
        host.init();
        String uid = LoginJobsTest.<UserAccount>call(cb -> UserApi.sofishRegister("keeper01", "oldpass1", null, cb)).getUserId();
        call(cb -> UserApi.sendEmailCode(MAIL, "2", cb));
        LoginJobsTest.<UserAccount>call(cb -> UserApi.bindEmail(uid, MAIL, host.server.lastCode(MAIL), cb));
        // firstCode is the binding code, so waiting for a different one proves the reset step sent
        // its own.
        String firstCode = host.server.lastCode(MAIL);

        AccountLauncher.openSofishReset(host.activity);
        SofishAccountActivity reset = next(SofishAccountActivity.class);
        type(reset, R.id.accountInput, "keeper01");
        type(reset, R.id.emailInput, MAIL);
        click(reset, R.id.submit);
        // Submitting the account and email makes the code step visible, polled for up to 10 s.
        assertTrue("code step", host.until(() -> reset.findViewById(R.id.codeStep).getVisibility() == android.view.View.VISIBLE, 10000));
        click(reset, R.id.sendCode);
        assertTrue(host.until(() -> !firstCode.equals(host.server.lastCode(MAIL)), 10000));
        type(reset, R.id.confirmInput, host.server.lastCode(MAIL));
        type(reset, R.id.passwordInput, "newpass1");
        EditText password = reset.findViewById(R.id.passwordInput); // the eye shows the new password, a second tap hides it
        click(reset, R.id.passwordToggle);
        assertFalse(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        click(reset, R.id.passwordToggle);
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        click(reset, R.id.submit);
        assertTrue("reset done", host.until(reset::isFinishing, 10000));
        // The new password, tried through UserApi, must log into the same user id.
        assertEquals(uid, LoginJobsTest.<UserAccount>call(cb -> UserApi.sofishLogin("keeper01", "newpass1", cb)).getUserId());

        AccountLauncher.openSofishReset(host.activity);
        SofishAccountActivity find = next(SofishAccountActivity.class);
        // switchMode turns the same screen into a lookup by email. The first actionButton tap
        // shows the found username, and the second closes the screen.
        click(find, R.id.switchMode);
        type(find, R.id.findEmailView, MAIL);
        click(find, R.id.actionButton);
        assertTrue("found", host.until(() -> "keeper01".equals(text(find, R.id.accountView)), 10000));
        click(find, R.id.actionButton);
        assertTrue(find.isFinishing());
    }

    @Test
    public void guestChoiceAndSavedAccountSwitch() throws Exception {
        // The first login is a visitor; its accountId is kept for the switch back.
        String visitor = payload(host.login()).get("accountId").getAsString();
        AccountLauncher.openLogin(host.activity);
        LoginActivity choice = next(LoginActivity.class);
        click(choice, R.id.choice_default_secondary_button);
        click(choice, R.id.addAccount);
        // Declining to keep playing as a guest and picking type1PrimaryButton makes a second,
        // different visitor.
        click(choice, R.id.type1PrimaryButton);
        String second = payload(host.await("sdkLoginSuccess", 15000)).get("accountId").getAsString();
        assertNotEquals(visitor, second);
        // Login history is keyed by the bare user id, so the 3-character "sf_" prefix is cut from
        // each accountId; e.g. "sf_123" gives "123".
        assertTrue(AccountStore.getLoginHistory().keySet().containsAll(java.util.Arrays.asList(visitor.substring(3), second.substring(3))));

        AccountLauncher.openLogin(host.activity);
        LoginActivity switcher = next(LoginActivity.class);
        click(switcher, R.id.choice_default_secondary_button); // still a guest: the choice again
        click(switcher, R.id.switcher);
        android.widget.ListView list = null; // the popup the switcher shows: a window of its own
        // Every window is searched for a ListView; the last one shown wins.
        for (android.view.View window : host.windows()) {
            android.widget.ListView found = (android.widget.ListView) ScriptHost.find(window, android.widget.ListView.class::isInstance);
            if (found != null && found.isShown()) list = found;
        }
        assertNotNull("no account popup", list);
        for (int i = 0; i < list.getCount(); i++) {
            // Picks the entry whose "sf_" id matches the first visitor. performItemClick runs the
            // list's item listener even with a null view.
            if (visitor.equals("sf_" + ((UserAccount) list.getItemAtPosition(i)).getUserId())) list.performItemClick(null, i, i);
        }
        click(switcher, R.id.loginButton);
        assertEquals(visitor, payload(host.await("sdkLoginSuccess", 15000)).get("accountId").getAsString());
        assertTrue(switcher.isFinishing());
        assertEquals(visitor, "sf_" + AccountStore.getLoginUser().getUserId());
    }

    @Test
    public void googleAndFacebookLogin() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.type3PrimaryButton);
        // The Google button starts a sign-in for a result, identified by its action and answered
        // with RESULT_OK and the user extras.
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, google.getAction());
        shadowOf(login).receiveResult(google, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-42").putExtra(GoogleSignIn.EXTRA_NAME, "Gina").putExtra(GoogleSignIn.EXTRA_EMAIL, "gina@example.com"));
        JsonObject g = payload(host.await("sdkLoginSuccess", 15000));
        // A Google login reports loginType 3, and this id is expected to be new.
        assertEquals(3, g.get("loginType").getAsInt());
        assertTrue(g.get("isNew").getAsBoolean());

        host.call("SdkLogout");
        login = accountForm();
        click(login, R.id.type4PrimaryButton);
        // The Facebook button starts its own sign-in request, answered the same way with
        // Facebook's extra keys.
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, facebook.getAction());
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "f-7").putExtra(LoginManager.EXTRA_NAME, "Fred"));
        JsonObject f = payload(host.await("sdkLoginSuccess", 15000));
        assertEquals(4, f.get("loginType").getAsInt());
        // A Facebook login reports loginType 4 and gives a different account from the Google one.
        assertNotEquals(g.get("accountId"), f.get("accountId"));
        assertEquals(f.get("token").getAsString(), AccountStore.getLoginUser().getNickname());
    }

    @Test
    public void staleGoogleResultAfterANewFacebookLoginIsDropped() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.type3PrimaryButton);
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // the Google login is now stale
        click(login, R.id.type4PrimaryButton);
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        // The late Google result is delivered first, yet the first success event must be the
        // Facebook login (loginType 4).
        shadowOf(login).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-late"));
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "f-8").putExtra(LoginManager.EXTRA_NAME, "Fay"));
        assertEquals(4, payload(host.await("sdkLoginSuccess", 15000)).get("loginType").getAsInt());
    }

    @Test
    public void sdkLogoutThenNewLogin() {
        JsonObject first = payload(host.login());
        String token = AccountStore.getLoginUser().getNickname();
        // SdkLogout is followed by a new login with no screen, for the same account with a new
        // token; the stored nickname follows it.
        host.call("SdkLogout");
        JsonObject after = payload(host.await("sdkLoginSuccess", 15000));
        assertEquals(first.get("accountId"), after.get("accountId"));
        assertNotEquals(token, after.get("token").getAsString());
        assertEquals(after.get("token").getAsString(), AccountStore.getLoginUser().getNickname());
        assertNotNull(SdkManager.getInstance().getCurrentAccount());
    }

    @Test
    public void formChecksSendNothing() throws Exception {
        LoginActivity login = loginScreen();
        // The event count before the checks; the end compares against it to prove no check reached
        // the script.
        int events = host.events().size();
        // Each row holds the account, the password and the expected toast; together they cover
        // empty and too-short input for both fields.
        String[][] loginChecks = {{"", "x", "Please enter your account."}, {"ab", "x", "The account must be 6 to 20 letters or digits."},
                {"player99", "", "Please enter your password."}, {"player99", "abc", "The password must be 6 to 20 characters."}};
        for (String[] check : loginChecks) {
            type(login, R.id.accountInput, check[0]);
            type(login, R.id.passwordInput, check[1]);
            click(login, R.id.loginButton);
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
        }

        click(login, R.id.registerLink);
        SofishAccountActivity register = next(SofishAccountActivity.class);
        ((android.widget.CheckBox) register.findViewById(R.id.agreeCheckBox)).setChecked(false);
        type(register, R.id.accountInput, "formuser1");
        type(register, R.id.passwordInput, "formpass1");
        click(register, R.id.submitButton);
        assertEquals("Please agree to Terms of Service and Privacy Policy first.", ShadowToast.getTextOfLatestToast());

        // The login screen is still alive under the register screen; registerButton moves it to
        // the email form.
        click(login, R.id.registerButton);
        type(login, R.id.loginEmailView, "");
        click(login, R.id.loginButton);
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
        click(login, R.id.emailRegisterView);
        EmailAccountActivity email = next(EmailAccountActivity.class);
        type(email, R.id.emailView, "not-an-email");
        type(email, R.id.passwordView, "formpass1");
        click(email, R.id.resendView);
        assertEquals("Please enter a valid email.", ShadowToast.getTextOfLatestToast());
        type(email, R.id.emailView, "form@example.com");
        click(email, R.id.submitButton);
        assertEquals("Please enter the verification code.", ShadowToast.getTextOfLatestToast());

        // After 300 ms of idle time, there is no new event and no code for either address.
        host.idle(300);
        assertEquals(events, host.events().size());
        assertNull(host.server.lastCode("not-an-email"));
        assertNull(host.server.lastCode("form@example.com"));
        // formuser1 was never registered: sofishLogin fails with code 1028, found in slot 1 of
        // answer's array. The cast fixes T for the lambda.
        assertEquals(1028, answer((Call<UserAccount>) cb -> UserApi.sofishLogin("formuser1", "formpass1", cb))[1]);
    }

    @Test
    public void switcherPopupFollowsChangedHistory() throws Exception {
        host.login();
        // Registers a new username and logs it in directly, so the history holds a second saved
        // account.
        SdkManager.getInstance().loginWithAccount(LoginJobsTest.<UserAccount>call(cb -> UserApi.sofishRegister("popup" + System.nanoTime() % 100000, "secret01", null, cb)));
        AccountLauncher.openLogin(host.activity);
        // The controller is kept so the screen can be paused and resumed.
        org.robolectric.android.controller.ActivityController<LoginActivity> screen = started(LoginActivity.class);
        click(screen.get(), R.id.switcher);
        // Picking an entry once builds the popup before the history changes.
        popupList().performItemClick(null, 0, 0);
        screen.pause(); // away while another account logs in: the history changes
        // A third account logs in while the screen is paused, changing the saved history.
        SdkManager.getInstance().loginWithAccount(LoginJobsTest.<UserAccount>call(cb -> UserApi.sofishRegister("popup" + System.nanoTime() % 100000, "secret01", null, cb)));
        screen.resume();
        click(screen.get(), R.id.switcher);
        android.widget.ListView list = popupList();
        list.performItemClick(null, 0, 0);
        // After resume, picking the popup's first entry must show that entry's login name in the
        // name field.
        assertEquals(((UserAccount) list.getItemAtPosition(0)).getLoginName(), text(screen.get(), R.id.name));
    }

    /** The account switcher's popup: a window of its own. */
    private android.widget.ListView popupList() {
        // Several windows may hold a ListView; the last one shown wins.
        android.widget.ListView list = null;
        for (android.view.View window : host.windows()) {
            android.widget.ListView found = (android.widget.ListView) ScriptHost.find(window, android.widget.ListView.class::isInstance);
            if (found != null && found.isShown()) list = found;
        }
        assertNotNull("no account popup", list);
        return list;
    }

    @Test
    public void resetScreensLeftWhileAnswerPending() throws Exception {
        host.init();
        String mail = "leaver@example.com";
        String uid = LoginJobsTest.<UserAccount>call(cb -> UserApi.sofishRegister("leaver01", "oldpass1", null, cb)).getUserId();
        call(cb -> UserApi.sendEmailCode(mail, "2", cb));
        LoginJobsTest.<UserAccount>call(cb -> UserApi.bindEmail(uid, mail, host.server.lastCode(mail), cb));

        org.robolectric.android.controller.ActivityController<SofishAccountActivity> reset = resetScreen();
        type(reset.get(), R.id.accountInput, "leaver01");
        type(reset.get(), R.id.emailInput, mail);
        tapAndLeave(reset, R.id.submit); // the bound-email check answers after the screen is gone

        org.robolectric.android.controller.ActivityController<SofishAccountActivity> find = resetScreen();
        click(find.get(), R.id.switchMode);
        type(find.get(), R.id.findEmailView, mail);
        tapAndLeave(find, R.id.actionButton); // the account lookup answers after the screen is gone

        org.robolectric.android.controller.ActivityController<SofishAccountActivity> code = resetScreen();
        type(code.get(), R.id.accountInput, "leaver01");
        type(code.get(), R.id.emailInput, mail);
        click(code.get(), R.id.submit);
        // The code step must appear before sendCode can be tapped.
        assertTrue("code step", host.until(() -> code.get().findViewById(R.id.codeStep).isShown(), 10000));
        tapAndLeave(code, R.id.sendCode); // the emailed code's answer comes after the screen is gone
    }

    private org.robolectric.android.controller.ActivityController<SofishAccountActivity> resetScreen() {
        AccountLauncher.openSofishReset(host.activity);
        return started(SofishAccountActivity.class);
    }

    /** Taps the view, then the user leaves the screen before the main thread handles any answer. */
    private void tapAndLeave(org.robolectric.android.controller.ActivityController<?> screen, int id) {
        // One second of idle clock lets the screen's tap throttle pass, so performClick is not
        // held back.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(screen.get().findViewById(id).performClick());
        // Pause, stop and destroy run before any idle, so the answer reaches only a destroyed
        // screen. The test passes if nothing throws in the following second.
        screen.pause().stop().destroy();
        host.idle(1000);
    }

    // --- helpers ---

    private void loginMode(int mode) throws Exception {
        // Records the config in effect at this call, for tearDown to restore.
        shipped = SdkContext.getInstance().getAppConfig();
        // The new config is built from the current one's JSON with only loginMode replaced.
        JSONObject json = shipped.toJson();
        json.put("loginMode", mode);
        SdkContext.getInstance().setAppConfig(new AppConfig(json));
    }

    /** SdkLogin without auto-login on a device with no stored login: the login screen, at its account form. */
    private LoginActivity loginScreen() throws Exception {
        host.init();
        // Clearing the stored login after init and setting loginMode 0 make SdkLogin show the
        // screen rather than log in silently.
        AccountStore.clearUser();
        loginMode(0);
        host.call("SdkLogin");
        return accountForm();
    }

    /** The login screen just opened; with saved accounts (earlier tests) it shows them first: "add account" leads to the form. */
    private LoginActivity accountForm() {
        LoginActivity login = next(LoginActivity.class);
        // Not asserted: the addAccount button shows only when saved accounts exist.
        host.tap(login, R.id.addAccount);
        return login;
    }

    /** Builds the activity the code started last (checking its class) and lets the tap throttle pass. */
    <T extends Activity> T next(Class<T> type) {
        return started(type).get();
    }

    /** As next, but hands back the screen's controller, for a test that pauses or leaves it. */
    private <T extends Activity> org.robolectric.android.controller.ActivityController<T> started(Class<T> type) {
        host.idle(100);
        // Reads the application's record of started activities and fails unless the next intent
        // targets type; other intents are not skipped.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle through resume, so the views exist before the first tap.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Casts to EditText, so an id of a plain TextView throws ClassCastException.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    void click(Activity screen, int id) {
        // No idle follows the tap here; callers wait afterwards with next, until or await.
        assertTrue("not shown: " + screen.getResources().getResourceEntryName(id), host.tap(screen, id));
    }

    static JsonObject payload(ScriptEvent event) {
        assertNotNull("no event", event);
        // Event args are JSON objects; a non-object arg makes getAsJsonObject throw.
        return JsonParser.parseString(event.arg).getAsJsonObject();
    }

    /**
     * A UserApi call with its callback as the only parameter, so a lambda such as cb ->
     * UserApi.sofishLogin(name, pass, cb) fits.
     */
    interface Call<T> {
        void run(Callback<T> callback);
    }

    /** One UserApi call, waited for: {data, failure code or null}. */
    static <T> Object[] answer(Call<T> request) throws InterruptedException {
        // Slot 0 holds the data on success; slot 1 holds the failure code and stays null on
        // success.
        Object[] result = new Object[2];
        // The latch lets the test thread block until either callback runs; nothing is counted down
        // twice because each path counts once.
        CountDownLatch done = new CountDownLatch(1);
        request.run(new Callback<T>() {
            public void onSuccess(T data) { result[0] = data; done.countDown(); }
            public void onFailure(int code, String message) { result[1] = code; done.countDown(); }
        });
        // Fails if neither callback runs within 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T call(Call<T> request) throws InterruptedException {
        Object[] result = answer(request);
        // Any failure code fails the test here. The unchecked cast is not verified at runtime, so
        // a wrong T shows up where the caller uses the result.
        assertNull(result[1]);
        return (T) result[0];
    }
}
