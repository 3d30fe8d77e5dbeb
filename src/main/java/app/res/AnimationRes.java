/*
 * Re-exports the four R.anim transition ids, enter, exit, pop-enter and pop-exit, as int constants
 * read from R.
 */
package app.res;

import app.sdk.core.R;

/** Fragment transition animations. */
public final class AnimationRes {
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int popEnterAnim = R.anim.pop_enter_anim;
    public static final int popExitAnim = R.anim.pop_exit_anim;
}
