/*
 * Shows the entry screen. Once its view exists, the policy text gets clickable links, and the
 * sign-in and sign-up buttons each open AccountFragment in the matching mode.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;

public class InitialFragment extends BaseFragment {
    /**
     * Filled by the binding in onCreateView and read in onViewCreated, which runs afterwards.
     */
    @BindView(R.id.tv_policy) TextView tvPolicy;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_initial, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a LinkMovementMethod, links inside the policy text are drawn, but taps on them
        // do nothing.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Empty hooks: the screen keeps no data to enable, refresh or sync.
     */
    @Override
    protected void setViewEnabled(boolean enabled) {}
    @Override
    protected void updateView() {}
    @Override
    protected void syncViewData() {}

    @OnClick({R.id.b_sign_in, R.id.b_sign_up, R.id.iv_wechat})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wechat:
                break;

            case R.id.b_sign_in:
                // Both sign buttons open the same fragment, and only the TYPE argument differs.
                forwardPage(AccountFragment.newInstance(AccountFragment.TYPE.SIGN_IN), true);
                break;

            case R.id.b_sign_up:
                forwardPage(AccountFragment.newInstance(AccountFragment.TYPE.SIGN_UP), true);
                break;
        }
    }
}
