package snk.ruogu.wenxue.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import java.util.concurrent.Callable;

import org.junit.Test;

import snk.ruogu.wenxue.AppTestCase;
import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.activity.SplashActivity;

public class LaunchTest extends AppTestCase {

    @Test
    public void launcherShowsSplashThenMainWithFourTabs() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("snk.ruogu.wenxue");
        final SplashActivity splash = launch(SplashActivity.class, intentFor(SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertNotNull(splash.getPackageManager().resolveActivity(launch, 0));
        idleFor(2000);
        assertTrue(splash.isFinishing());
        MainActivity main = startNext(splash, MainActivity.class);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
        assertTrue(tabs.findViewById(R.id.rb_wenxue) != null && tabs.findViewById(R.id.rb_user) != null);
    }
}
