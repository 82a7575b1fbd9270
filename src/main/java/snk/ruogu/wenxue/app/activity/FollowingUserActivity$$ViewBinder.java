/*
 * Connects FollowingUserActivity's two bound fields to its layout: bind looks up the list and the
 * empty-state stub by id and fails if either is absent, and unbind clears both references.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class FollowingUserActivity$$ViewBinder<T extends FollowingUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.plv_following_user, "field 'plvFollowingUser'");
    target.plvFollowingUser = finder.castView(view, R.id.plv_following_user, "field 'plvFollowingUser'");
    view = finder.findRequiredView(source, R.id.vs_empty, "field 'vsEmpty'");
    target.vsEmpty = finder.castView(view, R.id.vs_empty, "field 'vsEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.plvFollowingUser = null;
    target.vsEmpty = null;
  }
}
