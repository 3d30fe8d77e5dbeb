/*
 * Walks the user through three screens in one dialog that cannot be cancelled, and reports the
 * outcome through StepListener. The step field drives the flow: the action button's handler
 * advances it from 1 to 2 to 3, calls bindStep to redraw, and on step 3 closes with success.
 * initViews runs from onCreate to find the views, attach the handlers and mark the dialog
 * initialized. show resets the step to 1 and rebinds only when the views already exist, because on
 * first display onCreate does that bind. Closing through the close button or the hint reports
 * failure.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ads.fragment.Refreshable;
import app.util.LocaleUtils;
import app.res.ColorIds;
import app.res.StringIds;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import h.a.a.util.ImmersiveHelper;

public class StepDialog extends Dialog {

    /**
     * Current screen, from 1 to 3. Only the action button moves it forward, and only show resets
     * it.
     */
    private int step = 1;
    private StepListener listener;

    private TextView titleView, messageView, linkView, hintView, actionView;
    private CheckBox confirmBox;

    /**
     * Set once the views are found, so show can rebind without touching null views before onCreate
     * has run.
     */
    private boolean initialized = false;

    public StepDialog(@NonNull Context context) {
        super(context, StyleRes.dialog);
    }

    private void initViews(Window window) {
        // With no window the views are never found and initialized stays false, so show never
        // calls bindStep.
        if (window == null) {
            return;
        }

        // for ui
        ImmersiveHelper.setImmersiveUi(window);

        // close button ui
        findViewById(ViewIds.stepClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                close(false);
            }
        });

        titleView = findViewById(ViewIds.stepTitle);
        messageView = findViewById(ViewIds.stepMessage);
        confirmBox = findViewById(ViewIds.stepCheck);
        linkView = findViewById(ViewIds.stepLink);
        hintView = findViewById(ViewIds.stepHint);
        actionView = findViewById(ViewIds.stepAction);

        confirmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // On steps 1 and 2 the checkbox controls whether the action button is enabled.
                // Step 3 leaves the button enabled regardless.
                if (step != 3) {
                    actionView.setEnabled(isChecked);
                }
            }
        });
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                close(false);
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Step 3, or any other value, completes the flow with close(true).
                switch (step) {
                    case 1:
                        step = 2;
                        bindStep();
                        break;
                    case 2:
                        step = 3;
                        bindStep();
                        break;
                    default:
                        close(true);
                        break;
                }
            }
        });

        initialized = true;
        bindStep();
    }

    private void bindStep() {

        Context context = getContext();

        // Each screen starts unchecked. This runs before the step's own setEnabled, so steps 1 and
        // 2 keep the action disabled until the box is ticked again.
        confirmBox.setChecked(false);

        switch (step) {
            case 1:
                actionView.setEnabled(false);
                titleView.setText(context.getString(StringIds.stepOneTitle));
                messageView.setText(context.getString(StringIds.stepOneMessage));
                linkView.setText(context.getString(StringIds.stepAgreement));
                actionView.setText(context.getString(StringIds.stepNext));

                hintView.setVisibility(View.GONE);
                ((ViewGroup) (linkView.getParent())).setVisibility(View.VISIBLE);
                break;
            case 2:
                actionView.setEnabled(false);
                titleView.setText(context.getString(StringIds.stepTwoTitle));
                messageView.setText(context.getString(StringIds.stepTwoMessage));
                linkView.setText(context.getString(StringIds.stepAgreement));
                // bind text
                final String message = context.getString(StringIds.stepTwoLinkFormat);
                final String linkText = context.getString(StringIds.stepTwoLinkText);
                actionView.setText(context.getString(StringIds.stepNext));

                // clickable part, from the link text to the end
                String source = String.format(message, linkText);
                // The formatted text must contain linkText, because the span starts at its index.
                // For example, a format of "Read %s now" with link text "terms" gives "Read terms
                // now" and index 5, so the span covers "terms now", characters 5 to 14.
                int highlightIndex = source.indexOf(linkText);
                final SpannableString spannableString = new SpannableString(source);

                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (listener != null) {
                            listener.onLinkClick();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // link color
                        ds.linkColor = LocaleUtils.getColor(context, ColorIds.colorPrimary);
                        super.updateDrawState(ds);
                    }
                };
                spannableString.setSpan(span, highlightIndex, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                linkView.setText(spannableString);
                // A transparent highlight hides the tap background. LinkMovementMethod is what
                // routes taps to the span's onClick.
                linkView.setHighlightColor(Color.TRANSPARENT);
                linkView.setMovementMethod(LinkMovementMethod.getInstance());

                hintView.setVisibility(View.GONE);
                ((ViewGroup) (linkView.getParent())).setVisibility(View.VISIBLE);
                break;
            case 3:
                actionView.setEnabled(true);
                titleView.setText(context.getString(StringIds.stepThreeTitle));
                messageView.setText(context.getString(StringIds.stepThreeMessage));
                hintView.setText(context.getString(StringIds.stepThreeHint));
                actionView.setText(context.getString(StringIds.stepThreeAction));

                hintView.setVisibility(View.VISIBLE);
                ((ViewGroup) (linkView.getParent())).setVisibility(View.GONE);
                break;
        }
    }

    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses and then calls onClose with the outcome. The outcome is true only from the action
     * button on step 3, and false from the close button or the hint.
     */
    public void close(boolean isSuccess) {

        // dismiss first
        super.dismiss();
        // callback then
        if (listener != null) {
            listener.onClose(isSuccess);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // for ui
        Window window = getWindow();
        // create content
        setContentView(LayoutRes.dialogStep);
        initViews(window);

        // base
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // reset step
        step = 1;
        if (initialized) {
            bindStep();
        }

        // super then
        super.show();
    }

    public interface StepListener extends Refreshable {

        public void onClose(boolean confirmed);

        public void onLinkClick();
    }
}
