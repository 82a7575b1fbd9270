/*
 * Connects a UserSelfEventAdapter row holder to its row views and releases it again. bind finds
 * each of the five ids under source through the finder, which fails with the quoted field text if
 * the view is missing, and casts it into the holder field. unbind nulls all five fields, dropping
 * the holder's references to that row's views.
 */
package snk.ruogu.wenxue.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class UserSelfEventAdapter$ViewHolder$$ViewBinder<T extends snk.ruogu.wenxue.app.adapter.UserSelfEventAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    // The event detail view is bound like the others; the holder decides its visibility
    // afterwards.
    view = finder.findRequiredView(source, R.id.tv_event_detail, "field 'tvEventDetail'");
    target.tvEventDetail = finder.castView(view, R.id.tv_event_detail, "field 'tvEventDetail'");
  }

  @Override public void unbind(T target) {
    // Nulling these fields drops the holder's references to the row's views.
    target.ivAvatar = null;
    target.tvInfo = null;
    target.tvContent = null;
    target.tvTime = null;
    target.tvEventDetail = null;
  }
}
