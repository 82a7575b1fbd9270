/*
 * Pages following events from the network only: caching is turned off, so ListLoader neither saves
 * these events nor reads the database for them.
 */
package snk.ruogu.wenxue.data.loader;

import java.util.List;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.data.model.UserFollowingEvent;

public class UserFollowingEventsListLoader extends ListLoader<UserFollowingEvent> {

    public UserFollowingEventsListLoader() {
        super();
        useCache = false;
        setListRequestImpl(RuoguAPI.getInstance().userAPI.getUserFollowingEventsRequest());
    }

    @Override
    protected List<UserFollowingEvent> loadFromDb() {
        return null;
    }
}
