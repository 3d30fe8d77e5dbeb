/*
 * Shows a choice panel in one of two layouts and turns button taps into listener calls. The
 * compact flag picks which layout bindViews makes visible and wires. Skip buttons in either layout
 * call onSkip, secondary buttons call onSecondaryAction, and the close and compact cancel buttons
 * call refresh. Every tap passes through CallThrottle first, and the listener is dropped when the
 * fragment is destroyed.
 */
package app.account.ui;

import android.view.View;

import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.CallThrottle;

public class ChoiceFragment extends BaseFragment implements View.OnClickListener {
    private ChoiceFragment.ChoiceListener listener;
    /**
     * Read only inside bindViews, so setCompact changes the layout only when it is called before
     * the views are bound.
     */
    private boolean compact;

    public ChoiceFragment() {
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_choice;
    }

    @Override
    protected void bindViews(View root) {
        if(this.compact) {
            root.findViewById(ViewIds.choice_compact_layout).setVisibility(View.VISIBLE);
            root.findViewById(ViewIds.choice_compact_skip_button).setOnClickListener(this);
            root.findViewById(ViewIds.choice_compact_secondary_button).setOnClickListener(this);
            root.findViewById(ViewIds.choice_compact_cancel_button).setOnClickListener(this);
        } else {
            root.findViewById(ViewIds.choice_default_layout).setVisibility(View.VISIBLE);
            root.findViewById(ViewIds.choice_default_skip_button).setOnClickListener(this);
            root.findViewById(ViewIds.choice_default_secondary_button).setOnClickListener(this);
        }

        // The close button is wired in both modes, outside the layout branch.
        root.findViewById(ViewIds.choice_close_button).setOnClickListener(this);
    }

    public void setListener(ChoiceFragment.ChoiceListener listener) {
        this.listener = listener;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap for which CallThrottle reports this view id as throttled is ignored entirely.
        if(!CallThrottle.shouldThrottle(id)) {
            if(id == ViewIds.choice_close_button) {
                if(this.listener != null) {
                    this.listener.refresh();
                }
            } else if(id == ViewIds.choice_compact_cancel_button) {
                if(this.listener != null) {
                    this.listener.refresh();
                }
            } else if(id != ViewIds.choice_compact_skip_button && id != ViewIds.choice_default_skip_button) {
                if(id == ViewIds.choice_compact_secondary_button || id == ViewIds.choice_default_secondary_button) {
                    if(this.listener != null) {
                        this.listener.onSecondaryAction();
                    }
                }
            } else {
                if(this.listener != null) {
                    this.listener.onSkip();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every call site checks the listener for null, so no callback reaches it after
        // destruction.
        this.listener = null;
    }

    /**
     * Refresh comes from Refreshable, so one listener handles close and cancel as well as the two
     * actions declared here.
     */
    public interface ChoiceListener extends Refreshable {
        void onSkip();

        void onSecondaryAction();
    }
}
