/*
 * Names which write finished; CommunityFragment reacts to the tweet and post codes only.
 */
package snk.ruogu.wenxue.app.event;

public class LoadingEvent
{
	public static final int ON_WRITE_TWEET_COMPLETE = 10;
	public static final int ON_WRITE_POST_COMPLETE = 20;
	public static final int ON_WRITE_ARTICLE_COMPLETE = 30;

	public int event;
	public LoadingEvent(int ev)
	{
		event = ev;
	}
}
