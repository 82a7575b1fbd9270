/*
 * Pages the replies of one article through a reply request built for that article id, so the
 * offline cache query filters on both the reply id bound and the article id.
 */
package snk.ruogu.wenxue.data.loader;

import com.activeandroid.query.Select;

import java.util.List;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.server.ArticleAPI;
import snk.ruogu.wenxue.data.model.ArticleReply;

public class ArticleReplyListLoader extends ListLoader<ArticleReply> {

    private long aid;

    /**
     * Unboxing a null aid into the long field throws NullPointerException before any request is
     * built.
     */
    public ArticleReplyListLoader(Long aid) {
        super();
        this.aid = aid;
        ArticleAPI.ArticleReplyAPI replyAPI = RuoguAPI.getInstance().articleAPI.getArticleReplyRequest(aid);
        setListRequestImpl(replyAPI);
    }

    @Override
    protected List<ArticleReply> loadFromDb() {
        List<ArticleReply> replies = new Select()
                .from(ArticleReply.class)
                .where("Rid <= ? AND ArticleId = ?", to, aid)
                .orderBy("Rid DESC")
                .limit(PAGE_COUNT)
                .execute();
        return replies;
    }
}
