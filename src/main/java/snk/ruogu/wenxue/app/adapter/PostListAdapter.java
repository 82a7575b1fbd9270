/*
 * Supplies list rows for posts. Each row shows the author's avatar, name and time, the like and
 * reply counts, two flag tips, the title, summary, a picture grid and an optional school name, and
 * a tap on the row opens the post's detail screen. getView inflates and binds a ViewHolder only
 * when no recycled row is offered, then refills every field from the post at that position.
 * notifyDataSetChanged first sorts the caller's list in place, newest first, so a change to the
 * list shows in sorted order only after it is called.
 */
package snk.ruogu.wenxue.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.activity.PostDetailActivity;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.StringUtils;

public class PostListAdapter extends BaseAdapter {

    /**
     * The caller's list, used by reference; sortData reorders it in place.
     */
    private List<Post> posts;

    private Context context;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    /**
     * The image options are built once here and reused for every avatar request.
     */
    public PostListAdapter(Context context, List<Post> data) {
        this.context = context;
        posts = data;

        imageLoader = ImageLoader.getInstance();
        options = ImageUtils.getImageLoaderOptions().build();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Post getItem(int i) {
        return posts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so a post's id changes whenever the list is re-sorted.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is nothing to recycle: inflate item_post, bind its widgets once
        // and keep the holder in the tag so recycled rows skip the lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.item_post, null);
            holder = new ViewHolder();
            holder.bindView(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Post post = posts.get(position);
        // Every field, including the visibility of the tips and the grid, is set on each call
        // because a recycled row still shows the previous post's values.
        imageLoader.displayImage(post.user.avatar, new ImageViewAware(holder.ivAvatar), options);
        holder.tvUserName.setText(post.user.name);
        holder.tvPostTime.setText(StringUtils.getShortDate(post.updateTime));
        holder.tvPostLikeCount.setText(post.likeCount + "");
        holder.tvCommentCount.setText(post.replyCount + "");
        // A tip shows only when its counter is above zero; for example, nice 0 hides it and nice 2
        // shows it.
        holder.tvNiceTip.setVisibility(post.nice > 0 ? View.VISIBLE : View.GONE);
        holder.tvRecommendTip.setVisibility(post.recommend > 0 ? View.VISIBLE : View.GONE);
        holder.tvArticleTitle.setText(post.title);
        holder.tvSummary.setText(post.summary);
        setImages(holder.gvImages, post.pictures);

        // Sets empty text instead of skipping, so a recycled row does not keep another post's
        // school name.
        if (post.school != null)
            holder.tvNode.setText(post.school.name);
        else
            holder.tvNode.setText("");
        // The listener is replaced on every bind so its closure holds this row's current post. The
        // post travels to the detail screen as its toString() string under KEY_POST.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra(PostDetailActivity.KEY_POST, post.toString());
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * A non-empty list gets a new ImageGridAdapter on each bind, and an empty list hides the grid.
     * The grid is made non-clickable, unfocusable and disabled so that it does not take taps meant
     * for the row. The list must not be null.
     */
    private void setImages(GridView gridView, List<String> picUrls) {
        if (picUrls.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            ImageGridAdapter adapter = new ImageGridAdapter(context, picUrls);
            gridView.setAdapter(adapter);
            gridView.setClickable(false);
            gridView.setFocusable(false);
            gridView.setEnabled(false);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        sortData(posts);
        super.notifyDataSetChanged();
    }

    /** 内部用组件占位对象 */
    class ViewHolder {
        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_user_name)
        TextView tvUserName;
        @Bind(R.id.tv_post_time)
        TextView tvPostTime;
        @Bind(R.id.tv_post_like_count)
        TextView tvPostLikeCount;
        @Bind(R.id.tv_comment_count)
        TextView tvCommentCount;
        @Bind(R.id.tv_article_nice_tip)
        TextView tvNiceTip;
        @Bind(R.id.tv_article_recommend_tip)
        TextView tvRecommendTip;
        @Bind(R.id.tv_article_title)
        TextView tvArticleTitle;
        @Bind(R.id.tv_article_summary)
        TextView tvSummary;
        @Bind(R.id.gv_images)
        GridView gvImages;
        @Bind(R.id.tv_node)
        TextView tvNode;

        /** 对组件辅助初始化工具，传入一个这个UI组件自己 */
        public void bindView(View component) {
            ButterKnife.bind(this, component);
            // The two count views are forced visible after binding, whatever the layout sets.
            tvPostLikeCount.setVisibility(View.VISIBLE);
            tvCommentCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按照时间降序排列
     *
     * @param posts 需要对之进行排序的集合
     */
    protected void sortData(List<Post> posts) {
        // Returns -1 when lhs is newer, so a larger updateTime sorts first. For example, comparing
        // 200 with 100 gives -1, which places 200 ahead. Equal times return 0 and keep their
        // relative order, because Collections.sort is stable.
        Collections.sort(posts, new Comparator<Post>() {
            @Override
            public int compare(Post lhs, Post rhs) {
                return lhs.updateTime == rhs.updateTime ? 0 : lhs.updateTime > rhs.updateTime ? -1 : 1;
            }
        });
    }
}
