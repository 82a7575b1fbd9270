/*
 * Shows a single post with its replies and lets the user reply or like it. It starts either from a
 * serialized post in KEY_POST, which it draws at once before fetching fresh counts, or from an id
 * in KEY_PID, fetching the whole post behind a loading dialog; needUpdate records which case
 * applies. The body is inserted into an HTML asset, and links clicked in the WebView open
 * ViewImageActivity. Replies fill the shared replies list that backs PostReplyAdapter, and
 * replyId, chosen through the adapter, targets a reply until a send succeeds.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.PostParams;
import snk.ruogu.wenxue.app.adapter.PostReplyAdapter;
import snk.ruogu.wenxue.app.dialog.CommentDialog;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.data.model.PostReply;
import snk.ruogu.wenxue.utils.StringUtils;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_PID = "post_id";
    public static final String KEY_POST = "post";

    @Bind(R.id.plv_post_comments)
    ListView plvComment;
    @Bind(R.id.tv_article_summary)
    TextView tvSummary;
    @Bind(R.id.tv_article_title)
    TextView tvArticleTitle;
    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;

    @Bind(R.id.tv_user_name)
    TextView tvUserName;
    @Bind(R.id.tv_post_time)
    TextView tvPostTime;
    @Bind(R.id.tv_post_like_count)
    TextView tvLikeCount;
    @Bind(R.id.tv_comment_count)
    TextView tvCommentCount;
    @Bind(R.id.tv_article_nice_tip)
    TextView tvNiceTip;
    @Bind(R.id.tv_article_recommend_tip)
    TextView tvRecommendTip;
    @Bind(R.id.tv_reply_count)
    TextView tvReplyCount;
    @Bind(R.id.wv_post_content)
    WebView wvPostContent;

    @Bind(R.id.iv_write_comment)
    ImageView ivWriteComment;
    @Bind(R.id.et_comment)
    EditText etComment;
    @Bind(R.id.tv_publish_comment)
    TextView tvPublishComment;

    private PostReplyAdapter replyAdapter;
    private Post post;
    private MessageDialog messageDialog;
    /**
     * Set in onDestroy; network callbacks check it so they skip view work once the activity is
     * gone.
     */
    private boolean isCancel;
    /**
     * True when only an id was given, so getPost must draw the whole view; false when the intent
     * carried the post and only the counts need refreshing.
     */
    private boolean needUpdate;
    private CommentDialog dialog;

    /**
     * -1 means the comment answers the post itself; the adapter's handler sets a reply id, and a
     * successful send resets it.
     */
    private Long replyId = -1L;
    /**
     * The same list instance goes to the adapter; loadReplies changes it in place and then
     * notifies the adapter.
     */
    private List<PostReply> replies = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_post_detail);
        ButterKnife.bind(this);
        tvSummary.setVisibility(View.GONE);
        new TitleBuilder(this).setTitleText("帖子").setLeftImage(R.drawable.navigation_back).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
        replyAdapter = new PostReplyAdapter(this, replies);
        plvComment.setAdapter(replyAdapter);
        ivAvatar.setOnClickListener(userClick);
        tvUserName.setOnClickListener(userClick);
        dialog = new CommentDialog(this);
        ivWriteComment.setOnClickListener(this);
        tvPublishComment.setOnClickListener(this);
        etComment.setOnClickListener(this);
        replyAdapter.setReplyHandler(new PostReplyAdapter.ChooseReplyHandler() {
            @Override
            public boolean setReplyId(Long rid, String hint) {
                replyId = rid;
                etComment.setHint(hint);
                // The chosen hint becomes the placeholder of the inline field and is prefilled,
                // followed by a space, in the dialog.
                dialog.setText(hint + " ");
                return true;
            }
        });
        // web
        wvPostContent.getSettings().setJavaScriptEnabled(true);
        wvPostContent.setWebChromeClient(new WebChromeClient());
        wvPostContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                showToastDebug(url);
                Intent intent = new Intent(PostDetailActivity.this, ViewImageActivity.class);
                intent.putExtra(ViewImageActivity.KEY_OPEN_IMAGE_URL, url);
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        String data = getIntent().getStringExtra(KEY_POST);
        // With neither extra, or an id of 0 or less, nothing is loaded and post stays null.
        long pid = getIntent().getLongExtra(KEY_PID, -1);
        if (data != null) {
            post = (Post) (new Post().setFromString(data));
            needUpdate = false;
            setPostView(post);
            // needUpdate is false here, so this fetch only refreshes the like and reply counts.
            getPost(post.id);
        } else if (pid > 0) {
            messageDialog = new MessageDialog(this).setMessage("加载中...");
            needUpdate = true;
            getPost(pid);
            messageDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy() is called on it.
        ViewGroup parent = (ViewGroup) wvPostContent.getParent();
        if (parent != null) {
            parent.removeView(wvPostContent);
        }
        wvPostContent.destroy();
        super.onDestroy();
        isCancel = true;
    }

    private void setPostView(Post post) {
        tvUserName.setText(post.user.name);
        tvPostTime.setText(StringUtils.getShortDate(post.createdAt));
        ImageLoader.getInstance().displayImage(post.user.avatar, ivAvatar);
        tvNiceTip.setVisibility(post.nice > 0 ? View.VISIBLE : View.GONE);
        tvRecommendTip.setVisibility(post.recommend > 0 ? View.VISIBLE : View.GONE);
        tvLikeCount.setVisibility(View.VISIBLE);
        tvLikeCount.setText(post.likeCount + "");
        tvLikeCount.setOnClickListener(this);
        tvCommentCount.setVisibility(View.VISIBLE);
        tvCommentCount.setText(post.replyCount + "");
        tvReplyCount.setText("共" + post.replyCount + "条回帖");
        tvArticleTitle.setText(post.title);
        // Reads the field rather than the parameter; both callers pass the field, so they hold the
        // same post.
        String webContent = this.post.bodyShow;
        try {
            // Fills the "{{{ body }}}" placeholder; if reading the asset fails, the raw body is
            // used without the template.
            webContent = StringUtils.readAndroidAssets(getAssets().open("article_detail.html")).replace("{{{ body }}}", webContent);
        } catch (Exception e) {
            Log.e("setArticleDetail", Log.getStackTraceString(e));
        }
        webContent = StringUtils.wrapImageWithLink(webContent);
        // The asset base URL lets the template refer to files in assets by relative paths.
        wvPostContent.loadDataWithBaseURL("file:///android_asset/", webContent, "text/html", "utf-8", null);
        loadReplies();
    }

    private void loadReplies() {
        RuoguAPI.getInstance().postAPI.getReplyList(post.id, new PostParams.PostReplyListResponse() {
            @Override
            public void onSuccess(List<PostReply> data) {
                if (isCancel)
                    return;
                // Drops any equal reply and appends the new one, so [A,B] merged with [B,C]
                // becomes [A,B,C] with no duplicates.
                for (PostReply reply : data) {
                    if (replies.contains(reply))
                        replies.remove(reply);
                    replies.add(reply);
                }
                replyAdapter.notifyDataSetChanged();
            }
        });
    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // post is null until a load finishes when the activity was started by id.
            if (post == null) return;
            UserInfoActivity.openUserInfoActivity(PostDetailActivity.this, post.user.toString());
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_write_comment:
            case R.id.et_comment:
                // The handler is reset on each show, so text from the dialog goes through
                // editHandler.
                dialog.setEditHandler(editHandler);
                dialog.show();
                break;
            case R.id.tv_publish_comment:
                publishComment(etComment.getText().toString());
                break;
            case R.id.tv_post_like_count:
                postLike();
                break;
        }
    }

    private CommentDialog.EditHandler editHandler = new CommentDialog.EditHandler() {
        @Override
        public boolean onText(String text) {
            // onText clears the inline field and sends the dialog's text, while onCancel copies
            // the draft back into the inline field.
            etComment.setText("");
            publishComment(text);
            return true;
        }

        @Override
        public void onCancel(String text) {
            etComment.setText(text);
        }
    };

    private void publishComment(String text) {
        // Null or empty text only shows a message; if post is still null, nothing is sent.
        if (TextUtils.isEmpty(text)) {
            new MessageDialog(this).setMessage("内容不能为空").setType(MessageDialog.TYPE_MESSAGE).show();
        } else if (post != null) {
            RuoguAPI.getInstance().postAPI.sendPostReply(post.id, replyId, text, new PostParams.PostReplyEntityResponse() {

                @Override
                public void onSuccess(PostReply data) {
                    if (isCancel)
                        return;
                    // Refetches the reply list, which the merge above turns into an update without
                    // duplicates.
                    loadReplies();
                    dialog.setText("");
                    replyId = -1L;
                    etComment.setHint("写评论...");
                }

                @Override
                public void onFinish(boolean success) {
                    if (!success && !isCancel) {
                        showTip("评论失败!");
                    }
                }
            });
        }
    }

    private void postLike() {
        // Reachable only after setPostView has given tvLikeCount this listener, so post is set by
        // then.
        RuoguAPI.getInstance().postAPI.postLike(post.id, new PostParams.PostEntityResponse() {
            @Override
            public void onSuccess(Post data) {
                // The returned post replaces the field even after cancellation; only the view
                // updates are skipped.
                post = data;
                if (isCancel)
                    return;
                tvLikeCount.setText(post.likeCount + "");
                tvReplyCount.setText("共" + post.replyCount + "条回帖");
            }

            @Override
            public void onFinish(boolean success) {
                if (!success && !isCancel) {
                    showTip("操作失败!");
                }
            }
        });
    }

    private void getPost(long pid) {
        RuoguAPI.getInstance().postAPI.getPost(pid, new PostParams.PostEntityResponse() {

            @Override
            public void onSuccess(Post data) {
                post = data;
                if (isCancel)
                    return;
                // A post started by id is drawn in full here, which also loads its replies.
                if (needUpdate)
                    setPostView(post);
                else {
                    tvLikeCount.setText(post.likeCount + "");
                    tvCommentCount.setText(post.replyCount + "");
                }
            }


            @Override
            public void onFinish(boolean success) {
                // The loading dialog is dismissed on both success and failure, but only if it was
                // created for an id start.
                if (!isCancel && messageDialog != null)
                    messageDialog.dismiss();
                if (!isCancel && !success) {
                    showTip("加载失败！");
                }
            }
        });
    }
}
