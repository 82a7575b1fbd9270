/*
 * Binds a grid cell's image view and check box into its holder's fields, and clears them on
 * unbind. findRequiredView fails, naming the quoted field, if either id is missing from the cell.
 */
package snk.ruogu.wenxue.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class AlbumGridAdapter$ViewHolder$$ViewBinder<T extends snk.ruogu.wenxue.app.adapter.AlbumGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.ck_checked, "field 'ckImage'");
    target.ckImage = finder.castView(view, R.id.ck_checked, "field 'ckImage'");
  }

  @Override public void unbind(T target) {
    target.ivImage = null;
    target.ckImage = null;
  }
}
