/*
 * Shows the replies to one article, whose id comes from the intent, and lets the user post a new
 * reply. Loading first reads cached replies and then always asks the loader for new data. Both
 * results are merged into one list by updateReplyListAdapter, which also tracks the highest and
 * lowest reply ids and hands them to the loader. Tapping the write icon or the input opens a
 * comment dialog; sending from the dialog or the publish label posts the text and, on success,
 * clears both inputs and reloads.
 */
package snk.ruogu.wenxue.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.ArticleParams;
import snk.ruogu.wenxue.app.adapter.ArticleReplyAdapter;
import snk.ruogu.wenxue.app.dialog.CommentDialog;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.data.loader.ArticleReplyListLoader;
import snk.ruogu.wenxue.data.model.ArticleReply;
import snk.ruogu.wenxue.utils.L;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class
        CommentActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra holding the article id; when it is absent the id is -1.
     */
    public static String KEY_ARTICLE_ID = "key_article_id";
    private ArticleReplyAdapter replyAdapter;
    private ArticleReplyListLoader replyLoader;

    @Bind(R.id.plv_article_comment)
    Pull2RefreshListView plvComment;

    /**
     * A ViewStub can be inflated only once, so this flag makes later empty states just set it
     * visible.
     */
    private boolean isInflated = false;
    @Bind(R.id.vs_empty)
    ViewStub vsEmpty;

    @Bind(R.id.iv_write_comment)
    ImageView ivWriteComment;
    @Bind(R.id.et_comment)
    EditText etComment;
    @Bind(R.id.tv_publish_comment)
    TextView tvPublishComment;

    private long articleId;
    /**
     * Backing list shared with replyAdapter; it changes only in updateReplyListAdapter, which then
     * calls notifyDataSetChanged.
     */
    private List<ArticleReply> articleReplies = new ArrayList<>();

    /**
     * Highest merged reply id, starting at 0, and lowest, starting at Long.MAX_VALUE, so the first
     * merged reply sets both.
     */
    private long fromId;
    private long toId = Long.MAX_VALUE;

    private CommentDialog dialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        new TitleBuilder(this).setLeftImage(R.drawable.navigation_back).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitleText("文章评论");
        dialog = new CommentDialog(this);
    }

    @Override
    protected void initData() {
        articleId = getIntent().getLongExtra(KEY_ARTICLE_ID, -1);
        replyLoader = new ArticleReplyListLoader(articleId);
        //初始化adapter
        replyAdapter = new ArticleReplyAdapter(this, articleReplies);
        plvComment.setAdapter(replyAdapter);
        loadArticleReply();

        ivWriteComment.setOnClickListener(this);
        etComment.setOnClickListener(this);
        tvPublishComment.setOnClickListener(this);
    }

    private void loadArticleReply() {
        replyLoader.loadFromCache(new ArticleParams.ArticleReplyListResponse() {
            @Override
            public void onSuccess(List<ArticleReply> data) {
                // The cached replies are merged before the check below, so fromId already includes
                // them.
                updateReplyListAdapter(data);
                if (data != null && data.size() > 0) {
                    //如果缓存不为空
                    plvComment.setRefreshing();
                    showToastDebug("下拉刷新:" + data.size());
                    //进行更新,下拉刷新
                    toId = fromId;
                    replyLoader.loadNewData(loadFinish);
                } else {
                    showToastDebug("加载数据");
                    //第一次获取消息数据
                    replyLoader.loadNewData(loadFinish);
                }
            }
        });
    }

    /**
     * For each reply, an equal one already in the list is removed and the new one appended at the
     * end, so the same reply from cache and network ends up once. Example: starting from 0 and
     * Long.MAX_VALUE, replies 5, 9 and 7 give fromId 9 and toId 5.
     */
    private void updateReplyListAdapter(List<ArticleReply> replies) {
        if (replies != null) {
            for (ArticleReply reply : replies) {
                if (articleReplies.contains(reply)) {
                    articleReplies.remove(reply);
                }
                articleReplies.add(reply);
                if (reply.id > fromId) {
                    fromId = reply.id;
                }
                if (reply.id < toId) {
                    toId = reply.id;
                }
            }
        }
        // Runs even when replies is null, so the list and empty state are refreshed either way.
        replyAdapter.notifyDataSetChanged();
        replyLoader.updateIdx(fromId, toId);
        //先隐藏EmptyView
        vsEmpty.setVisibility(View.GONE);
        //当没有记录时显示EmptyView
        if (replyAdapter.getCount() == 0) {
            if (!isInflated) {
                vsEmpty.inflate();
                isInflated = true;
            }
            vsEmpty.setVisibility(View.VISIBLE);
        }
        L.d(TAG, "Replies:" + replies);
    }

    /**
     * Shared by both load paths; onFinish stops the refresh indicator whether or not the load
     * succeeded.
     */
    private final ArticleParams.ArticleReplyListResponse loadFinish =
            new ArticleParams.ArticleReplyListResponse() {
                @Override
                public void onSuccess(List<ArticleReply> data) {
                    updateReplyListAdapter(data);
                }

                @Override
                public void onFinish(boolean success) {
                    //只要加载完毕，一定不会在下拉刷新
                    plvComment.onRefreshComplete();
                }
            };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the icon and the inline input open the same dialog instead of editing in place.
            case R.id.iv_write_comment:
            case R.id.et_comment:
                //显示dialog
                dialog.setEditHandler(editHandler);
                dialog.show();
                break;
            case R.id.tv_publish_comment:
                publishComment(etComment.getText().toString());
                break;
        }
    }

    /**
     * onText copies the dialog text into the inline input and publishes it; onCancel also copies
     * it back, so typed text survives closing the dialog.
     */
    private CommentDialog.EditHandler editHandler = new CommentDialog.EditHandler() {
        @Override
        public boolean onText(String text) {
            etComment.setText(text);
            publishComment(text);
            return true;
        }

        @Override
        public void onCancel(String text) {
            etComment.setText(text);
        }
    };

    public void publishComment(String text) {
        // Null or empty text shows a message and sends nothing.
        if (TextUtils.isEmpty(text)) {
            new MessageDialog(this).setMessage("内容不能为空").setType(MessageDialog.TYPE_MESSAGE).show();
        } else {
            RuoguAPI.getInstance().articleAPI.sendArticleReply(articleId, text, new ArticleParams.ArticleReplyEntityResponse() {
                @Override
                public void onSuccess(ArticleReply data) {
                    //不用操作这个参数
                }

                @Override
                public void onFinish(boolean success) {
                    dialog.dismiss();
                    // On success both inputs are cleared and loadArticleReply runs again,
                    // re-reading the cache and fetching new data; on failure the typed text stays
                    // in place.
                    if (success) {
                        //加载最新一页数据
                        etComment.setText("");
                        dialog.setText("");
                        loadArticleReply();
                    } else {
                        Toast.makeText(CommentActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

}
