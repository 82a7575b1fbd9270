/*
 * Binds the image and delete-button views of a PicGridAdapter cell by id and casts them into the
 * holder fields; unbind nulls both, and a missing id makes bind throw.
 */
package snk.ruogu.wenxue.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class PicGridAdapter$ViewHolder$$ViewBinder<T extends PicGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.iv_delete_img, "field 'ivDeleteImg'");
    target.ivDeleteImg = finder.castView(view, R.id.iv_delete_img, "field 'ivDeleteImg'");
  }

  @Override public void unbind(T target) {
    target.ivImage = null;
    target.ivDeleteImg = null;
  }
}
