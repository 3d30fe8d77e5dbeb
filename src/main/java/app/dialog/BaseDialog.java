/*
 * A plain dialog that shows the base layout. It uses the full-screen style by default, or the
 * normal dialog style when built with fullScreen false.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.res.LayoutRes;
import app.res.StyleRes;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, true);
    }

    public BaseDialog(Context context, boolean fullScreen) {
        super(context, fullScreen ? StyleRes.dialogFullScreen : StyleRes.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create content
        setContentView(LayoutRes.dialogBase);
    }
}
