/*
 * Groups the three per-user list loaders of a profile, for articles, posts and tweets, each
 * pairing a user-specific network request with a cache query filtered on the Uid column. The inner
 * loaders are non-static, so each one belongs to a UserInfoLoader instance, and callers page each
 * list through the public fields.
 */
package snk.ruogu.wenxue.data.loader;

import com.activeandroid.query.Select;

import java.util.List;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.server.UserAPI;
import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.data.model.Tweet;

public class UserInfoLoader {

    public ArticlesLoader articlesLoader;
    public PostsLoader postsLoader;
    public TweetsLoader tweetsLoader;

    public UserInfoLoader(long uid) {
        setUid(uid);
    }

    /**
     * Replaces all three loaders with new ones whose bounds start fresh; the old ones are not
     * cancelled, so requests they already sent can still call back to their callers.
     */
    public void setUid(long uid) {
        articlesLoader = new ArticlesLoader(uid);
        postsLoader = new PostsLoader(uid);
        tweetsLoader = new TweetsLoader(uid);
    }

    /**
     * Cancels each loader in turn; every cancel also calls RequestManager.cancelAll, so that call
     * runs three times here.
     */
    public void cancelAllList() {
        articlesLoader.cancel();
        postsLoader.cancel();
        tweetsLoader.cancel();
    }

    public class TweetsLoader extends ListLoader<Tweet> {

        private Long uid;

        public TweetsLoader(Long uid) {
            super();
            UserAPI.TweetList tweetList = RuoguAPI.getInstance().userAPI
                    .getTweetListRequest(uid);
            setListRequestImpl(tweetList);
            this.uid = uid;
        }

        @Override
        protected List<Tweet> loadFromDb() {
            List<Tweet> data = new Select()
                    .from(Tweet.class)
                    .where("Tid <= ? AND Uid = ?", to, uid)
                    .orderBy("Tid DESC")
                    .limit(PAGE_COUNT)
                    .execute();
            return data;
        }
    }

    public class PostsLoader extends ListLoader<Post> {
        private Long uid;

        public PostsLoader(Long uid) {
            super();
            UserAPI.PostList postList = RuoguAPI.getInstance().userAPI
                    .getPostListRequest(uid);
            setListRequestImpl(postList);
            this.uid = uid;
        }

        @Override
        protected List<Post> loadFromDb() {
            // Bounded by post id but sorted by update time, so the page holds up to ten of this
            // user's posts with ids at or below to, most recently updated first.
            List<Post> data = new Select()
                    .from(Post.class)
                    .where("Pid <= ? AND Uid = ?", to, uid)
                    .orderBy("UpdateTime DESC")
                    .limit(PAGE_COUNT)
                    .execute();
            return data;
        }
    }

    public class ArticlesLoader extends ListLoader<Article> {

        private Long uid;

        public ArticlesLoader(Long uid) {
            super();
            UserAPI.ArticleList articleList = RuoguAPI.getInstance().userAPI
                    .getArticleListRequest(uid);
            setListRequestImpl(articleList);
            this.uid = uid;
        }

        @Override
        protected List<Article> loadFromDb() {
            List<Article> data = new Select()
                    .from(Article.class)
                    .where("Aid <= ? AND Uid = ?", to, uid)
                    .orderBy("Aid DESC")
                    .limit(PAGE_COUNT)
                    .execute();
            return data;
        }
    }
}
