/*
 * Robolectric tests that drive the SDK's account screens through the game's script calls on a
 * ScriptHost, then check each activity the app starts by building it from the started intent and
 * tapping its views. The tests share one path: a call or tap starts an activity, next() takes its
 * intent from the application's started-activity queue, and open() checks the class and builds the
 * activity. Each test first calls init or login on the host, because the account, orders and
 * questionnaire all depend on a session. Every test runs with its own temporary device uid, and
 * the previous uid is put back afterwards. tap() waits past a 500 ms click throttle first, so taps
 * in a row are not dropped.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.sdk.core.R;
import app.sdk.core.context.SdkContext;
import app.dialog.MessageDialog;
import app.server.api.OrderApi;
import app.util.DeviceUtils;
import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.OrderResult;
import com.sf.sdk.data.UserAccount;
import com.sf.sdk.ui.activity.ContactActivity;
import com.sf.sdk.ui.activity.LinkActivity;
import com.sf.sdk.ui.activity.LoginActivity;
import com.sf.sdk.ui.activity.UserCenter1Activity;
import com.sf.sdk.ui.activity.UserCenter2Activity;
import com.sf.sdk.ui.widget.floating.FloatMenuView;
import com.sf.sdk.ui.widget.floating.FloatWindow;
import h.a.a.config.SdkManager;
import h.a.a.config2.AppConfig;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sdk.callback.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host, and tearDown
     * closes it.
     */
    private final ScriptHost host = new ScriptHost();

    /**
     * Holds the temp uid that was set before this test, so tearDown can put it back.
     */
    private String deviceUid;

    @After
    public void tearDown() {
        host.close();
        // Runs after host.close(), so the earlier uid is back in place before the next test's
        // freshDevice reads it.
        DeviceUtils.setTempUid(deviceUid);
    }

    /** A fresh device: its own visitor account on the stand-in. */
    @Before
    public void freshDevice() {
        deviceUid = DeviceUtils.getTempUid();
        // System.nanoTime() gives each test a different uid, so no test finds the account of an
        // earlier one.
        DeviceUtils.setTempUid("uc-" + System.nanoTime());
    }

    /**
     * Null when nobody is logged in, which is what loggedOut asserts. Callers that use getUserId()
     * or getLoginName() need a login first.
     */
    private static UserAccount account() { return SdkManager.getInstance().getCurrentAccount(); }

    /** SdkLogout with auto-login off (the game's logout handler logs straight back in otherwise). */
    private void loggedOut() throws Exception {
        // init must run before the config is read, because the shipped AppConfig is copied from
        // the SdkContext.
        host.init();
        AppConfig shipped = SdkContext.getInstance().getAppConfig();
        JSONObject json = shipped.toJson();
        // The JSON copy gets loginMode 0, so the shipped object itself is left as it was and can
        // be put back.
        json.put("loginMode", 0);
        SdkContext.getInstance().setAppConfig(new AppConfig(json));
        try {
            host.call("SdkLogout");
            host.idle(50);
        } finally {
            // This is in finally, so the shipped config comes back even when the logout call
            // throws, and later steps and tests run with the real loginMode.
            SdkContext.getInstance().setAppConfig(shipped);
        }
        // Drops one intent the logout may have started, so the caller's next next() only sees
        // activities started after this point.
        next();
        assertNull(account());
    }

    /** Past CallThrottle's 500 ms, then a tap, then the looper and workers run a little. */
    private void tap(View v) {
        // 600 ms is more than the 500 ms throttle window, so a tap that comes right after another
        // one or after open() is not swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Rows built with a null parent are not attached, so isShown() is false for them and
        // detached views are let through. performClick() is false when no click listener is set,
        // so that also fails the assert.
        assertTrue("not clickable: " + v, (v.isShown() || !v.isAttachedToWindow()) && v.performClick());
        host.idle(30);
    }

    private void tap(Activity a, int id) { tap(a.findViewById(id)); }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // getNextStartedActivity() removes the intent it returns and gives null when nothing was
        // started, which fails here with "nothing started".
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The activity is built from the app's own intent and is not launched by Robolectric. The
        // 600 ms idle first keeps its own first taps out of the throttle window.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was ever copied, getPrimaryClip() is null and the test fails with an
        // exception rather than an assert.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Row i of a list, built by its adapter as the list would (its listeners act on that row's data). */
    private static View row(Activity a, int listId, int i) {
        ListView list = a.findViewById(listId);
        // A null convertView makes the adapter inflate a new row on every call, so each call
        // returns a new view bound to the data at that moment. Code that needs the current state
        // calls row() again.
        return list.getAdapter().getView(i, null, list);
    }

    private static int rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        // -1 means the list has no adapter yet, which keeps it apart from a list loaded with 0
        // rows while until() is polling.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static View withText(View v, String text) {
        // Only a TextView whose whole text equals the given string matches. A substring does not
        // count.
        return ScriptHost.find(v, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
    }

    private void createOrders(int n) {
        AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < n; i++) {
            OrderInfo order = new OrderInfo();
            order.setProductId("gems_100");
            order.setServerName("S" + i);
            // Orders are named S0 to S(n-1), in the order they are created.
            OrderApi.createOrder(order, account().getUserId(), new Callback<OrderResult>() {
                @Override public void onSuccess(OrderResult o) { done.incrementAndGet(); }
                // A failure adds 1000, so done can never again equal the expected count, and the
                // until below fails instead of going on with too few orders.
                @Override public void onFailure(int code, String msg) { done.addAndGet(1000); }
            });
            int count = i + 1;
            // Each order is awaited before the next one is sent, so the server gets them in
            // sequence. For n = 11 the newest is S10.
            assertTrue(host.until(() -> done.get() == count, 5000));
        }
    }

    private static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

    /**
     * Throws rather than asserting when the id is missing (null) or is not a TextView.
     */
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** Job 1: SdkUserCenter opens the screen the config names; without a login it opens the logged-out centre. */
    @Test
    public void userCenterOpensAsConfigured() throws Exception {
        loggedOut();
        // Clears any intent still queued, so the next next() reads the start made by
        // SdkUserCenter.
        next();
        host.call("SdkUserCenter");
        host.idle(50);
        UserCenter1Activity one = open(UserCenter1Activity.class, next());
        assertTrue(one.findViewById(R.id.loginButton).isShown());
        // With no login the centre shows the login button and no tab indicator. After login the
        // same screen shows the indicator.
        assertFalse(one.findViewById(R.id.tabIndicator).isShown());

        host.login();
        host.call("SdkUserCenter");
        host.idle(50);
        assertTrue(open(UserCenter1Activity.class, next()).findViewById(R.id.tabIndicator).isShown());
    }

    /** Job 3: UserCenter1's logged-out page offers login; logged in it offers community, service, link, switch and deletion. */
    @Test
    public void userCenter1Views() throws Exception {
        loggedOut();
        // Built directly with no intent, because only the page's login state matters here.
        UserCenter1Activity out = Robolectric.buildActivity(UserCenter1Activity.class).setup().get();
        // The link button is absent from the logged-out layout, not just hidden.
        assertNull(out.findViewById(R.id.linkAccountButton));
        tap(out, R.id.loginButton);
        open(LoginActivity.class, next());

        host.login();
        UserCenter1Activity in = Robolectric.buildActivity(UserCenter1Activity.class).setup().get();
        // The logged-in page may fill in after creation, so the looper runs before its views are
        // checked.
        host.idle(50);
        assertFalse(in.findViewById(R.id.loginButton).isShown());
        tap(in, R.id.rechargeButton);
        ContactActivity community = open(ContactActivity.class, next());
        assertTrue(community.findViewById(R.id.discordButton).isShown());
        tap(community, R.id.discordButton);
        // A community button starts a view intent whose data ends in the page name.
        assertTrue(next().getDataString().endsWith("/page/discord"));
        tap(community, R.id.closeButton);
        assertTrue(community.isFinishing());

        tap(in, R.id.userCenterButton);
        assertEquals("sf.action.service", open(ContactActivity.class, next()).getIntent().getStringExtra("sf.extra.action"));
        tap(in, R.id.linkAccountButton);
        open(LinkActivity.class, next());
        tap(in, R.id.accountActionButton);
        open(LoginActivity.class, next());
        tap(in, R.id.cancelAccountButton);
        // Account deletion asks in a MessageDialog and does not start an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(in, R.id.closeButton);
        assertTrue(in.isFinishing());
    }

    /** Job 2: UserCenter2's tabs and pages against the server's data, and each page's title button. */
    @Test
    public void userCenter2Pages() throws Exception {
        host.login();
        // 11 orders are one more than a page of 10, so the record list gets a second page holding
        // one row.
        createOrders(11);
        UserCenter2Activity uc = open(UserCenter2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenter2Activity.class).putExtra("sf.extra.action", "account"));
        assertEquals(account().getLoginName(), text(uc, R.id.userName));
        for (int tab : new int[]{R.id.accountTab, R.id.newsTab, R.id.packTab, R.id.supportTab}) assertTrue(uc.findViewById(tab).isShown());
        tap(uc, R.id.policyRow);
        ContactActivity terms = open(ContactActivity.class, next());
        tap(terms, R.id.termsLink);
        assertNotNull(next());
        // On the terms page the view with id retry closes the page.
        tap(terms, R.id.retry);
        assertTrue(terms.isFinishing());
        tap(uc, R.id.linkRow);
        open(LinkActivity.class, next());

        tap(uc, R.id.newsTab); // news: list, detail, back to the list, back to the account tab
        // The news list loads from the server, so the test waits until both items are there.
        assertTrue(host.until(() -> rows(uc, R.id.newsList) == 2, 5000));
        assertTrue(text(row(uc, R.id.newsList, 0), R.id.newsItemTitle).endsWith("Welcome"));
        // A tap on row 1 opens that item's detail in the same activity.
        tap(row(uc, R.id.newsList, 1));
        assertEquals("Maintenance", text(uc, R.id.newsTitle));
        assertTrue(text(uc, R.id.newsContent).startsWith("Servers restart"));
        tap(uc, R.id.newsBackButton);
        assertTrue(uc.findViewById(R.id.newsList).isShown());
        tap(row(uc, R.id.newsList, 0));
        // titleClose goes back one level: from the detail to the list here, then from the list to
        // the account tab.
        tap(uc, R.id.titleClose);
        assertTrue(uc.findViewById(R.id.newsList).isShown());
        tap(uc, R.id.titleClose);
        assertTrue(uc.findViewById(R.id.walletRow).isShown());

        tap(uc, R.id.packTab); // gifts: redeem hands out a code, the code dialog copies it
        assertTrue(host.until(() -> rows(uc, R.id.giftList) == 2, 5000));
        TextView redeem = row(uc, R.id.giftList, 0).findViewById(R.id.giftActionButton);
        assertEquals("Redeem", redeem.getText().toString());
        // The click comes right after a fresh row() and the tab tap, so the wait ends on the toast
        // that comes back after the claim.
        redeem.performClick();
        assertTrue(host.until(() -> "Gift received.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        host.idle(100);
        // The row is built again because the claimed gift now binds its button as "Copy code".
        TextView copy = row(uc, R.id.giftList, 0).findViewById(R.id.giftActionButton);
        assertEquals("Copy code", copy.getText().toString());
        tap(copy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = text(dialog.getWindow().getDecorView(), R.id.detailsCode);
        assertTrue(code, code.startsWith("Code: GIFT-"));
        dialog.findViewById(R.id.detailsCopy).performClick();
        // substring(6) drops the 6 characters of "Code: ", so the clipboard must hold only the
        // "GIFT-..." code.
        assertEquals(code.substring(6), clip());
        dialog.findViewById(R.id.detailsClose).performClick();
        tap(uc, R.id.titleClose);
        assertTrue(uc.findViewById(R.id.walletRow).isShown());

        tap(uc, R.id.supportTab); // social links and customer service with its FAQ tree
        tap(uc, R.id.social_twitter);
        assertTrue(next().getDataString().endsWith("/page/twitter"));
        // Facebook is not one of the links this app offers, so its button stays hidden.
        assertFalse(uc.findViewById(R.id.social_facebook).isShown());
        tap(uc, R.id.social_user_center);
        ContactActivity service = open(ContactActivity.class, next());
        assertTrue(host.until(() -> withText(service.getWindow().getDecorView(), "Account") != null, 5000));
        View node = withText(service.getWindow().getDecorView(), "Account");
        while (!node.hasOnClickListeners()) node = (View) node.getParent();
        tap(node);
        // The child question appears right after the tap, with no server wait.
        assertNotNull(withText(service.getWindow().getDecorView(), "I cannot log in")); // opened below the node
        assertNotNull(withText(service.findViewById(R.id.treeContainer), "Questions about your account")); // the answer row below the tree
        tap(service, R.id.urlButton);
        assertTrue(next().getDataString().contains("/page/support"));
        // On the service page the view with id refreshButton closes the page.
        tap(service, R.id.refreshButton);
        assertTrue(service.isFinishing());
        tap(uc, R.id.titleClose);
        assertTrue(uc.findViewById(R.id.walletRow).isShown());

        tap(uc, R.id.walletRow); // order records: newest first, 10 a page
        assertTrue(host.until(() -> rows(uc, R.id.recordList) == 10, 5000));
        // The records come newest first, so row 0 of the first page is S10, the last order
        // created.
        assertEquals("S10", text(row(uc, R.id.recordList, 0), R.id.orderAmount));
        tap(uc, R.id.nextPageButton);
        assertTrue(host.until(() -> rows(uc, R.id.recordList) == 1, 5000));
        View last = row(uc, R.id.recordList, 0);
        // The second page holds only S0, the oldest of the 11.
        assertEquals("S0", text(last, R.id.orderAmount));
        last.findViewById(R.id.orderAction).performClick();
        // The row's action copies the order's name to the clipboard.
        assertEquals(text(last, R.id.orderName), clip());
        // On the last page the next-page button is disabled.
        assertFalse(uc.findViewById(R.id.nextPageButton).isEnabled());
        tap(uc, R.id.titleClose);
        // On the account tab titleClose has no level left to go back to, so it finishes the
        // activity.
        assertTrue(uc.isFinishing());
    }

    /** Job 2, the FAQ tree: a long press opens a topic (its row marked shown) and is not taken for a tap as well. */
    @Test
    public void faqLongPress() {
        host.init();
        next();
        // Opens the service page straight from the launcher, with no login, so only the FAQ is
        // tested.
        app.sf.launcher.AccountLauncher.openService(host.activity);
        ContactActivity service = open(ContactActivity.class, next());
        View decor = service.getWindow().getDecorView();
        // 300 ms is past the 200 ms delay before the FAQ fetch starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the screen fetches the FAQ 200 ms after it opens
        assertTrue(host.until(() -> withText(decor, "Payments") != null, 5000));
        // The first topic, Payments, starts out selected.
        assertTrue(withText(decor, "Payments").isSelected());
        View node = withText(decor, "Payments");
        while (!node.hasOnClickListeners()) node = (View) node.getParent();
        // The tree's row count is taken before the press, to compare after it.
        int rows = rows(service, R.id.treeContainer);
        long t = android.os.SystemClock.uptimeMillis();
        // ACTION_DOWN and ACTION_UP are sent by hand, so the press can be held past the long-press
        // timeout, which a performClick cannot do.
        node.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the timeout plus 200 ms lets the long-press callback run while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        node.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        host.idle(100);
        assertTrue(withText(decor, "I paid but got no items").isShown());
        // The same row count shows that the release did not also run a click, which would have
        // changed the tree again.
        assertEquals(rows, rows(service, R.id.treeContainer));
    }

    /** Job 4: the questionnaire's availability, its page, the required-answer rule, submit and the gift. */
    @Test
    public void questionnaire() {
        // Clearing the config makes login fetch it again, so the test waits for the questionnaire
        // config before it calls the script.
        SdkContext.getInstance().setQuestionConfig(null); // as in a fresh process
        host.login();
        assertTrue(host.until(() -> SdkContext.getInstance().getQuestionConfig() != null, 5000));
        host.call("SdkQuestionnaire");
        assertEquals("{\"result\":\"true\"}", host.await("sdkQuestionnaireResult", 5000).arg);
        // Clears the queue so that the next intent is the one SdkOpenQuestionnaire starts.
        next();
        host.call("SdkOpenQuestionnaire");
        host.idle(50);
        Intent intent = next();
        assertEquals("question", intent.getStringExtra("sf.extra.action"));
        UserCenter2Activity uc = open(UserCenter2Activity.class, intent);
        // the layout shows the intro with a placeholder title from the start: wait for the server's survey name
        assertTrue("survey loaded", host.until(() -> uc.findViewById(R.id.question_intro_title) != null && "Player survey".equals(text(uc, R.id.question_intro_title)), 5000));
        assertTrue(uc.findViewById(R.id.question_intro_layout).isShown());
        tap(uc, R.id.question_start_button);
        tap(uc, R.id.question_submit_button);
        // Submitting with a required answer empty only shows a toast and sends nothing. The assert
        // that follows checks the server holds no answer.
        assertEquals("Please answer all required questions.", ShadowToast.getTextOfLatestToast());
        assertNull(host.server.answer(account().getUserId(), "1"));
        ListView problems = uc.findViewById(R.id.question_list_view);
        // Touching the field and showing the keyboard, then asking for a layout, makes the list
        // bind its rows again, as a real keyboard would. The keyboard has to stay up through that.
        EditText typed = problems.getChildAt(1).findViewById(R.id.problem_answer_edit); // touched, the keyboard up: the relayout binds rows again
        typed.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager) uc.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(typed, 0);
        problems.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("keyboard kept", shadowOf(keyboard).isSoftInputVisible());
        ((EditText) problems.getChildAt(1).findViewById(R.id.problem_answer_edit)).setText("More maps");
        tap(uc, R.id.question_submit_button);
        assertTrue(host.until(() -> host.server.answer(account().getUserId(), "1") != null, 5000));
        assertTrue(host.server.answer(account().getUserId(), "1").contains("More maps"));
        assertTrue(host.until(() -> uc.findViewById(R.id.question_gift_layout).isShown(), 5000));
        while (host.await("sdkQuestionnaireResult", 0) != null) ; // answers of the login's own window query
        tap(uc, R.id.question_result_button);
        assertTrue(host.until(() -> "Gift received.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // no gift left: the game is told the questionnaire is gone, then the fresh window config answers the same
        assertEquals("{\"result\":\"false\"}", host.await("sdkQuestionnaireResult", 5000).arg);
        // The second false comes from the window config that is loaded again after the claim.
        assertEquals("{\"result\":\"false\"}", host.await("sdkQuestionnaireResult", 5000).arg);
        tap(uc, R.id.titleClose);
        assertTrue(uc.isFinishing());
    }

    /** Job 4: the user leaves the questionnaire while its gift is being claimed. */
    @Test
    public void questionnaireLeftWhileGiftClaimed() {
        SdkContext.getInstance().setQuestionConfig(null); // as in a fresh process
        host.login();
        assertTrue(host.until(() -> SdkContext.getInstance().getQuestionConfig() != null, 5000));
        org.robolectric.android.controller.ActivityController<UserCenter2Activity> page = Robolectric.buildActivity(UserCenter2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenter2Activity.class).putExtra("sf.extra.action", "question")).setup();
        UserCenter2Activity uc = page.get();
        assertTrue(host.until(() -> uc.findViewById(R.id.question_intro_title) != null && "Player survey".equals(text(uc, R.id.question_intro_title)), 5000));
        tap(uc, R.id.question_start_button);
        ((EditText) ((ListView) uc.findViewById(R.id.question_list_view)).getChildAt(1).findViewById(R.id.problem_answer_edit)).setText("Less grind");
        tap(uc, R.id.question_submit_button);
        assertTrue(host.until(() -> uc.findViewById(R.id.question_gift_layout).isShown(), 5000));
        // Waits past the throttle window so the click that follows is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A bare performClick, not tap, because tap runs the looper and workers afterwards and the
        // claim could be answered before the page is gone.
        assertTrue(uc.findViewById(R.id.question_result_button).performClick());
        page.pause().stop().destroy(); // gone before the server's answer is handled
        // The claim still finishes and its toast still shows after the activity is destroyed.
        assertTrue(host.until(() -> "Gift received.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
    }

    /** Job 5: after login the welcome banner names the account; the floating button opens its menu, each item its page. */
    @Test
    public void floatMenu() {
        host.login();
        host.idle(100);
        View banner = withText(host.activity.getWindow().getDecorView(), "Welcome back, " + account().getLoginName());
        assertNotNull(banner);
        FloatWindow window = null;
        // The floating button is found among the host's window views. If there are several, the
        // last one wins.
        for (View v : host.windows()) if (v instanceof FloatWindow) window = (FloatWindow) v;
        assertNotNull("no floating button", window);
        tap(window.findViewById(R.id.menuButtonId));
        GridView grid = null;
        // Only a menu view that is shown counts, so a menu that was added earlier and is now
        // hidden is skipped.
        for (View v : host.windows()) if (v instanceof FloatMenuView && v.isShown()) grid = v.findViewById(R.id.gridViewId);
        assertNotNull("no menu", grid);
        android.view.WindowManager.LayoutParams menuAt = (android.view.WindowManager.LayoutParams) grid.getRootView().getLayoutParams();
        // The menu's window gravity must match the button's, so both are placed from the same
        // side.
        assertEquals("the menu opens beside the button", window.getWl().gravity, menuAt.gravity);
        // keys[i] is the action that grid item i must start, and shows[i] is a view its page must
        // show.
        String[] keys = {"account", "news", "pack", "question", "support"};
        int[] shows = {R.id.walletRow, R.id.newsList, R.id.giftList, R.id.question_intro_layout, R.id.social_twitter};
        assertEquals(keys.length, grid.getAdapter().getCount());
        // Clears the queue so that every next() in the loop reads the start made by that item.
        next();
        for (int i = 0; i < keys.length; i++) {
            // Items are built from the same grid adapter each time through the loop.
            View item = grid.getAdapter().getView(i, null, grid);
            tap(item.findViewById(R.id.dialogMenuItem));
            Intent intent = next();
            assertEquals(keys[i], intent.getStringExtra("sf.extra.action"));
            UserCenter2Activity page = open(UserCenter2Activity.class, intent);
            int id = shows[i];
            assertTrue(keys[i], host.until(() -> page.findViewById(id) != null && page.findViewById(id).isShown(), 5000));
            // The floating button is tapped again before the next item is taken.
            tap(window.findViewById(R.id.menuButtonId));
        }
    }

    /** Job 2: a centre whose first tab selection was throttled comes back, after rotation, on the account tab. */
    @Test
    public void userCenter2RestoresWithoutAnEntryTab() {
        host.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenter2Activity.class).putExtra("sf.extra.action", "account");
        // open() idles 600 ms before it builds, so the build below happens inside the 500 ms
        // window that the first build starts.
        open(UserCenter2Activity.class, intent);
        // Setting up inside that window means this centre's first tab selection is throttled, so
        // it has no entry tab.
        org.robolectric.android.controller.ActivityController<UserCenter2Activity> again = Robolectric.buildActivity(UserCenter2Activity.class, intent).setup(); // within 500 ms: no tab selected
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // recreate() destroys the activity and builds it again from saved state. The account tab
        // must still come up then.
        again.recreate();
        assertTrue(host.until(() -> again.get().findViewById(R.id.walletRow) != null && again.get().findViewById(R.id.walletRow).isShown(), 5000));
    }

    /** Job 5: with the floating button dragged to the right edge, its menu opens to the button's left. */
    @Test
    public void floatMenuOpensLeftOfARightSideButton() {
        host.login();
        host.idle(100);
        FloatWindow window = null;
        for (View v : host.windows()) if (v instanceof FloatWindow) window = (FloatWindow) v;
        // x = 10000 is past any screen width, so the button ends up on the right edge.
        window.moveTo(10000, 0, false);
        assertFalse(window.isOnLeftSide());
        tap(window.findViewById(R.id.menuButtonId));
        View menu = null;
        for (View v : host.windows()) if (v instanceof FloatMenuView && v.isShown()) menu = v;
        // The menu's x is less than the button's, so it opens to the button's left.
        assertTrue(((android.view.WindowManager.LayoutParams) menu.getLayoutParams()).x < window.getWl().x);
    }
}
