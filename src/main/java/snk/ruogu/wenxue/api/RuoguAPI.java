/*
 * Holds one shared set of article, post, tweet and user API objects behind a lazily created
 * singleton, along with the application context passed to initialize. getInstance is synchronized
 * on the class, so concurrent first calls still create a single instance.
 */
package snk.ruogu.wenxue.api;

import android.content.Context;

import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.api.server.ArticleAPI;
import snk.ruogu.wenxue.api.server.PostAPI;
import snk.ruogu.wenxue.api.server.TweetAPI;
import snk.ruogu.wenxue.api.server.UserAPI;

public class RuoguAPI {

    private static RuoguAPI ruoguAPI;
    public ArticleAPI articleAPI = new ArticleAPI();
    public PostAPI postAPI = new PostAPI();
    public TweetAPI tweetAPI = new TweetAPI();
    public UserAPI userAPI = new UserAPI();
    private Context context;

    private RuoguAPI() {
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized static RuoguAPI getInstance() {
        if (ruoguAPI == null) {
            ruoguAPI = new RuoguAPI();
        }
        return ruoguAPI;
    }

    public Context getContext() {
        return context;
    }

    /**
     * After dispose, the next getInstance builds a fresh instance whose context stays null until
     * initialize is called again.
     */
    public void dispose() {
        ruoguAPI = null;
        articleAPI = null;
        postAPI = null;
        userAPI = null;
        RequestManager.cancelAll();
    }
}
