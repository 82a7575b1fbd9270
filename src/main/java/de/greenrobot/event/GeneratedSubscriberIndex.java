/*
 * Maps each of four subscriber classes to a fixed array describing its one event handler, so the
 * event bus can read handler descriptions from this table. createSubscribersFor compares classes
 * by identity, so a subclass of a listed class matches no branch. Each entry names the handler
 * method and its event type, and all four ask for MainThread delivery. CommunityFragment and
 * WenxueFragment share the same method name and the LoadingEvent type.
 */
package de.greenrobot.event;

import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.event.CheckedTabEvent;
import snk.ruogu.wenxue.app.event.LoadingEvent;
import snk.ruogu.wenxue.app.event.LoginEvent;
import snk.ruogu.wenxue.app.fragment.CommunityFragment;
import snk.ruogu.wenxue.app.fragment.UserFragment;
import snk.ruogu.wenxue.app.fragment.WenxueFragment;

class GeneratedSubscriberIndex extends SubscriberIndex {

    @Override
    SubscriberMethod[] createSubscribersFor(Class<?> subscriberClass) {
        if (subscriberClass == CommunityFragment.class) {
            return new SubscriberMethod[]{
                    createSubscriberMethod(subscriberClass, "onEventRefreshTab", LoadingEvent.class,
                            ThreadMode.MainThread, 0, false),
            };
        }
        if (subscriberClass == UserFragment.class) {
            return new SubscriberMethod[]{
                    createSubscriberMethod(subscriberClass, "onEventShowUi", LoginEvent.class, ThreadMode.MainThread,
                            0, false),
            };
        }
        if (subscriberClass == MainActivity.class) {
            return new SubscriberMethod[]{
                    createSubscriberMethod(subscriberClass, "onEventCheckTab", CheckedTabEvent.class,
                            ThreadMode.MainThread, 0, false),
            };
        }
        if (subscriberClass == WenxueFragment.class) {
            return new SubscriberMethod[]{
                    createSubscriberMethod(subscriberClass, "onEventRefreshTab", LoadingEvent.class,
                            ThreadMode.MainThread, 0, false),
            };
        }
        // Every unlisted class, and any subclass of a listed one, gets null rather than an empty
        // array, so callers must check for it.
        return null;
    }
}
