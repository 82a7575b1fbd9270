/*
 * Pages the user's own events from the network only: with caching off nothing is saved, and
 * loadFromDb, which returns null, runs only on a direct loadFromCache call.
 */
package snk.ruogu.wenxue.data.loader;

import java.util.List;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.data.model.UserSelfEvent;

public class UserSelfEventListLoader extends ListLoader<UserSelfEvent> {

    public UserSelfEventListLoader() {
        super();
        useCache = false;
        setListRequestImpl(RuoguAPI.getInstance().userAPI.getUserSelfEventsRequest());
    }

    @Override
    protected List<UserSelfEvent> loadFromDb() {
        return null;
    }
}
