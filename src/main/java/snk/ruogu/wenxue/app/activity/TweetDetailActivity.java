/*
 * Shows one tweet and its replies. The tweet sits in a list header above a pull-to-refresh reply
 * list, and the screen lets the user like the tweet and post replies. initData takes the tweet
 * from one of two intent extras. A serialized tweet is drawn at once and then refreshed from the
 * server. A bare id shows a loading dialog and builds the header only when the fetch returns.
 * Server callbacks share the tweet field, and they check isCancel, which onDestroy sets, before
 * touching views. initView must run before initData, because setTweetView writes into the holder
 * that initView creates.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.TweetParams;
import snk.ruogu.wenxue.app.adapter.TweetReplyAdapter;
import snk.ruogu.wenxue.app.dialog.CommentDialog;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.data.model.Tweet;
import snk.ruogu.wenxue.data.model.TweetReply;
import snk.ruogu.wenxue.utils.L;
import snk.ruogu.wenxue.utils.StringUtils;
import snk.ruogu.wenxue.utils.TextViewUtils;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class TweetDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The tweet passed as a string that Tweet.setFromString parses; initData checks this before
     * KEY_TID.
     */
    public static final String KEY_TWEET = "tweet";
    /**
     * A long tweet id; it is used only when KEY_TWEET is absent and the id is above 0, so the
     * default of -1 loads nothing.
     */
    public static final String KEY_TID = "tweet_id";

    @Bind(R.id.plv_comment) Pull2RefreshListView plvComment;
    @Bind(R.id.iv_write_comment) ImageView ivWriteComment;
    @Bind(R.id.et_comment) EditText etComment;
    @Bind(R.id.tv_publish_comment) TextView tvPublishComment;

    /**
     * The same list instance is handed to the adapter, so loadReplies edits it in place and then
     * only needs notifyDataSetChanged.
     */
    private List<TweetReply> tweetReplies = new ArrayList<>();
    private TweetReplyAdapter tweetReplyAdapter;
    /**
     * One dialog is reused for every comment; onClick attaches editHandler each time before
     * showing it.
     */
    private CommentDialog dialog;
    private HeaderView holder;
    private View headerView;

    private Tweet tweet;
    /**
     * Set in onDestroy; callbacks test it so that replies arriving after the screen closes do not
     * update views or show tips.
     */
    private boolean isCancel;
    /**
     * True when only an id arrived, so the fetched tweet must build the whole header; false when
     * the header was already drawn from the passed tweet.
     */
    private boolean needUpdate;
    /**
     * Created only on the id path, so it stays null when a serialized tweet was passed; getTweet
     * checks for that.
     */
    private MessageDialog messageDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tweet_detail);
        ButterKnife.bind(this);

        new TitleBuilder(this).setTitleText("冒泡")
                .setLeftImage(R.drawable.navigation_back)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();

        // The header is added to the inner ListView before setAdapter, an order that older Android
        // ListView versions require.
        headerView = View.inflate(this, R.layout.header_tweet, null);
        ListView listView = plvComment.getRefreshableView();
        listView.addHeaderView(headerView);
        tweetReplyAdapter = new TweetReplyAdapter(this, tweetReplies);
        plvComment.setAdapter(tweetReplyAdapter);

        holder = new HeaderView();
        holder.bindView(headerView);
        // Only pulling down reloads replies; the pull-up callback does nothing.
        plvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadReplies();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
        });
        dialog = new CommentDialog(this);
        ivWriteComment.setOnClickListener(this);
        etComment.setOnClickListener(this);
        tvPublishComment.setOnClickListener(this);

        // When a reply is picked, its hint prefills both the inline field and the dialog, the
        // dialog copy with a trailing space so the typed text follows it.
        tweetReplyAdapter.setReplyHandler(new TweetReplyAdapter.ChooseReplyHandler() {
            @Override
            public boolean setReplyId(Long rid, String hint) {
                etComment.setText(hint);
                dialog.setText(hint + " ");
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        String data = getIntent().getStringExtra(KEY_TWEET);
        long tid = getIntent().getLongExtra(KEY_TID, -1);
        // If neither extra is usable, tweet stays null, so loadReplies only ends the refresh and
        // publishComment sends nothing.
        if (data != null) {
            tweet = (Tweet) new Tweet().setFromString(data);
            needUpdate = false;
            setTweetView(tweet);
            // Refetches the passed tweet; with needUpdate false, the result updates only the like
            // count and icon, not the content already shown.
            getTweet(tweet.id);
        } else if (tid > 0) {
            needUpdate = true;
            messageDialog = new MessageDialog(this).setMessage("加载中...");
            getTweet(tid);
            // The dialog is shown after the request starts; getTweet's onFinish dismisses it on
            // both success and failure.
            messageDialog.show();
        }
    }

    private void setTweetView(final Tweet tweet) {
        SpannableString spannableString = TextViewUtils.getTweetSpannableText(tweet.content,
                tweet.atUsers, holder.tvTweetContent);
        holder.tvTweetContent.setText(spannableString);
        // Concatenating with "" makes the count a CharSequence; passing the int alone would select
        // the resource-id overload of setText.
        holder.tvTweetLikeCount.setText("" + tweet.likeCount);
        holder.tvUserName.setText(tweet.user.name);
        holder.tvPostTime.setText(StringUtils.getShortDate(tweet.createdAt));
        holder.ivAvatar.setOnClickListener(userClick);
        holder.tvUserName.setOnClickListener(userClick);
        // The like-count view doubles as the like button, routed through onClick to tweetLike.
        holder.tvTweetLikeCount.setOnClickListener(this);
        setLikeIcon(tweet.hasLiked);
        ImageLoader.getInstance().displayImage(tweet.user.avatar, holder.ivAvatar);
        // Only the first picture is shown, and only when it is a non-empty URL; otherwise the
        // image view keeps its layout visibility.
        if (tweet.pictures.size() > 0 && !TextUtils.isEmpty(tweet.pictures.get(0))) {
            holder.ivTweetImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(tweet.pictures.get(0), holder.ivTweetImg);
            holder.ivTweetImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TweetDetailActivity.this, ViewImageActivity.class);
                    intent.putExtra(ViewImageActivity.KEY_OPEN_IMAGE_URL, tweet.pictures.get(0));
                    startActivity(intent);
                }
            });
        }
        // With zero replies, the label keeps its layout text instead of showing a count.
        if (tweet.replyCount > 0){
            holder.tvTweetReplyCount.setText("回复（" + tweet.replyCount + "）");
        }
        // Each header build triggers a reply load, so both paths of initData fetch replies once
        // the tweet is shown.
        loadReplies();
    }

    private void loadReplies() {
        // The refresh indicator must still be stopped, or a pull-down before the tweet loads would
        // spin forever.
        if (tweet == null) {
            plvComment.onRefreshComplete();
            return;
        }
        RuoguAPI.getInstance().tweetAPI.getReplyList(tweet.id, new TweetParams.TweetReplyListResponse() {

            @Override
            public void onSuccess(List<TweetReply> data) {
                // Merges by removing any equal entry and appending the reply. For example, with
                // [A, B] held and [B, C] returned, B moves to the end and C follows, giving [A, B,
                // C]. Replies the server no longer returns are kept.
                for (TweetReply reply : data) {
                    if (tweetReplies.contains(reply)) {
                        tweetReplies.remove(reply);
                    }
                    tweetReplies.add(reply);
                }
                tweetReplyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(boolean success) {
                plvComment.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the header holder's view fields.
        ButterKnife.unbind(holder);
        super.onDestroy();
        // Set after super.onDestroy; any server callback that arrives later sees it and skips UI
        // work.
        isCancel = true;
    }

    /**
     * Opens the author's profile using the user's string form, and reads the tweet field at click
     * time, so it follows the latest fetched tweet.
     */
    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfoActivity.openUserInfoActivity(TweetDetailActivity.this, tweet.user.toString());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tweet_like_count:
                tweetLike();
                break;

            case R.id.iv_write_comment:
            // Tapping the inline field opens the dialog rather than typing in place.
            case R.id.et_comment:
                dialog.setEditHandler(editHandler);
                dialog.show();
                break;

            case R.id.tv_publish_comment:
                // The publish button sends the inline field's text directly, without the dialog.
                publishComment(etComment.getText().toString());
                break;
        }
    }

    /**
     * Empty text only shows a message and sends nothing, as does any text while no tweet is
     * loaded. On success the replies are reloaded and the dialog text is cleared.
     */
    private void publishComment(String text) {
        if (TextUtils.isEmpty(text)) {
            new MessageDialog(this).setMessage("内容不能为空").setType(MessageDialog.TYPE_MESSAGE).show();
        } else if (tweet != null) {
            RuoguAPI.getInstance().tweetAPI.sendTweetReply(tweet.id, text,
                    new TweetParams.TweetReplyEntityResponse() {
                        @Override
                        public void onSuccess(TweetReply data) {
                            if (!isCancel) {
                                loadReplies();
                                // The dialog text is cleared only on success, so a failed comment
                                // stays in the dialog for another try.
                                dialog.setText("");
                            }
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

    private void tweetLike() {
        // The local flag decides, so an already-liked tweet only shows a tip and no request is
        // sent; there is no unlike path.
        if (tweet.hasLiked) {
            showTip("你已经喜欢过了~");
        } else {
            RuoguAPI.getInstance().tweetAPI.tweetLike(tweet.id,
                    new TweetParams.TweetEntityResponse() {
                        @Override
                        public void onSuccess(Tweet data) {
                            if (!isCancel) {
                                // The server's copy replaces the local tweet, so the count and
                                // icon reflect the response rather than a local increment.
                                tweet = data;
                                holder.tvTweetLikeCount.setText("" + tweet.likeCount);
                                setLikeIcon(tweet.hasLiked);
                            }
                        }

                        @Override
                        public void onFinish(boolean success) {
                            if (!success && !isCancel) {
                                showTip("操作失败！");
                            }
                        }
                    });
        }

    }

    private void getTweet(long tweetId) {
        RuoguAPI.getInstance().tweetAPI.getTweet(tweetId, new TweetParams.TweetEntityResponse() {
            @Override
            public void onSuccess(Tweet data) {
                L.d(TAG, "hasLike:" + data.hasLiked + " Tweet:" + data);
                // Assigned before the isCancel check; on the id path this is where tweet first
                // becomes non-null.
                tweet = data;
                if (!isCancel) {
                    if (needUpdate) {
                        setTweetView(data);
                    } else {
                        holder.tvTweetLikeCount.setText("" + tweet.likeCount);
                        setLikeIcon(tweet.hasLiked);
                    }
                }
            }

            @Override
            public void onFinish(boolean success) {
                if (!isCancel && messageDialog != null) {
                    messageDialog.dismiss();
                }

                // A failure tip appears after the dialog is dismissed, and only while the screen
                // is alive.
                if (!isCancel && !success) {
                    showTip("加载失败！");
                }
            }
        });
    }

    private void setLikeIcon(boolean hasLike) {
        Drawable drawable;
        if (hasLike) {
            drawable = ContextCompat.getDrawable(this, R.drawable.icon_heart_red);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.icon_heart_o);
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tvTweetLikeCount.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * onText clears the inline field and publishes the dialog's text; onCancel copies the unsent
     * dialog text back into the inline field so it stays visible.
     */
    private CommentDialog.EditHandler editHandler = new CommentDialog.EditHandler() {
        @Override
        public boolean onText(String text) {
            etComment.setText("");
            publishComment(text);
            return true;
        }

        @Override
        public void onCancel(String cacheText) {
            etComment.setText(cacheText);
        }
    };

    /**
     * Holds the header's views; bindView fills them from the inflated header, and onDestroy
     * unbinds them.
     */
    class HeaderView {
        @Bind(R.id.iv_avatar) public ImageView ivAvatar;
        @Bind(R.id.tv_user_name) public TextView tvUserName;
        @Bind(R.id.tv_tweet_content) public TextView tvTweetContent;
        @Bind(R.id.tv_post_time) public TextView tvPostTime;
        @Bind(R.id.tv_tweet_like_count) public TextView tvTweetLikeCount;
        @Bind(R.id.tv_tweet_reply_count) public TextView tvTweetReplyCount;
        @Bind(R.id.iv_tweet_img) public ImageView ivTweetImg;

        public void bindView(View root) {
            ButterKnife.bind(this, root);
            // Forces the like count visible whatever the header layout sets.
            tvTweetLikeCount.setVisibility(View.VISIBLE);
        }
    }
}
