package app.server.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cocos.game.ScriptHost;
import com.sf.sdk.data.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.callback.Callback;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    private final ScriptHost host = new ScriptHost().init();

    @After
    public void tearDown() {
        host.close();
    }

    static final class Result<T> implements Callback<T> {
        T value;
        Integer code;

        @Override
        public void onSuccess(T result) {
            value = result;
            code = 0;
        }

        @Override
        public void onFailure(int errorCode, String message) {
            code = errorCode;
        }
    }

    private <T> Result<T> finish(Result<T> result) {
        assertTrue(host.until(() -> result.code != null, 10000));
        return result;
    }

    @Test
    public void signedCallsReachTheServerAndItsRefusalComesBackAsItsCode() {
        String name = "user" + System.nanoTime() % 1000000;
        Result<UserAccount> registered = new Result<>();
        UserApi.sofishRegister(name, "secret123", "", registered);
        finish(registered);
        assertEquals(Integer.valueOf(0), registered.code);

        Result<UserAccount> login = new Result<>();
        UserApi.sofishLogin(name, "secret123", login);
        finish(login);
        assertNotNull(login.value);
        assertEquals(registered.value.getUserId(), login.value.getUserId());

        Result<UserAccount> wrong = new Result<>();
        UserApi.sofishLogin(name, "wrong-pass", wrong);
        finish(wrong);
        assertTrue(wrong.code > 1);
    }
}
