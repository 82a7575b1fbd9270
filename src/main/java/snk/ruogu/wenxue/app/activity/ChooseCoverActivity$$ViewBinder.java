/*
 * Wires the cover picker's two image views: bind looks up each required id in the source, failing
 * if one is missing, and casts it into the matching field; unbind sets both fields back to null.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

@SuppressWarnings("unchecked")
public class ChooseCoverActivity$$ViewBinder<T extends ChooseCoverActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'addSingleImage'");
    target.addSingleImage = finder.castView(view, R.id.iv_image, "field 'addSingleImage'");
    view = finder.findRequiredView(source, R.id.iv_delete_img, "field 'ivDeleteImg'");
    target.ivDeleteImg = finder.castView(view, R.id.iv_delete_img, "field 'ivDeleteImg'");
  }

  @Override public void unbind(T target) {
    target.addSingleImage = null;
    target.ivDeleteImg = null;
  }
}
