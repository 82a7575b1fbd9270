/*
 * Carries a tab id; it is posted after writes to select the community tab.
 */
package snk.ruogu.wenxue.app.event;

public class CheckedTabEvent
{
	public int currentTab;
	public CheckedTabEvent(int tab)
	{
		currentTab = tab;
	}
}
