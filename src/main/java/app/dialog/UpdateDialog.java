/*
 * Shows a version-update prompt built from one VersionInfo. onCreate sets the layout and makes the
 * dialog non-cancellable, then bindViews fills in the title and wires the buttons. Cancel
 * dismisses the dialog. Confirm calls openUpdateUrl, which opens the URL in a browser or shows a
 * toast when the URL is empty. When isForceUpdate() is true, no control in the dialog closes it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.LocaleUtils;
import h.a.a.config2.AppConfig.VersionInfo;
import app.res.StringIds;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import h.a.a.util.AppUtils;
import h.a.a.util.ImmersiveHelper;

/**
 * Update dialog for one VersionInfo. A forced update hides the cancel button, leaving confirm as
 * the only control.
 */
public class UpdateDialog extends Dialog {

    private final VersionInfo data;

    public UpdateDialog(@NonNull Context context, VersionInfo data) {
        super(context, StyleRes.dialog);
        this.data = data;
    }

    /**
     * With an empty URL it shows a toast and returns. Otherwise it opens the URL in a browser.
     * Either way the dialog stays open.
     */
    private void openUpdateUrl() {

        final Context context = getContext();
        // data is used without a null check, so it must be non-null.
        if (TextUtils.isEmpty(data.getUrl())) {

            LocaleUtils.showToast(context, context.getString(StringIds.updateUrlEmpty));
            return;
        }

        AppUtils.openUrlInBrowser(context, data.getUrl());
    }

    /**
     * The activity is the dialog's context, so its window must still be valid when show() runs.
     */
    public static void showUpdate(Activity activity, VersionInfo data) {
        UpdateDialog dialog = new UpdateDialog(activity, data);
        dialog.show();
    }

    private void bindViews(Window window) {
        // With no window nothing is bound, so the title keeps its layout text and neither button
        // gets a listener.
        if (window == null) {
            return;
        }

        final Context context = getContext();

        // for ui
        ImmersiveHelper.setImmersiveUi(window);

        // These lookups only work after setContentView in onCreate. On a layout without these ids
        // they return null, and the setText or setVisibility calls below throw.
        TextView title = findViewById(ViewIds.updateTitle);
        // Both title formats take the version name as their only argument.
        title.setText(data.isForceUpdate() ? String.format(context.getString(StringIds.updateForceTitle), data.getVersionName()) :
                String.format(context.getString(StringIds.updateTitle), data.getVersionName()));

        TextView left = findViewById(ViewIds.updateCancel);
        TextView right = findViewById(ViewIds.updateConfirm);

        if (!data.isForceUpdate()) {
            left.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
        }

        // close
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        // open the url
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openUpdateUrl();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create content
        setContentView(LayoutRes.dialogCopy);
        // Not cancellable, so during a forced update the back key cannot close the dialog either.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // TYPE_APPLICATION makes this an ordinary application window attached to the owning
        // activity.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // event
        bindViews(getWindow());
    }
}
