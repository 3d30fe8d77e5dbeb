/*
 * Abstract androidx fragment base that gives subclasses the host BaseActivity, one slot for a
 * progress dialog and a Refreshable reference. Subclasses supply getLayoutId and bindViews, which
 * onCreateView calls in that order; onDestroy drops the Refreshable.
 */
package ads.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sf.sdk.ui.base.BaseActivity;

import app.dialog.BaseDialog;

public abstract class BaseFragment extends Fragment {

    /**
     * Assigned in onAttach by casting the context, so the hosting activity must be a BaseActivity
     * or the cast throws.
     */
    public BaseActivity activity;

    private BaseDialog dialog;

    protected Refreshable data; // 数据

    protected abstract int getLayoutId();

    protected abstract void bindViews(View root);

    protected void underlineText(TextView v) {
        Paint p = v.getPaint();
        // setFlags replaces every existing paint flag with underline alone; setAntiAlias then adds
        // anti-aliasing back.
        p.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        p.setAntiAlias(true);
    }

    public void setData(Refreshable listener) {
        data = listener;
    }

    protected void showDialog(boolean cancelable) {
        try {
            // Only one dialog is kept: any previous one is dismissed and released before the new
            // one is created.
            if (dialog != null) {
                dismissDialog();
            }
            dialog = new BaseDialog(activity, cancelable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // Released even when the dialog was not showing, so the next showDialog always builds
            // a fresh one.
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showLoading() {
        // Loading dialogs are always cancelable.
        showDialog(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Refreshable so the fragment no longer holds it after destruction.
        data = null;
    }
}
