/*
 * Connects a TweetReplyAdapter row holder to its row views and releases it again. bind looks up
 * each id under source through the finder, which fails with the quoted field text if a required
 * view is absent, then casts it to the field's type. unbind nulls the same four fields so the
 * holder no longer refers to the row's views.
 */
package snk.ruogu.wenxue.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class TweetReplyAdapter$ViewHolder$$ViewBinder<T extends snk.ruogu.wenxue.app.adapter.TweetReplyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of steps is a lookup followed by a cast into the matching holder field; the text
    // names the field in any failure message.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_post_time, "field 'tvPostTime'");
    target.tvPostTime = finder.castView(view, R.id.tv_post_time, "field 'tvPostTime'");
    view = finder.findRequiredView(source, R.id.tv_reply_content, "field 'tvReplyContent'");
    target.tvReplyContent = finder.castView(view, R.id.tv_reply_content, "field 'tvReplyContent'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvPostTime = null;
    target.tvReplyContent = null;
  }
}
