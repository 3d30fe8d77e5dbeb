/*
 * Runs a questionnaire screen that moves between three panels: an intro, a list of problems to
 * answer, and a result panel that may offer a gift. onResume finds the account and questionnaire
 * id, and it loads the questionnaire when none is held or the id has changed; the loaded state
 * then picks the intro or the result panel. The start button shows the list, whose adapter writes
 * each edit and choice into the problem's Answer object. Submit gathers those answers, sends them
 * and shows the result. Network callbacks switch to the main thread before touching views.
 */
package app.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sdk.data.RoleInfo;
import com.sf.sdk.data.UserAccount;
import com.sf.sdk.ui.widget.InnerListView;

import ads.fragment.BaseClickFragment;
import ads.fragment.Refreshable;
import app.res.StringIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.server.api.GiftApi;
import app.server.api.QuestionnaireApi;
import app.util.CallThrottle;
import app.util.KeyboardUtils;
import app.util.LocaleUtils;
import h.a.a.config.SdkManager;
import h.a.a.model.Question;
import h.a.a.model.QuestionConfig;
import app.sdk.core.context.SdkContext;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class QuestionFragment extends BaseClickFragment {
    /**
     * Cleared in onDestroy, and every call site checks it for null.
     */
    private QuestionFragment.OnQuestionListener listener;
    /**
     * Read again on every onResume. When it is null, load, submit and claim only show the
     * not-logged-in toast.
     */
    private UserAccount account;
    /**
     * Filled from the SDK's questionnaire config on resume only while it is empty, so an id once
     * set is kept for this fragment.
     */
    private String questionId;
    /**
     * The current questionnaire. It is null before loading finishes, after onDestroy, and when the
     * server returns none.
     */
    private Question question;
    /**
     * Reused across submit taps: it is allocated on the first tap, cleared on later ones, then
     * filled in problem order.
     */
    private List<Question.Answer> answers;

    public QuestionFragment() {
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_question;
    }

    @Override
    protected void bindViews(View root) {
        root.findViewById(ViewIds.question_start_button).setOnClickListener(this);
        root.findViewById(ViewIds.question_submit_button).setOnClickListener(this);
        root.findViewById(ViewIds.question_result_button).setOnClickListener(this);
    }

    public void setListener(QuestionFragment.OnQuestionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Throttled taps are dropped before any branch runs.
        if(!CallThrottle.shouldThrottle(id)) {
            if(id == ViewIds.close_button) {
                if(this.listener != null) {
                    this.listener.onClose();
                }
            } else if(id == ViewIds.question_start_button) {
                this.showOptions();
            } else if(id == ViewIds.question_submit_button) {
                // Submit does nothing when no questionnaire is loaded or the questionnaire has no
                // problems.
                if(this.question != null && this.question.hasProblems()) {
                    List<Question.Problem> problems = this.question.getProblems();
                    if(this.answers == null) {
                        this.answers = new ArrayList<>(problems.size());
                    } else {
                        this.answers.clear();
                    }

                    // Example: with problem 1 required and answered, problem 2 optional and empty,
                    // and problem 3 required and empty, the list holds the first two answers when
                    // the toast shows, and nothing is sent.
                    for(Question.Problem problem : problems) {
                        Question.Answer answer = problem.getAnswer();
                        // A required problem without an answer stops the whole submit with a
                        // toast. The list is left partly filled until the next tap clears it.
                        if(problem.isRequired() && !answer.hasAnswer()) {
                            LocaleUtils.showToast(this.getContext(), this.getString(StringIds.question_required_missing));
                            return;
                        }

                        // Optional problems are added even with no answer, so after a full pass
                        // the list has one entry per problem.
                        this.answers.add(answer);
                    }

                    // Reached only after every problem has passed the required check.
                    this.submitAnswers();
                }
            } else if(id == ViewIds.question_result_button) {
                // One button serves both result states: showResultView labels it receive-gift when
                // a gift is available and confirm otherwise.
                if(this.question != null && this.question.isGiftAvailable()) {
                    this.claimReward();
                } else if(this.listener != null) {
                    this.listener.refresh();
                }
            }

        }
    }

    /**
     * Calls getProblems without a null check, so it relies on a questionnaire being loaded when
     * the start button is tapped. A fresh adapter is built on each tap.
     */
    private void showOptions() {
        View root = this.getView();
        // Each panel method returns silently when the fragment has no view, which can happen when
        // a callback lands after the view is gone.
        if(root != null) {
            root.findViewById(ViewIds.question_intro_layout).setVisibility(View.GONE);
            root.findViewById(ViewIds.question_list_layout).setVisibility(View.VISIBLE);
            root.findViewById(ViewIds.question_result_layout).setVisibility(View.GONE);
            InnerListView listView = root.findViewById(ViewIds.question_list_view);
            QuestionFragment.OptionAdapter adapter = new QuestionFragment.OptionAdapter(this.question.getProblems());
            listView.setAdapter(adapter);
        }
    }

    /**
     * Shows only the intro layout with the question's name, notice and image. With no image URL the
     * image is hidden.
     */
    private void showIntroView() {
        View root = this.getView();
        if(root != null) {
            root.findViewById(ViewIds.question_intro_layout).setVisibility(View.VISIBLE);
            root.findViewById(ViewIds.question_list_layout).setVisibility(View.GONE);
            root.findViewById(ViewIds.question_result_layout).setVisibility(View.GONE);
            TextView nameView = root.findViewById(ViewIds.question_intro_title);
            TextView noticeView = root.findViewById(ViewIds.question_intro_notice);
            ImageView imageView = root.findViewById(ViewIds.question_intro_image);
            nameView.setText(this.question.getName());
            String imageUrl = this.question.getImageUrl();
            Editable notice = new SpannableStringBuilder(this.question.getNotice());
            noticeView.setText(notice);
            if(TextUtils.isEmpty(imageUrl)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // Example: a path such as "img/a.png" does not start with http, so the image host
                // is put in front of it. Any URL starting with "http", which also covers "https",
                // is used as it is.
                if(!imageUrl.startsWith("https") && !imageUrl.startsWith("http")) {
                    // relative image paths are resolved against the configured resource host
                    imageUrl = SdkContext.getInstance().getServerUrls().getImgUrl() + imageUrl;
                }

                SdkManager.getInstance().getImageLoader().display(imageView, imageUrl);
            }

        }
    }

    /**
     * Routing: a null or finished questionnaire goes to the result panel with the unavailable
     * text, a pending one goes to the intro, and any other state goes to the result panel, which
     * then shows the gift or the content.
     */
    private void onQuestionLoaded(Question question) {
        this.question = question;
        if(question == null || question.isFinished()) {
            this.showResultView();
        } else if(question.isPending()) {
            this.showIntroView();
        } else {
            this.showResultView();
        }

    }

    /**
     * Shows a loading dialog until the server answers. Both callbacks move to the main thread,
     * dismiss the dialog, and then change panels.
     */
    private void loadQuestion() {
        if(this.account == null) {
            LocaleUtils.showToast(this.activity, this.getString(StringIds.account_not_logged_in));
        } else {
            this.showLoading();
            QuestionnaireApi.getQuestionnaire(this.account.getUserId(), this.questionId, new Callback<Question>() {
                @Override
                public void onSuccess(final Question question) {
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            QuestionFragment.this.dismissDialog();
                            QuestionFragment.this.onQuestionLoaded(question);
                        }
                    });
                }

                @Override
                public void onFailure(int code, final String message) {
                    SdkLogger.info("SFSDK", "The question config query failed. code:" + code + "; message:" + message);
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            QuestionFragment.this.dismissDialog();
                            LocaleUtils.showToast(QuestionFragment.this.activity, message);
                            // Falls back to the result panel, which reflects whatever
                            // questionnaire is still held, or shows the unavailable text when none
                            // is held.
                            QuestionFragment.this.showResultView();
                        }
                    });
                }
            });
        }
    }

    /**
     * Fills the result panel from the current questionnaire state each time it is called, so it
     * can redraw after a submit or a claim.
     */
    private void showResultView() {
        View root = this.getView();
        if(root != null) {
            root.findViewById(ViewIds.question_intro_layout).setVisibility(View.GONE);
            root.findViewById(ViewIds.question_list_layout).setVisibility(View.GONE);
            root.findViewById(ViewIds.question_result_layout).setVisibility(View.VISIBLE);
            TextView titleView = root.findViewById(ViewIds.question_result_title);
            TextView messageView = root.findViewById(ViewIds.question_result_message);
            ViewGroup giftView = root.findViewById(ViewIds.question_gift_layout);
            Button actionButton = root.findViewById(ViewIds.question_result_button);
            // Example: a loaded, unfinished questionnaire with a gift shows its prompt, the gift
            // area and a receive-gift button. Without a gift it shows its content and a confirm
            // button.
            if(this.question != null && !this.question.isFinished()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(this.question.getName());
                if(this.question.isGiftAvailable()) {
                    messageView.setText(this.question.getPrompt());
                    actionButton.setText(this.getString(StringIds.question_receive_gift));
                    giftView.setVisibility(View.VISIBLE);
                } else {
                    messageView.setText(this.question.getContent());
                    actionButton.setText(this.getString(StringIds.question_confirm));
                    giftView.setVisibility(View.GONE);
                    // The float config is refreshed whenever the panel shows with no gift to
                    // offer, in both branches.
                    SdkManager.getInstance().refreshFloatConfig();
                }
            } else {
                // With no questionnaire the title is hidden rather than left with stale text.
                if(this.question == null) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(this.question.getName());
                }

                giftView.setVisibility(View.GONE);
                messageView.setText(this.getString(StringIds.question_unavailable));
                actionButton.setText(this.getString(StringIds.question_confirm));
                SdkManager.getInstance().refreshFloatConfig();
            }

        }
    }

    /**
     * Reads getGiftId without a null check. The result button reaches this method only after
     * isGiftAvailable returned true on a non-null questionnaire.
     */
    private void claimReward() {
        if(this.account == null) {
            LocaleUtils.showToast(this.activity, this.getString(StringIds.account_not_logged_in));
        } else {
            this.showLoading();
            // Held here, because onDestroy drops the field when the user leaves before the answer.
            final Question question = this.question;
            GiftApi.receiveGift(this.account.getUserId(), this.question.getGiftId(), new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            QuestionFragment.this.dismissDialog();
                            LocaleUtils.showToast(QuestionFragment.this.activity, StringIds.gift_receive_success);
                            // The gift is marked claimed before redrawing, so showResultView sees
                            // the updated question state.
                            question.markGiftClaimed();
                            QuestionFragment.this.showResultView();
                        }
                    });
                }

                @Override
                public void onFailure(int code, final String message) {
                    SdkLogger.error("SFSDK", "The gift receive failed. code:" + code + "; message:" + message);
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            QuestionFragment.this.dismissDialog();
                            // An empty server message falls back to the generic failure string.
                            // The panel is left as it is, so the user can tap again.
                            if(TextUtils.isEmpty(message)) {
                                LocaleUtils.showToast(QuestionFragment.this.activity, StringIds.gift_receive_failed);
                            } else {
                                LocaleUtils.showToast(QuestionFragment.this.activity, message);
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the answers collected in onClick together with the current game role data. On success
     * it redraws the result panel; on failure it only shows a toast and leaves the list open for
     * another try.
     */
    private void submitAnswers() {
        if(this.account == null) {
            LocaleUtils.showToast(this.activity, this.getString(StringIds.account_not_logged_in));
        } else {
            this.showLoading();
            RoleInfo role = SdkManager.getInstance().getGameRoleData();
            // Requires this.question to be non-null, and onClick calls this method only inside its
            // null check.
            QuestionnaireApi.answerQuestionnaire(this.account.getUserId(), this.question.getQid(), this.question.getName(), this.answers, role, new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    SdkLogger.info("SFSDK", "The question answers submit successfully.");
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            QuestionFragment.this.dismissDialog();
                            QuestionFragment.this.showResultView();
                        }
                    });
                }

                @Override
                public void onFailure(int code, final String message) {
                    SdkLogger.error("SFSDK", "The question answers submit failed. code:" + code + "; message:" + message);
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            QuestionFragment.this.dismissDialog();
                            LocaleUtils.showToast(QuestionFragment.this.activity, message);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are dropped here. A pending callback that later redraws finds no view
        // and returns.
        this.listener = null;
        this.question = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The account is read again on every resume, so a login or logout in between is picked up.
        this.account = SdkManager.getInstance().getCurrentAccount();
        if(TextUtils.isEmpty(this.questionId)) {
            QuestionConfig question = SdkContext.getInstance().getQuestionConfig();
            if(question != null) {
                this.questionId = question.getQuestionId();
            }
        }

        // Reloads when nothing is held or when the held questionnaire's id differs, for example a
        // held "q1" while questionId is now "q2". Resuming with the same id keeps the current
        // panel and answers.
        if(this.question == null || !TextUtils.equals(this.questionId, this.question.getQid())) {
            this.loadQuestion();
        }

    }

    /**
     * Rows are recycled by the ListView, while per-row state lives in each Problem's Answer. So
     * bind redraws a recycled row from the model, and getItemId simply returns the position.
     */
    private static class OptionAdapter extends BaseAdapter {
        private final List<Question.Problem> options;

        public OptionAdapter(List<Question.Problem> options) {
            this.options = options;
        }

        @Override
        public Question.Problem getItem(int position) {
            return this.options.get(position);
        }

        @Override
        public int getCount() {
            return this.options.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Question.Problem item = this.getItem(position);
            QuestionFragment.OptionAdapter.OptionViewHolder viewHolder;
            LayoutInflater inflater;
            // A new row is inflated only when none is offered for reuse. The holder is kept in the
            // view's tag, so recycled rows skip the view lookups.
            if(convertView == null) {
                inflater = LayoutInflater.from(context);
                convertView = LayoutInflater.from(context).inflate(LayoutRes.item_question_problem, parent, false);
                viewHolder = new QuestionFragment.OptionAdapter.OptionViewHolder(convertView, inflater);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (QuestionFragment.OptionAdapter.OptionViewHolder)convertView.getTag();
            }

            viewHolder.bind(item);
            return convertView;
        }

        /**
         * Each holder has one watcher, pointed at whichever problem the holder last bound, so
         * typed text lands in that problem's answer.
         */
        private static class AnswerWatcher implements TextWatcher {
            private Question.Problem option;

            public void bindOption(Question.Problem problem) {
                this.option = problem;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Overwrites the answer text with the full field content on every change.
                this.option.getAnswer().setText(s.toString());
            }
        }

        private static class OptionViewHolder {
            final Context context;
            final View itemView;
            final LayoutInflater inflater;
            final TextView questionText;
            final LinearLayout optionsContainer;
            final QuestionFragment.OptionAdapter.AnswerWatcher watcher;
            /**
             * Problem index of the input last touched in this holder, or -1 when none has been
             * touched.
             */
            private int selectedIndex = -1;

            private OptionViewHolder(View itemView, LayoutInflater inflater) {
                this.context = itemView.getContext();
                this.itemView = itemView;
                this.inflater = inflater;
                this.questionText = itemView.findViewById(ViewIds.problem_title_text);
                this.optionsContainer = itemView.findViewById(ViewIds.problem_answer_container);
                this.watcher = new QuestionFragment.OptionAdapter.AnswerWatcher();
            }

            @SuppressLint({"DefaultLocale", "ClickableViewAccessibility"})
            void bind(final Question.Problem problem) {
                // The container is emptied and rebuilt on each bind, so the input and option list
                // are fresh views for every problem shown.
                this.optionsContainer.removeAllViews();
                String name;
                if(problem.isRequired()) {
                    // the leading asterisk marks the question and is drawn in red
                    name = String.format(Locale.US, "*%d. %s", problem.getIndex() + 1, problem.getName());
                    SpannableString styledName = new SpannableString(name);
                    styledName.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    this.questionText.setText(styledName);
                } else {
                    name = String.format(Locale.US, "%d. %s", problem.getIndex() + 1, problem.getName());
                    this.questionText.setText(name);
                }

                final Question.Answer answer = problem.getAnswer();
                final EditText editText;
                // Problems that are neither single nor multiple choice get only a free-text input,
                // filled from the saved answer text.
                if(!problem.isSingleChoice() && !problem.isMultipleChoice()) {
                    this.inflater.inflate(LayoutRes.layout_question_answer_input, this.optionsContainer, true);
                    editText = this.optionsContainer.findViewById(ViewIds.problem_answer_edit);
                    editText.setText(answer.getText());
                } else {
                    this.inflater.inflate(LayoutRes.layout_question_option_list, this.optionsContainer, true);
                    // Choice problems also get a text input, which stays hidden until an else
                    // option is part of the answer.
                    this.inflater.inflate(LayoutRes.layout_question_answer_input, this.optionsContainer, true);
                    InnerListView listView = this.optionsContainer.findViewById(ViewIds.problem_option_list);
                    editText = this.optionsContainer.findViewById(ViewIds.problem_answer_edit);
                    editText.setVisibility(View.GONE);
                    final List<Question.Option> options = problem.getOptions();
                    // Single-choice problems: each click replaces the chosen option.
                    // The other type uses multiple choice, where the row's checked state decides
                    // add or remove.
                    if(problem.isSingleChoice()) {
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        listView.setAdapter(new ArrayAdapter(this.context, LayoutRes.item_question_option_single, ViewIds.problem_option_text, options));
                    } else {
                        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        listView.setAdapter(new ArrayAdapter(this.context, LayoutRes.item_question_option_multiple, ViewIds.problem_option_text, options));
                    }

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            final Question.Option option = options.get(position);
                            final CheckedTextView textView = view.findViewById(ViewIds.problem_option_text);
                            if(problem.isSingleChoice()) {
                                answer.replaceOption(option);
                            } else if(textView.isChecked()) {
                                answer.addOption(option);
                            } else {
                                answer.removeOption(option);
                            }

                            // After every click the input follows the answer: it is visible while
                            // the answer holds an else option.
                            if(answer.hasElseOption()) {
                                editText.setVisibility(View.VISIBLE);
                            } else {
                                editText.setVisibility(View.GONE);
                            }

                            // After 100 ms the input gets focus and the keyboard when the clicked
                            // option is checked and is the else option; otherwise focus and
                            // keyboard are dropped. The holder's context must be an Activity, as
                            // the cast requires.
                            OptionViewHolder.this.itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(textView.isChecked() && option.isElse()) {
                                        editText.requestFocus();
                                        editText.setSelection(editText.length());
                                        KeyboardUtils.showKeyboard((Activity)OptionViewHolder.this.context);
                                    } else {
                                        editText.clearFocus();
                                        KeyboardUtils.hideKeyboard((Activity)OptionViewHolder.this.context, null);
                                    }

                                }
                            }, 100L);
                        }
                    });
                    // Restores saved choices, using each option's index as its list position. An
                    // else option also restores the saved text and shows the input.
                    Set<Question.Option> checked = answer.getOptions();
                    if(checked != null && !checked.isEmpty()) {
                        for(Question.Option option : checked) {
                            listView.setItemChecked(option.getIndex(), true);
                            if(option.isElse()) {
                                editText.setText(answer.getText());
                                editText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // The watcher is rebound to this problem before being attached. The remove call
                // keeps it from being registered twice on the same view.
                this.watcher.bindOption(problem);
                editText.removeTextChangedListener(this.watcher);
                editText.addTextChangedListener(this.watcher);
                // The tag carries the problem index for the touch listener below.
                editText.setTag(problem.getIndex());
                // Restores focus and puts the cursor at the end when this holder's last touched
                // input belongs to the problem being bound.
                if(this.selectedIndex == problem.getIndex()) {
                    editText.requestFocus();
                    editText.setSelection(editText.length());
                } else if(this.selectedIndex != -1) {
                    // A holder whose touched input now shows another problem clears its focus and
                    // hides the keyboard. Rows never touched leave the keyboard to the row in use.
                    editText.clearFocus();
                    KeyboardUtils.hideKeyboard((Activity)this.context, null);
                }

                // remember which row's input was touched so focus survives view recycling
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(v.getTag() != null && v.getTag() instanceof Integer) {
                            OptionViewHolder.this.selectedIndex = (Integer)v.getTag();
                        }

                        // Returning false lets the EditText handle the touch as usual.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Refresh comes from Refreshable and is used by the result button when there is no gift.
     * onClose is called for the close button.
     */
    public interface OnQuestionListener extends Refreshable {
        void onClose();
    }
}
