/*
 * Binds the community screen's post and tweet lists, tab radio group and empty-state stub into the
 * fragment, and nulls those fields on unbind, which the fragment triggers in onDestroyView.
 */
package snk.ruogu.wenxue.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class CommunityFragment$$ViewBinder<T extends CommunityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id must be in the inflated layout: a missing one makes the lookup fail with the field
    // named, and the cast assumes each view has its field's type.
    view = finder.findRequiredView(source, R.id.plv_post, "field 'plvPost'");
    target.plvPost = finder.castView(view, R.id.plv_post, "field 'plvPost'");
    view = finder.findRequiredView(source, R.id.plv_tweet, "field 'plvTweet'");
    target.plvTweet = finder.castView(view, R.id.plv_tweet, "field 'plvTweet'");
    view = finder.findRequiredView(source, R.id.rg_flat_tab, "field 'rgFlatTab'");
    target.rgFlatTab = finder.castView(view, R.id.rg_flat_tab, "field 'rgFlatTab'");
    view = finder.findRequiredView(source, R.id.vs_empty, "field 'vsEmpty'");
    target.vsEmpty = finder.castView(view, R.id.vs_empty, "field 'vsEmpty'");
  }

  @Override public void unbind(T target) {
    target.plvPost = null;
    target.plvTweet = null;
    target.rgFlatTab = null;
    target.vsEmpty = null;
  }
}
