/*
 * Carries a UI id with a login; USER_FRAGMENT is the only id defined.
 */
package snk.ruogu.wenxue.app.event;

public class LoginEvent
{
	public static final int USER_FRAGMENT = 1;
	public int uiId;
	public LoginEvent(int uiId)
	{
		this.uiId = uiId;
	}
}
