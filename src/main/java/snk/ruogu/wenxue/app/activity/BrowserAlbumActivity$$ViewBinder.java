/*
 * Looks up the album picker's three required views by id from source, casts each to its field's
 * type and stores it on target. unbind sets the same three fields back to null so the activity
 * stops holding them.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class BrowserAlbumActivity$$ViewBinder<T extends BrowserAlbumActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A lookup fails with an error naming the quoted field if the id is missing or the view has the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_choose_album, "field 'tvChooseAlbum'");
    target.tvChooseAlbum = finder.castView(view, R.id.tv_choose_album, "field 'tvChooseAlbum'");
    view = finder.findRequiredView(source, R.id.gv_album_images, "field 'gvAlbumImages'");
    target.gvAlbumImages = finder.castView(view, R.id.gv_album_images, "field 'gvAlbumImages'");
    view = finder.findRequiredView(source, R.id.btn_save_images, "field 'btnSaveImages'");
    target.btnSaveImages = finder.castView(view, R.id.btn_save_images, "field 'btnSaveImages'");
  }

  @Override public void unbind(T target) {
    target.tvChooseAlbum = null;
    target.gvAlbumImages = null;
    target.btnSaveImages = null;
  }
}
