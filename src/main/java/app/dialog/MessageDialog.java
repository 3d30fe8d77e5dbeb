/*
 * Shows a title, a height-limited body and confirm, cancel and close buttons, and reports the
 * choice through MessageListener. Callers set the listener and confirm text, then call show or
 * showWithOptions. The options are stored in fields that onCreate reads, and Dialog runs onCreate
 * only on the first show. Later calls therefore change closeOnAction, which is read at click time,
 * but not cancelability or whether the cancel button is visible. A global-layout listener caps the
 * body container's height so it fits the screen.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import app.util.DensityUtil;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import h.a.a.util.ImmersiveHelper;

public class MessageDialog extends Dialog {

    private MessageListener listener;
    private final CharSequence bodyText;
    private final CharSequence titleText;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private boolean cancelable;
    private boolean closeOnAction;

    public MessageDialog(Context context, CharSequence body) {
        this(context, null, body);
    }

    public MessageDialog(Context context, CharSequence title, CharSequence body) {
        super(context, StyleRes.dialog);
        this.titleText = title;
        this.bodyText = body;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * Ignored while the dialog is showing, so the stored options cannot change under a visible
     * dialog. It calls super.show directly, because this class's show() routes back here.
     */
    public void showWithOptions(boolean cancelable, boolean closeOnAction) {

        if (isShowing()) {
            return;
        }

        this.cancelable = cancelable;
        this.closeOnAction = closeOnAction;

        // super
        super.show();
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is printed and swallowed, so the click handlers below
        // still reach the listener after dismiss.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // for ui
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        ImmersiveHelper.setImmersiveUi(window);

        // create content
        setContentView(LayoutRes.dialogMessage);
        setCancelable(cancelable);
        // to false, dont close by touch
        setCanceledOnTouchOutside(false);
        // This fires only on back presses when the dialog is cancelable, because dismiss does not
        // trigger the cancel listener. The buttons below call onCancel themselves, so each choice
        // is reported once.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // bind
        final TextView titleView = window.findViewById(ViewIds.messageTitle);
        // An empty title keeps the layout's own title text.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        final TextView bodyView = window.findViewById(ViewIds.messageBody);
        bodyView.setText(bodyText);
        // for height
        final ViewGroup bodyParent = (ViewGroup) bodyView.getParent();
        bodyParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Resources resources = getContext().getResources();
                int actualHeight = bodyView.getMeasuredHeight();
                // Worked case: on a screen 2000 pixels tall where 120 dp comes to 360 px,
                // maxHeight is 1800 - 360 = 1440. A body measuring 1600 is capped to 1440, while a
                // body measuring 900 inside a shorter parent grows the parent to 900.
                int maxHeight = (int) (resources.getDisplayMetrics().heightPixels * 0.9f - DensityUtil.dpToPx(resources, 120.0f));
                ViewGroup.LayoutParams params = bodyParent.getLayoutParams();
                int oldHeight = params.height;
                if (actualHeight > maxHeight) {
                    params.height = maxHeight;
                } else if (bodyParent.getMeasuredHeight() < actualHeight) {
                    params.height = actualHeight;
                }
                // Only a changed height is laid out again, so the listener does not loop.
                if (params.height != oldHeight) bodyParent.setLayoutParams(params);
            }
        });

        // close button
        window.findViewById(ViewIds.messageClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The close button always dismisses and reports onCancel, whatever closeOnAction
                // is.
                dismiss();
                // do action
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        TextView negative = window.findViewById(ViewIds.messageNegative);
        if (!TextUtils.isEmpty(cancelText)) {
            negative.setText(cancelText);
        }

        TextView positive = window.findViewById(ViewIds.messagePositive);
        if (!TextUtils.isEmpty(confirmText)) {
            positive.setText(confirmText);
        }

        // A dialog that is not cancelable hides the cancel button, leaving confirm and close as
        // the only choices.
        if (cancelable) {
            negative.setVisibility(View.VISIBLE);
        } else {
            negative.setVisibility(View.GONE);
        }

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (closeOnAction) {
                    dismiss();
                }
                // do action
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With closeOnAction false, the dialog stays up after a choice and the caller must
                // dismiss it.
                if (closeOnAction) {
                    dismiss();
                }

                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    @Override
    public void show() {
        // Plain show makes the dialog cancelable and closes it on any button choice.
        showWithOptions(true, true);
    }

    public interface MessageListener {

        public void onConfirm();

        public void onCancel();
    }
}
