/*
 * Fetches a questionnaire and submits a user's answers to it. getQuestionnaire reads the "data"
 * object into a Question. answerQuestionnaire first turns each answer into a JSON object: choice
 * answers carry their joined option texts, and other answers carry their text as memo. It then
 * posts the whole list with the player's role and server fields. A null role, or an empty role
 * field, is sent as an empty string, except roleLevel, which defaults to "0".
 */
package app.server.api;

import android.text.TextUtils;

import com.sf.sdk.data.RoleInfo;

import h.a.a.model.Question;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.api.ApiCallback;
import sdk.api.ApiCall;
import sdk.callback.Callback;

public class QuestionnaireApi {
    public static void getQuestionnaire(String uid, String qid, final Callback<Question> callback) {
        new ApiCall.Builder("/server/questionnaire/getQuestionnaire")
                .addParam("uid", uid)
                .addParam("qid", qid)
                .build()
                .getAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONObject data = json.optJSONObject("data");
                // A missing "data" object is reported as failure -2 with a null message.
                if (data == null) {
                    callback.onFailure(-2, null);
                } else {
                    callback.onSuccess(new Question(data));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public static void answerQuestionnaire(String uid, String qid, String qname, List<Question.Answer> answers, RoleInfo role, final Callback<Object> callback) {
        // Each answer becomes one element of the "optionlist" array, keyed by "pid" from the
        // answer id.
        JSONArray arr = new JSONArray();
        for (Question.Answer answer : answers) {
            // The try wraps one answer at a time, so a JSONException only drops that answer. The
            // remaining answers are still sent.
            try {
                JSONObject json = new JSONObject();
                // putOpt skips a null key or value, so an answer with a null id or null text
                // simply omits that field.
                json.putOpt("pid", answer.getId());
                // Choice answers send their chosen options. Other answers send only their text
                // as memo.
                if (answer.isChoice()) {
                    Set<Question.Option> options = answer.getOptions();
                    if (options != null && !options.isEmpty()) {
                        List<String> strings = new ArrayList<>();
                        for (Question.Option option : options) {
                            strings.add(option.getOption());
                            // An "else" option carries the free-text answer as memo.
                            if (option.isElse()) {
                                // If several options are marked as "else", each one overwrites
                                // "iselse" and "memo", so the last one iterated wins.
                                json.putOpt("iselse", option.getOption());
                                json.putOpt("memo", answer.getText());
                            }
                        }
                        // The option texts are joined with commas, for example options "A" and "B"
                        // give "A,B". Their order follows the Set's iteration order.
                        json.putOpt("qoption", TextUtils.join(",", strings));
                    } else {
                        // A choice answer with no options still sends qoption as "".
                        json.putOpt("qoption", "");
                    }
                } else {
                    json.putOpt("memo", answer.getText());
                }
                arr.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The answers travel as one JSON string in "optionlist", alongside the questionnaire id
        // and name.
        new ApiCall.Builder("/server/questionnaire/answer")
                .addParam("uid", uid)
                .addParam("qid", qid)
                .addParam("qname", qname)
                .addParam("optionlist", arr.toString())
                .addParam("roleID", role == null || TextUtils.isEmpty(role.getRoleId()) ? "" : role.getRoleId())
                .addParam("roleName", role == null || TextUtils.isEmpty(role.getRoleName()) ? "" : role.getRoleName())
                .addParam("roleLevel", role == null || TextUtils.isEmpty(role.getRoleLevel()) ? "0" : role.getRoleLevel())
                .addParam("serverID", role == null || TextUtils.isEmpty(role.getServerId()) ? "" : role.getServerId())
                .addParam("serverName", role == null || TextUtils.isEmpty(role.getServerName()) ? "" : role.getServerName())
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                // The response body is ignored, and success is reported with a null value.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
