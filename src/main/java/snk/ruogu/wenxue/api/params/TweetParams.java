/*
 * Declares the Gson page holders and callback bases for tweets and tweet replies. The list
 * response bases implement onFinish as a no-op, so subclasses supply only onSuccess, while the
 * entity bases leave both callbacks abstract.
 */
package snk.ruogu.wenxue.api.params;

import snk.ruogu.wenxue.data.model.Tweet;
import snk.ruogu.wenxue.data.model.TweetReply;

public class TweetParams {

    public static class TweetList extends BaseParams.BaseList<Tweet> {}

    public static abstract class TweetListResponse implements BaseParams.BaseListResponse<Tweet> {
        @Override
        public void onFinish(boolean success) {}
    }

    public static abstract class TweetEntityResponse implements BaseParams.BaseEntityResponse<Tweet> {}

    public static class TweetReplyList extends BaseParams.BaseList<TweetReply> {}

    public static abstract class TweetReplyListResponse implements BaseParams.BaseListResponse<TweetReply> {
        @Override
        public void onFinish(boolean success) {}
    }

    public static abstract class TweetReplyEntityResponse implements BaseParams.BaseEntityResponse<TweetReply> {}

}
