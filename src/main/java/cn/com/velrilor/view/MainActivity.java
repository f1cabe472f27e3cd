/*
 * Hosts the app's pages in fl_content, starting with HomeFragment built from the launching
 * intent's "Network" extra, and lets those pages configure a toolbar and a navigation drawer. A
 * back press goes to the fragment on top of the back stack, which may consume it; otherwise that
 * entry is popped. On an empty stack, a second press within two seconds of the first leaves the
 * activity. The public setters forward to ToolBarView and DrawerView, and choosing the MENU
 * toolbar type also unlocks the drawer.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.R;
import cn.com.velrilor.item.ItemNetwork;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import timber.log.Timber;

public class MainActivity extends BaseActivity {
    @BindView(R.id.cl_main) ConstraintLayout clMain;
    @BindView(R.id.dl_content) DrawerLayout dlContent;
    @BindView(R.id.nv_content) NavigationView nvContent;

    private ToolBarView toolBarView;
    private DrawerView drawerView;
    private FragmentManager fragmentManager;
    /**
     * Set by a back press on an empty stack and cleared 2000 ms later; while it is set, the next
     * back press exits.
     */
    private boolean isClickBackOnce;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        toolBarView = new ToolBarView(this);
        toolBarView.setMenuListener(v -> { if (!dlContent.isDrawerOpen(nvContent)) dlContent.openDrawer(nvContent); });

        drawerView = new DrawerView(this);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The replace is not added to the back stack, so the home page is no back-stack entry and
        // a back press there takes the double-press exit path.
        fragmentTransaction.replace(R.id.fl_content, HomeFragment.newInstance(getIntent().getStringExtra("Network")), "HomeFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        int backNumber = fragmentManager.getBackStackEntryCount();
        // Example: a press at 0 ms shows the exit toast; a second press before 2000 ms calls
        // super, which finishes the activity, while a press after the reset starts over.
        if (backNumber == 0) {
            if (isClickBackOnce) super.onBackPressed();
            else {
                isClickBackOnce = true;
                Toast.makeText(this, R.string.gen_exit, Toast.LENGTH_LONG).show();
                new Handler().postDelayed(() -> isClickBackOnce = false, 2000);
            }
        }
        else {
            // The log lists entries from the top (index backNumber - 1) down to 0.
            StringBuilder builder = new StringBuilder("Status: current back stack =\n");
            for (int i = backNumber - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                builder.append(i).append(", ").append(entry.getName()).append("\n");
            }
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backNumber - 1);
            Timber.d(builder.append("Status: onBackPressed with ").append(entry.getName()).toString());

            // The entry's name is used as a fragment tag, so pages must be added with the same
            // string for both; if no fragment matches, the press does nothing.
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
            // A fragment whose onBackPressed returns true has handled the press itself and keeps
            // its entry.
            if (fragment != null && !fragment.onBackPressed()) {
                fragmentManager.popBackStack();
            }
        }
    }

    @Override
    public View getViewRoot() { return clMain; }

    public void setToolBarView(boolean visible, ToolBarView.TYPE type, String title) {
        toolBarView.setToolbar(visible, type, title);
        // The drawer is unlocked only with the MENU toolbar type, and every other type locks it
        // closed.
        setDrawerView(type == ToolBarView.TYPE.MENU);
    }

    public void setDrawerView(boolean enable) {
        // LOCK_MODE_LOCKED_CLOSED closes an open drawer and blocks opening it by swipe.
        dlContent.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void setDrawerViewListener(RecyclerViewItemClickListener.ClickListener listener, View.OnClickListener clickListener) {
        drawerView.setItemClickListener(listener);
        drawerView.setOnClickListener(clickListener);
    }

    public void updateDrawerView(List<ItemNetwork> itemList) {
        drawerView.updateAdapter(itemList);
    }

    public void closeDrawerView() {
        if (dlContent.isDrawerOpen(nvContent)) dlContent.closeDrawer(nvContent);
    }

    public void setTitleListener(View.OnLongClickListener listener) {
        toolBarView.setTitleListener(listener);
    }

    public void setSettingListener(View.OnClickListener listener) {
        toolBarView.setSettingListener(listener);
    }

    public void setHelpListener(View.OnClickListener listener) {
        toolBarView.setHelpListener(listener);
    }

    public void setDeleteView(boolean visible, View.OnClickListener listener) {
        toolBarView.setDelete(visible, listener);
    }

    public void setApplyView(boolean visible, boolean enable, View.OnClickListener listener) {
        toolBarView.setApply(visible, enable, listener);
    }

    /**
     * Like the other toolbar setters, this only forwards; the activity keeps no copy of the state.
     */
    public void setSwitchView(boolean visible, View.OnClickListener listener) {
        toolBarView.setSwitch(visible, listener);
    }
}
