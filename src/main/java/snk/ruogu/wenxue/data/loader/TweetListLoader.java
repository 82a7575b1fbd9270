/*
 * Pages tweets through the shared tweet API; the offline cache returns up to ten stored tweets
 * whose id is at or below the current upper bound, highest id first.
 */
package snk.ruogu.wenxue.data.loader;

import com.activeandroid.query.Select;

import java.util.List;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.data.model.Tweet;

public class TweetListLoader extends ListLoader<Tweet> {

    public TweetListLoader() {
        super();
        setListRequestImpl(RuoguAPI.getInstance().tweetAPI);
    }

    @Override
    protected List<Tweet> loadFromDb() {
        List<Tweet> data = new Select()
                .from(Tweet.class)
                .where("Tid <= ?", to)
                .orderBy("Tid DESC")
                .limit(PAGE_COUNT)
                .execute();
        return data;
    }
}
