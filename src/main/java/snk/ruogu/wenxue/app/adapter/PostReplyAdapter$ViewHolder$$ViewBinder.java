/*
 * Fills the five view fields of a reply-row holder from an inflated comment row, and clears them
 * again. bind looks up each required id in the source, casts the view to the field's type and
 * stores it. unbind sets the same five fields back to null.
 */
package snk.ruogu.wenxue.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class PostReplyAdapter$ViewHolder$$ViewBinder<T extends PostReplyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * If the layout lacks any of these ids, findRequiredView fails right here and names the field in
   * its message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_post_time, "field 'tvPostTime'");
    target.tvPostTime = finder.castView(view, R.id.tv_post_time, "field 'tvPostTime'");
    view = finder.findRequiredView(source, R.id.tv_floor, "field 'tvFloor'");
    target.tvFloor = finder.castView(view, R.id.tv_floor, "field 'tvFloor'");
    view = finder.findRequiredView(source, R.id.tv_reply_content, "field 'tvReplyContent'");
    target.tvReplyContent = finder.castView(view, R.id.tv_reply_content, "field 'tvReplyContent'");
  }

  /**
   * Clears each reference so the holder stops keeping the row's widgets reachable.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvPostTime = null;
    target.tvFloor = null;
    target.tvReplyContent = null;
  }
}
