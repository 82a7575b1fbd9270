/*
 * Binds and releases the five views of an ArticleReplyAdapter row holder: bind looks each id up in
 * the source, casts the found view and stores it in the matching holder field, and unbind sets
 * those same fields back to null.
 */
package snk.ruogu.wenxue.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class ArticleReplyAdapter$ViewHolder$$ViewBinder<T extends ArticleReplyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the quoted field description when an id is missing, so every id
   * listed here must exist in the row layout being bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvPostTime = null;
    target.tvFloor = null;
    target.tvReplyContent = null;
  }
}
