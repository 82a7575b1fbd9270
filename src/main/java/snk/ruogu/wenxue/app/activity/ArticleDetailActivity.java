/*
 * Shows one article: the header row, the like and comment counts and the HTML body in a WebView,
 * then refreshes it from the server. initData fills views that initView binds, so initView must
 * run first. The article arrives either as JSON in the intent, which is shown at once and then
 * re-fetched for fresh counts, or as an id only, which is fetched behind a wait dialog and then
 * shown in full. needUpdate chooses between those two outcomes in getArticle's callback, and
 * isCancel, set in onDestroy, keeps callbacks away from the views once the screen is gone.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.ArticleParams;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.utils.StringUtils;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra holding the article as a JSON string. It wins over KEY_AID when both are
     * present.
     */
    public static final String KEY_ARTICLE = "article";
    /**
     * Intent extra holding the article id as a long. It is only used when no JSON is given and the
     * value is above zero.
     */
    public static final String KEY_AID = "article_id";
    @Bind(R.id.wv_article_detail)
    WebView wvArticle;
    @Bind(R.id.ll_like)
    LinearLayout llLike;
    @Bind(R.id.ll_comment)
    LinearLayout llComment;
    @Bind(R.id.tv_post_like_count)
    TextView tvLikeCount;
    @Bind(R.id.tv_comment_count)
    TextView tvCommentCount;

    // include
    @Bind(R.id.include_item_article)
    LinearLayout llItemArticle;
    @Bind(R.id.tv_article_title)
    TextView tvArticleTitle;
    @Bind(R.id.tv_article_summary)
    TextView tvArticleSummary;
    @Bind(R.id.tv_article_author)
    TextView tvArticleAuthor;
    @Bind(R.id.civ_article_avatar)
    ImageView civArticleAvatar;
    @Bind(R.id.tv_article_time)
    TextView tvArticleTime;
    @Bind(R.id.iv_nice)
    ImageView ivNice;
    private Article article;
    /**
     * Set only after a like succeeds on this screen, so it starts false every time the screen
     * opens.
     */
    private boolean hasLike;

    /**
     * True when nothing is shown yet and getArticle must render the whole article. False when only
     * the counts need refreshing.
     */
    private boolean needUpdate;
    /**
     * Set in onDestroy. The network callbacks check it before touching views or the dialog.
     */
    private boolean isCancel;

    private MessageDialog waitDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_article_detail);
        ButterKnife.bind(this);

        new TitleBuilder(this)
            .setTitleText("文章")
            .setLeftImage(R.drawable.navigation_back)
            .setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            })
            .build();


        // modify UI
        tvArticleSummary.setHeight(5);
        tvArticleSummary.setVisibility(View.GONE);
        llItemArticle.setBackgroundResource(R.color.RGColorBackgroundLightGray);

        llLike.setOnClickListener(this);
        llComment.setOnClickListener(this);
        civArticleAvatar.setOnClickListener(this);
        tvArticleAuthor.setOnClickListener(this);

        wvArticle.getSettings().setJavaScriptEnabled(true);
        wvArticle.setWebChromeClient(new WebChromeClient());

        // Every link the page tries to open is sent to ViewImageActivity as the image URL to show.
        // Returning true keeps the WebView itself on the article.
        wvArticle.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                showToastDebug(url);

                // image url
                Intent intent = new Intent(ArticleDetailActivity.this, ViewImageActivity.class);
                intent.putExtra(ViewImageActivity.KEY_OPEN_IMAGE_URL, url);
                startActivity(intent);
                return true;
            }
        });

    }

    @Override
    protected void initData() {
        String articleJson = getIntent().getStringExtra(KEY_ARTICLE);
        // -1 is the default when the extra is absent, and the mAid > 0 check rejects it. With
        // neither extra, nothing loads and article stays null, so onClick ignores every tap.
        long mAid = getIntent().getLongExtra(KEY_AID, -1);
        if (articleJson != null) {
            // With JSON in hand the screen renders at once, then fetches the same id only to
            // refresh the reply and like counts.
            article = (Article) new Article().setFromString(articleJson);

            setArticleDetail(article);

            needUpdate = false;
            // more details
            getArticle(article.id);

        } else if (mAid > 0) {
            getArticle(mAid);

            // Only the id path creates the wait dialog. getArticle's onFinish dismisses it when
            // the request ends, whether it succeeded or not.
            waitDialog = new MessageDialog(this).setMessage("加载中");
            waitDialog.show();

            needUpdate = true;
        }

    }


    private void setArticleDetail(Article article) {
        // The empty-string prefix turns the number into text. Passing an int straight to setText
        // would be read as a string resource id.
        tvCommentCount.setText("" + article.replyCount);
        tvLikeCount.setText("" + article.likeCount);

        tvArticleTitle.setText(article.title);
        tvArticleTime.setText(StringUtils.getShortDate(article.createdAt));
        tvArticleAuthor.setText(article.user.name);
        // ivNice is only ever made visible here and is never hidden again.
        if (article.nice > 0) {
            ivNice.setVisibility(View.VISIBLE);
        }


        // load image
        ImageLoader.getInstance().displayImage(article.user.avatar, civArticleAvatar);

        // article body
        String body = article.bodyShow;
        // The body is spliced into the article_detail.html asset at its {{{ body }}} marker. If
        // the asset can't be read, the error is logged and the raw bodyShow goes on unchanged.
        try {
            InputStream inputStream = getAssets().open("article_detail.html");
            String html = StringUtils.readAndroidAssets(inputStream);
            body = html.replace("{{{ body }}}", body);
        } catch (Exception e) {
            Log.e("setArticleDetail", Log.getStackTraceString(e));
        }

        body = StringUtils.wrapImageWithLink(body);
        // should set base url, otherwise the  image src will not work.
        wvArticle.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "utf-8", null);


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, so the view tree no longer holds
        // it while it is torn down.
        ViewGroup parent = (ViewGroup) wvArticle.getParent();
        if (parent != null) {
            parent.removeView(wvArticle);
        }
        wvArticle.destroy();
        super.onDestroy();
        isCancel = true;
    }


    /*
    api
     */
    private void getArticle(long aid) {
        // The callback stores data into article even after the screen is gone, but returns before
        // any view work once isCancel is set.
        RuoguAPI.getInstance().articleAPI.getArticle(aid, new ArticleParams.ArticleEntityResponse() {
            @Override
            public void onSuccess(Article data) {
                article = data;
                if (isCancel) return;
                if (needUpdate) {
                    setArticleDetail(article);
                } else {
                    // set new count
                    tvCommentCount.setText("" + article.replyCount);
                    tvLikeCount.setText("" + article.likeCount);
                }
            }

            @Override
            public void onFinish(boolean isSuccessful) {
                // The dialog exists only on the id path, so the JSON path skips the dismiss.
                if (!isCancel && waitDialog != null) {
                    waitDialog.dismiss();
                }
                if (!isCancel && !isSuccessful) {
                    showTip("加载失败！");
                }
            }
        });
    }

    private void likeArticle() {
        // hasLike only blocks repeats within this screen. A failed request leaves it false, so the
        // user can try again.
        if (hasLike) {
            showTip("你已经喜欢了本文章~");

        } else {
            // On success, the server's article replaces the local one and the shown count takes
            // its likeCount.
            RuoguAPI.getInstance().articleAPI.articleLike(article.id, new ArticleParams.ArticleEntityResponse() {
                @Override
                public void onSuccess(Article data) {
                    article = data;
                    if (!isCancel) {
                        tvLikeCount.setText(article.likeCount + "");
                    }
                    hasLike = true;
                }

                @Override
                public void onFinish(boolean isSuccessful) {
                    if (!isSuccessful) {
                        showTip("操作失败！");
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Until an article is known, taps on like, comment, author or avatar do nothing.
        if (article == null) return;
        switch (v.getId()) {
            case R.id.ll_like:
                likeArticle();
                break;
            case R.id.ll_comment:
                Intent intent = new Intent(ArticleDetailActivity.this, CommentActivity.class);
                intent.putExtra(CommentActivity.KEY_ARTICLE_ID, article.id);
                startActivity(intent);
                break;

            case R.id.tv_article_author:
            case R.id.civ_article_avatar:
                // Author name and avatar open the same profile, passing the text from the user's
                // toString.
                UserInfoActivity.openUserInfoActivity(this, article.user.toString());
                break;
        }

    }
}
