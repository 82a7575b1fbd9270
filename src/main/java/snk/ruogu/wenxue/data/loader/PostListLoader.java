/*
 * Pages posts through the shared post API; the offline cache bounds rows by post id but sorts by
 * update time, giving up to ten recently updated posts with ids at or below the bound.
 */
package snk.ruogu.wenxue.data.loader;

import com.activeandroid.query.Select;

import java.util.List;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.data.model.Post;

public class PostListLoader extends ListLoader<Post> {

    public PostListLoader() {
        super();
        setListRequestImpl(RuoguAPI.getInstance().postAPI);
    }

    @Override
    protected List<Post> loadFromDb() {
        List<Post> data = new Select()
                .from(Post.class)
                .where("Pid <= ?", to)
                .orderBy("UpdateTime DESC")
                .limit(PAGE_COUNT)
                .execute();
        return data;
    }
}
