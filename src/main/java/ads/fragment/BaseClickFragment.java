/*
 * Base for screens with a title bar: onCreateView inflates the subclass layout, sends back and
 * close clicks to the subclass's onClick, sizes the title bar by orientation and then calls
 * bindViews.
 */
package ads.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ViewIds;
import app.util.DensityUtil;
import h.a.a.util.AppUtils;

public abstract class BaseClickFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set on every bindClickViews call; true when the activity is in landscape.
     */
    protected boolean compactLayout; // 是否是宽屏布局

    protected void bindClickViews(View root) {
        View backView = root.findViewById(ViewIds.titleBack);
        if (backView != null) backView.setOnClickListener(this);
        View closeView = root.findViewById(ViewIds.titleClose);
        if (closeView != null) closeView.setOnClickListener(this);
        // activity comes from BaseFragment.onAttach, which runs before onCreateView, so it is set
        // here.
        compactLayout = AppUtils.isLandscape(activity);
        View titleBar = root.findViewById(ViewIds.titleBar);
        // Unlike the back and close views, the title bar is not null-checked, so every layout used
        // with this class must contain ViewIds.titleBar.
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        // 46dp in landscape, 52dp otherwise, converted to pixels for the current screen density.
        layoutParams.height = DensityUtil.dpToPx(getResources(), compactLayout ? 46.0F : 52.0F);
        titleBar.setLayoutParams(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Title views are bound first, so bindViews in a subclass can already read compactLayout.
        bindClickViews(view);
        bindViews(view);
        return view;
    }

}
