package snk.ruogu.wenxue.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class AlbumGridAdapter$ViewHolder$$ViewBinder<T extends snk.ruogu.wenxue.app.adapter.AlbumGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id must exist in item_grid_image, or findRequiredView fails when a cell is inflated.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = (ImageView) finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = (View) finder.findRequiredView(source, R.id.ck_checked, "field 'ckImage'");
    target.ckImage = (CheckBox) finder.castView(view, R.id.ck_checked, "field 'ckImage'");
  }

  /**
   * Drops the view references held by the holder.
   */
  @Override public void unbind(T target) {
    target.ivImage = null;
    target.ckImage = null;
  }
}
