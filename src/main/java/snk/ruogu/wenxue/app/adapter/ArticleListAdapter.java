/*
 * Lists articles as rows showing flags, title, summary, author avatar, author name and a short
 * date, and opens the article screen when a row is tapped. getView reuses row views through
 * ViewHolder and overwrites every field, so a recycled row shows nothing from its last article.
 * notifyDataSetChanged sorts the shared list by id, highest id first, before redrawing.
 */
package snk.ruogu.wenxue.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import snk.ruogu.wenxue.app.activity.ArticleDetailActivity;
import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.StringUtils;

public class ArticleListAdapter extends BaseAdapter {
    private Context context;
    private List<Article> data;
    private DisplayImageOptions options;

    /**
     * Keeps the caller's list itself, so sorting in notifyDataSetChanged reorders the caller's
     * list as well.
     */
    public ArticleListAdapter(Context context, List<Article> articles) {
        this.context = context;
        this.data = articles;
        this.options = ImageUtils.getImageLoaderOptions().build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Article getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_article, null);
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Article article = this.getItem(position);

        // Each flag counts as set only when above zero; zero or less hides it.
        holder.niceTip.setVisibility(article.nice > 0 ? View.VISIBLE : View.GONE);
        holder.recommendTip.setVisibility(article.recommend > 0 ? View.VISIBLE : View.GONE);
        // The title is read as HTML, so markup in it is rendered rather than shown as text.
        holder.articleTitle.setText(Html.fromHtml(article.title));
        // A null summary is replaced by an empty string so a recycled row does not keep the old
        // one.
        if (article.summary != null) {
            holder.articleSummary.setText(article.summary);
        } else {
            holder.articleSummary.setText("");
        }
        if (article.user != null) {
            ImageLoader.getInstance().displayImage(article.user.avatar,
                    new ImageViewAware(holder.articleAvatar), options);
            holder.articleAuthor.setText(article.user.name);
        } else {
            // A null uri cancels the row's earlier load and shows no avatar.
            ImageLoader.getInstance().displayImage(null, new ImageViewAware(holder.articleAvatar), options);
            holder.articleAuthor.setText("");
        }

        // A new listener per call captures this row's article, so recycled rows open the right
        // one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                // The article is passed as its string form under the detail screen's key.
                intent.putExtra(ArticleDetailActivity.KEY_ARTICLE, article.toString());
                context.startActivity(intent);
            }
        });
        /* 刷新时间 */
        holder.articleTime.setText(StringUtils.getShortDate(article.createdAt));

        return convertView;
    }


    /*按id降序排序*/
    private void sortData(List<Article> data) {
        Collections.sort(data, new Comparator<Article>() {
            @Override
            public int compare(Article lhs, Article rhs) {
                // Compares ids directly rather than subtracting, giving a descending order; for
                // ids 3, 7, 5 the result is 7, 5, 3.
                return lhs.id == rhs.id ? 0 : (lhs.id > rhs.id ? -1 : 1);
            }
        });
    }

    /**
     * Sorting first means every redraw shows the list by descending id, even after callers append
     * items.
     */
    @Override
    public void notifyDataSetChanged() {
        sortData(data);
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        @Bind(R.id.tv_article_nice_tip)
        public TextView  niceTip;
        @Bind(R.id.tv_article_recommend_tip)
        public TextView  recommendTip;
        @Bind(R.id.tv_article_title)
        public TextView  articleTitle;
        @Bind(R.id.tv_article_summary)
        public TextView  articleSummary;
        @Bind(R.id.civ_article_avatar)
        public ImageView articleAvatar;
        @Bind(R.id.tv_article_author)
        public TextView  articleAuthor;
        @Bind(R.id.tv_article_time)
        public TextView  articleTime;

        public void bindView(View root) {
            ButterKnife.bind(this, root);
        }
    }
}
