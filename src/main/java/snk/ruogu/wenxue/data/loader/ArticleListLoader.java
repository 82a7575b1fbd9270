/*
 * Pages articles through the shared article API; the offline cache returns up to ten stored
 * articles whose id is at or below the current upper bound, highest id first.
 */
package snk.ruogu.wenxue.data.loader;

import com.activeandroid.query.Select;

import java.util.List;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.data.model.Article;

public class ArticleListLoader extends ListLoader<Article> {

    public ArticleListLoader() {
        super();
        setListRequestImpl(RuoguAPI.getInstance().articleAPI);
    }

    @Override
    public List<Article> loadFromDb() {
        List<Article> data = new Select()
                .from(Article.class)
                .where("Aid <= ?", to)
                .orderBy("Aid DESC")
                .limit(PAGE_COUNT)
                .execute();
        return data;
    }
}
