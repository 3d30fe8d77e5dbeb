/*
 * Shows the name, description and code of one GiftCode and lets the user copy the code. The
 * GiftCode is held from construction. onCreate sets up the window, inflates the layout, and then
 * bindDetails fills the views and attaches the close and copy handlers.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.LocaleUtils;
import h.a.a.model.GiftCode;
import app.res.StringIds;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import h.a.a.util.AppUtils;
import h.a.a.util.ImmersiveHelper;

public class DetailsDialog extends Dialog {

    private final GiftCode details;

    public DetailsDialog(@NonNull Context context, GiftCode giftCode) {
        super(context, StyleRes.dialog);
        this.details = giftCode;
    }

    private void bindDetails() {
        // close
        findViewById(ViewIds.detailsClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        // A null GiftCode leaves only the close button working. The text views keep whatever the
        // layout defines, and no copy handler is set.
        if (details == null) {
            return;
        }

        final TextView giftName = findViewById(ViewIds.detailsName);
        final TextView description = findViewById(ViewIds.detailsDescription);
        final TextView code = findViewById(ViewIds.detailsCode);

        giftName.setText(details.getGiftName());
        description.setText(details.getDescription());
        // The code is inserted into the localized format string, so that string needs one
        // placeholder for it.
        code.setText(String.format(getContext().getString(StringIds.giftCodeFormat), details.getCode()));

        // copy
        findViewById(ViewIds.detailsCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toast appears only when copyToClipboard reports success.
                if (AppUtils.copyToClipboard(getContext(), details.getCode())) {
                    // toast
                    LocaleUtils.showToast(getContext(), getContext().getString(StringIds.copySuccess));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // for ui
        final Window window = getWindow();
        // Without a window, nothing is inflated or bound and the dialog stays empty.
        if (window == null) {
            return;
        }
        ImmersiveHelper.setImmersiveUi(window);
        // create content
        setContentView(LayoutRes.dialogDetails);
        // Back dismisses it, but taps outside do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // event
        bindDetails();
    }
}
