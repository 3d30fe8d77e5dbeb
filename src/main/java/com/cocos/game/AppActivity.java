/*
 * Hosts the game and bridges script calls to the native SDK. onCreate registers one script event
 * listener per name in ENTRIES, and each event decodes its argument and dispatches to the matching
 * SdkAgent method. Activity results and destruction are forwarded to SdkAgent, and the listeners
 * are removed on destroy.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.Gson;

/**
 * The game's activity, host side only: each script call named after an SdkAgent entry is passed
 * on to SdkAgent with the script's arguments (a JSON array of strings), and the activity results
 * and destruction are forwarded.
 */
public class AppActivity extends AppCompatActivity {

    /**
     * Each name here also needs a case in call's switch; a name without one is registered but does
     * nothing when fired.
     */
    static final String[] ENTRIES = {"SdkInit", "SdkLogin", "SdkLogout", "SdkUserCenter", "SdkQuestionnaire",
            "SdkOpenQuestionnaire", "SdkScorePop", "SdkLog", "StartPayment", "GetShopItems", "ShowRewardAd",
            "SdkAdDebug", "SdkExit"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        for (final String entry : ENTRIES) {
            // The lambda captures the loop's entry, so each listener knows which name fired.
            bridge.addScriptEventListener(entry, arg -> call(entry, arg));
        }
    }

    private void call(String entry, String arg) {
        // A null or blank argument becomes an empty array; anything else must be a JSON array of
        // strings, such as ["a","b"].
        String[] args = arg == null || arg.trim().isEmpty() ? new String[0] : new Gson().fromJson(arg, String[].class);
        switch (entry) {
            case "SdkInit": SdkAgent.SdkInit(this); break;
            case "SdkLogin": SdkAgent.SdkLogin(this); break;
            case "SdkLogout": SdkAgent.SdkLogout(this); break;
            case "SdkUserCenter": SdkAgent.SdkUserCenter(this); break;
            case "SdkQuestionnaire": SdkAgent.SdkQuestionnaire(this); break;
            case "SdkOpenQuestionnaire": SdkAgent.SdkOpenQuestionnaire(this); break;
            // The second argument is optional and defaults to "".
            case "SdkScorePop": SdkAgent.SdkScorePop(this, args[0], args.length > 1 ? args[1] : ""); break;
            case "SdkLog": SdkAgent.SdkLog(this, args); break;
            case "StartPayment": SdkAgent.StartPayment(this, args); break;
            case "GetShopItems": SdkAgent.GetShopItems(this); break;
            case "ShowRewardAd": SdkAgent.ShowRewardAd(this); break;
            case "SdkAdDebug": SdkAgent.SdkAdDebug(this); break;
            case "SdkExit": SdkAgent.SdkExit(this); break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkAgent.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // SdkAgent is told first, then the bridge listeners are dropped so no later script call
        // reaches this destroyed activity.
        SdkAgent.OnDestroy(this);
        JsbBridgeWrapper.getInstance().removeAllListeners();
        super.onDestroy();
    }
}
