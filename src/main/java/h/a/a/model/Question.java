/*
 * Parses a questionnaire from JSON into a Question holding its text fields, state, gift flag and
 * an ordered list of Problem entries. Each Problem has its own list of Option entries, and both
 * problems and options take their position in the JSON array as their index. Each Problem lazily
 * owns one Answer, which collects either free text or selected options in a TreeSet sorted by
 * option label. Gift state lives only in memory: markGiftClaimed changes the flag so that
 * isGiftAvailable turns false.
 */
package h.a.a.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question {
    private String qid;
    private String name;
    private String prompt;
    private String content;
    private String notice;
    private String imgUrl;
    private String startTime;
    private String endTime;
    private int state;
    private int gift;
    private String giftId;
    private int num;
    private List<Problem> problems;

    /**
     * Top-level fields use opt reads and fall back to defaults. The nested Problem and Option
     * constructors use getString and getInt, so a missing pid, pname, ptype, choice, qoption or
     * content makes this constructor throw JSONException.
     */
    public Question(JSONObject jsonObject) throws JSONException {
        this.qid = jsonObject.optString("qid");
        this.name = jsonObject.optString("qname");
        this.prompt = jsonObject.optString("prompt");
        this.content = jsonObject.optString("content");
        this.notice = jsonObject.optString("notice");
        this.imgUrl = jsonObject.optString("imgurl");
        this.startTime = jsonObject.optString("qstarttime");
        this.endTime = jsonObject.optString("qendtime");
        this.state = jsonObject.optInt("state");
        this.gift = jsonObject.optInt("isgift");
        this.giftId = jsonObject.optString("giftId");
        this.num = jsonObject.optInt("num");
        JSONArray problems = jsonObject.optJSONArray("problemResultVOList");
        // problems stays null when the array is absent or empty, which is why hasProblems and
        // isPending check for null.
        if (problems != null && problems.length() > 0) {
            int n = problems.length();
            this.problems = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                this.problems.add(new Problem(i, problems.getJSONObject(i)));
            }
        }
    }

    public String getContent() {
        return content;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getQid() {
        return qid;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getPrompt() {
        return prompt;
    }

    public List<Problem> getProblems() {
        return problems;
    }

    public void markGiftClaimed() {
        // isGiftAvailable requires the flag to equal 1, so after this call it returns false even
        // though giftId is still set.
        gift = 2;
    }

    public boolean isGiftAvailable() {
        // True only when the flag is 1 and giftId is non-empty; a flag of 1 with no gift id
        // reports no gift.
        return gift == 1 && !TextUtils.isEmpty(giftId);
    }

    public boolean hasProblems() {
        return problems != null && !problems.isEmpty();
    }

    public boolean isPending() {
        // Requires state 0 and at least one problem. isFinished is true only for state 1, so any
        // other state is neither pending nor finished.
        return state == 0 && problems != null && !problems.isEmpty();
    }

    public boolean isFinished() {
        return state == 1;
    }

    public static class Option implements Comparable<Option> {
        private int index;
        private String option;
        private String content;
        private int elseFlag;

        public Option(int index, JSONObject jsonObject) throws JSONException {
            this.index = index;
            this.option = jsonObject.getString("qoption");
            this.content = jsonObject.getString("content");
            this.elseFlag = jsonObject.optInt("iselse");
        }

        public int getIndex() {
            return index;
        }

        @Override
        public int compareTo(Option option) {
            // Compares only the option labels. In the TreeSet of Answer, two options with the same
            // label therefore count as one, even if their index or content differ. If either label
            // is null the result is 0, which also makes them equal there.
            if (this.option != null && option.option != null) {
                return this.option.compareTo(option.option);
            }
            return 0;
        }

        public String getOption() {
            return option;
        }

        public boolean isElse() {
            return elseFlag == 1;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || Option.class != object.getClass()) {
                return false;
            }
            Option other = (Option) object;
            return index == other.index
                    && elseFlag == other.elseFlag
                    && Objects.equals(option, other.option)
                    && Objects.equals(content, other.content);
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, keeping the two consistent.
            return Objects.hash(index, option, content, elseFlag);
        }

        @NonNull
        @Override
        public String toString() {
            // Returns the content text, not the option label.
            return content;
        }
    }

    public static class Answer {
        private String id;
        private Set<Option> options;
        private String text;
        private boolean choice;

        public Answer(String id, boolean choice) {
            this.id = id;
            this.choice = choice;
        }

        public String getId() {
            return id;
        }

        public void addOption(Option option) {
            if (options == null) {
                // The set is created on the first add and keeps options sorted by label; adding a
                // second option with an existing label leaves the set unchanged.
                options = new TreeSet<>();
            }
            options.add(option);
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void removeOption(Option option) {
            if (options != null) {
                // TreeSet finds the entry via compareTo, so this removes whichever stored option
                // has the same label.
                options.remove(option);
            }
        }

        public Set<Option> getOptions() {
            return options;
        }

        public void replaceOption(Option option) {
            if (options != null) {
                // Clears before adding, so the set ends with exactly one option, as needed for a
                // single choice.
                options.clear();
            }
            addOption(option);
        }

        public boolean hasAnswer() {
            // Text counts only if it has non-whitespace characters; for example, three spaces with
            // no options gives false.
            return (text != null && text.trim().length() > 0) || (options != null && !options.isEmpty());
        }

        public boolean hasElseOption() {
            // True as soon as any selected option has iselse set to 1.
            if (options != null && !options.isEmpty()) {
                for (Option option : options) {
                    if (option.isElse()) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean isChoice() {
            return choice;
        }

    }

    public static class Problem {
        private int index;
        private String problemId;
        private String name;
        private int type;
        private int choice;
        private List<Option> options;
        private Answer answer;

        public Problem(int index, JSONObject jsonObject) throws JSONException {
            this.index = index;
            this.problemId = jsonObject.getString("pid");
            this.name = jsonObject.getString("pname");
            this.type = jsonObject.getInt("ptype");
            this.choice = jsonObject.getInt("choice");
            // options stays null when the array is absent or empty; getOptions then hands back an
            // empty list instead of null.
            JSONArray options = jsonObject.optJSONArray("optionTableResultVOList");
            if (options != null && options.length() > 0) {
                int length = options.length();
                this.options = new ArrayList<>(length);
                for (int i = 0; i < length; i += 1) {
                    this.options.add(new Option(i, options.getJSONObject(i)));
                }
            }
        }

        public Answer getAnswer() {
            if (answer == null) {
                // Created once on the first call and reused. It is a choice answer only when
                // choice is 0 or 1; any other value gives a text answer.
                answer = new Answer(problemId, isSingleChoice() || isMultipleChoice());
            }
            return answer;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public List<Option> getOptions() {
            return options == null ? Collections.emptyList() : options;
        }

        public boolean isRequired() {
            // Required only when ptype is 0; every other ptype value is treated as optional.
            return type == 0;
        }

        public boolean isMultipleChoice() {
            return choice == 1;
        }

        public boolean isSingleChoice() {
            return choice == 0;
        }
    }
}
