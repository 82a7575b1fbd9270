/*
 * Copies the six views that WriteArticleActivity uses from its layout into the activity's fields,
 * and clears them again. ButterKnife.bind(this) in the activity calls bind, which looks up each id
 * in source and casts the view to the field's declared type. unbind sets the same six fields back
 * to null.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class WriteArticleActivity$$ViewBinder<T extends snk.ruogu.wenxue.app.activity.WriteArticleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so every id listed
    // here must be in the layout that is set before binding.
    view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.tv_choose_node, "field 'tvChooseNode'");
    target.tvChooseNode = finder.castView(view, R.id.tv_choose_node, "field 'tvChooseNode'");
    view = finder.findRequiredView(source, R.id.tv_select_node, "field 'tvSelectNode'");
    target.tvSelectNode = finder.castView(view, R.id.tv_select_node, "field 'tvSelectNode'");
    view = finder.findRequiredView(source, R.id.gv_select_pics, "field 'gvSelectPics'");
    target.gvSelectPics = finder.castView(view, R.id.gv_select_pics, "field 'gvSelectPics'");
    view = finder.findRequiredView(source, R.id.tv_choose_pic, "field 'tvChoosePic'");
    target.tvChoosePic = finder.castView(view, R.id.tv_choose_pic, "field 'tvChoosePic'");
  }

  @Override public void unbind(T target) {
    target.etTitle = null;
    target.etContent = null;
    target.tvChooseNode = null;
    target.tvSelectNode = null;
    target.gvSelectPics = null;
    target.tvChoosePic = null;
  }
}
