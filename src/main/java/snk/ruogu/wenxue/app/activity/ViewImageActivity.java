/*
 * Shows one image full-screen in a MatrixImageView. The image comes from the URL in the
 * KEY_OPEN_IMAGE_URL extra and is loaded through ImageLoader with the options from ImageUtils. All
 * the work happens in initView, and initData has nothing to load.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.MotionEvent;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.widget.MatrixImageView;
import snk.ruogu.wenxue.utils.ImageUtils;

public class ViewImageActivity extends BaseActivity {

    /**
     * TweetDetailActivity puts the tapped tweet picture's URL under this key.
     */
    public static final String KEY_OPEN_IMAGE_URL = "image_url";

    @Bind(R.id.miv_view_image) MatrixImageView mivViewImage;

    private DisplayImageOptions options;

    @Override
    protected void initView() {
        setContentView(R.layout.activtiy_view_image);
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra(KEY_OPEN_IMAGE_URL);
        options = ImageUtils.getImageLoaderOptions().build();
        // The view is wrapped in ImageViewAware so that ImageLoader displays into it with the
        // built options.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(mivViewImage), options);
    }

    @Override
    protected void initData() {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }
}
