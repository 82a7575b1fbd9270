/*
 * Connects the views of a UserInfoActivity layout to the activity's fields and clears them again.
 * bind looks up each id in the source through the Finder and casts the view to the field's type;
 * the required lookup fails when the view is absent. unbind sets every bound field back to null.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class UserInfoActivity$$ViewBinder<T extends snk.ruogu.wenxue.app.activity.UserInfoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_user_info_head, "field 'ivUserImage'");
    target.ivUserImage = finder.castView(view, R.id.iv_user_info_head, "field 'ivUserImage'");
    view = finder.findRequiredView(source, R.id.plv_article, "field 'plvArticle'");
    target.plvArticle = finder.castView(view, R.id.plv_article, "field 'plvArticle'");
    view = finder.findRequiredView(source, R.id.plv_post, "field 'plvPost'");
    target.plvPost = finder.castView(view, R.id.plv_post, "field 'plvPost'");
    view = finder.findRequiredView(source, R.id.plv_tweet, "field 'plvTweet'");
    target.plvTweet = finder.castView(view, R.id.plv_tweet, "field 'plvTweet'");
    // topTabView is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.include_top_user_tab, "field 'topTabView'");
    target.topTabView = view;
    view = finder.findRequiredView(source, R.id.rg_user_info, "field 'topUserTab'");
    target.topUserTab = finder.castView(view, R.id.rg_user_info, "field 'topUserTab'");
    view = finder.findRequiredView(source, R.id.ulv_user_info, "field 'topUnderlineIndicator'");
    target.topUnderlineIndicator = finder.castView(view, R.id.ulv_user_info, "field 'topUnderlineIndicator'");
  }

  /**
   * Clears the same seven fields that bind set, so any later access to them gives null.
   */
  @Override public void unbind(T target) {
    target.ivUserImage = null;
    target.plvArticle = null;
    target.plvPost = null;
    target.plvTweet = null;
    target.topTabView = null;
    target.topUserTab = null;
    target.topUnderlineIndicator = null;
  }
}
