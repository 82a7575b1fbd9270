package snk.ruogu.wenxue.app.fragment;

import android.app.Activity;
import android.app.Fragment;

import snk.ruogu.wenxue.app.activity.BaseActivity;

/**
 * Keeps the hosting BaseActivity in activity, set when the fragment is attached.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }
}
