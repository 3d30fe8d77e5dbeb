/*
 * Shows a prompt that cannot be cancelled, with a close button, an exit button and up to two text
 * links. showAction stores the listener and both texts on a new instance before show, because
 * onCreate reads them when it binds the buttons on first display. The close button dismisses the
 * dialog and then calls the listener. The exit button finishes the host Activity and ends the
 * process. Each text link passes its text to AccountLauncher.openWebView with a fixed localized
 * title.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sf.launcher.AccountLauncher;
import app.res.StringIds;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import h.a.a.util.ImmersiveHelper;

public class ActionDialog extends Dialog {

    private ActionListener listener;
    private String primaryText, secondaryText;

    public ActionDialog(@NonNull Context context) {
        super(context, StyleRes.dialog);
    }

    /**
     * Dismisses first and notifies second, so the listener runs after the dialog has started
     * closing. With a null listener this only dismisses.
     */
    private void dismissAndNotify() {

        dismiss();
        if (listener != null) {
            listener.onAction();
        }
    }

    public static void showAction(Activity activity, String primaryText, String secondaryText, ActionListener listener) {
        // init first
        ActionDialog dialog = new ActionDialog(activity);
        dialog.listener = listener;
        dialog.primaryText = primaryText;
        dialog.secondaryText = secondaryText;
        // With no listener the dialog is set up but never shown, so callers must pass a listener
        // to display it.
        if (listener == null) {
            return;
        }
        // show then
        dialog.show();
    }

    @SuppressLint("NewApi")
    private void bindButtons(Window window) {
        if (window == null) {
            return;
        }

        // The dialog's context wraps the one it was built on in its theme. The exit button
        // finishes that base context as an Activity, so the dialog must be built on an Activity,
        // as showAction does.
        final Context dialogContext = getContext();

        // for ui
        ImmersiveHelper.setImmersiveUi(window);

        // close
        TextView close = findViewById(ViewIds.actionClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismissAndNotify();
            }
        });

        // exit
        TextView exitAction = findViewById(ViewIds.actionExit);
        exitAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((Activity) ((ContextWrapper) dialogContext).getBaseContext()).finish();
                // Runs after finish(), so the whole process ends and not just the Activity. The
                // listener is not called on this path.
                System.exit(0);
            }
        });

        TextView primary = window.findViewById(ViewIds.actionPrimary);
        primary.setClickable(true);
        // Empty or null text hides the link. Its click handler is still attached, but a gone view
        // receives no taps.
        if (TextUtils.isEmpty(primaryText)) {
            primary.setVisibility(View.GONE);
        }
        primary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored text goes to openWebView as its third argument, and the localized
                // primary title goes as its second.
                AccountLauncher.openWebView(dialogContext, dialogContext.getString(StringIds.actionPrimaryTitle), primaryText);
            }
        });

        TextView secondary = window.findViewById(ViewIds.actionSecondary);
        secondary.setClickable(true);
        if (TextUtils.isEmpty(secondaryText)) {
            secondary.setVisibility(View.GONE);
        }
        secondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AccountLauncher.openWebView(dialogContext, dialogContext.getString(StringIds.actionSecondaryTitle), secondaryText);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create content
        setContentView(LayoutRes.dialogAction);
        // Back presses and outside taps cannot close it, so only the close button, which notifies
        // the listener, or the exit button ends the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // event
        bindButtons(getWindow());
    }

    public interface ActionListener {

        public void onAction();
    }
}
