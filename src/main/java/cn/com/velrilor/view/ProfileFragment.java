/*
 * Lists every profile stored in the local database with its avatar and name. updateView shows a
 * progress dialog and starts an UpdateAsyncTask that reads all profiles in the background. Its
 * callback replaces the adapter's list and dismisses the dialog, and onStop cancels a task that is
 * still running. Tapping a row passes that profile's id to the tab page.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Profile list of the box: avatar and name of each profile. A row opens the profile's tabs, "add"
 * starts the create flow, which pops back here when done, and the list is read again on resume.
 */
public class ProfileFragment extends BaseFragment {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.tv_add)
    TextView tvAdd;

    /**
     * Replaced by each updateView call, so only the latest task is cancelled in onStop.
     */
    private ContentAdapter contentAdapter;
    private UpdateAsyncTask updateAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Bound fields stay null until this runs, and onViewCreated uses them.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_parental_control);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The tapped position indexes itemProfileList, the same list the adapter draws
                // rows from.
                forwardPage(ProfileTabFragment.newInstance(contentAdapter.itemProfileList.get(position).getId()), true);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            // The swipe spinner is stopped as soon as the reload is requested, not when the data
            // arrives.
            srlRefresh.setRefreshing(false);
        });
    }

    @Override
    protected void updateView() {
        // Dismissed only in the callback, once the list has been replaced.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<List<ItemProfile>>() {
            @Override
            public void callBack(List<ItemProfile> result, Object... obj) {
                // Clear and addAll keep one list object shared by the adapter and the row click
                // listener. Unlike the device list, no empty message is shown for zero profiles.
                contentAdapter.itemProfileList.clear();
                contentAdapter.itemProfileList.addAll(result);
                contentAdapter.notifyDataSetChanged();
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        tvAdd.setEnabled(enabled);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (updateAsyncTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so the callback does not update
            // views of a stopped fragment.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    @OnClick(R.id.tv_add)
    public void onClick(View view) {
        File photoTempFile = CommonUtil.getPhotoTempFile();
        // A new profile starts without the photo of an earlier capture.
        if (photoTempFile.exists()) {
            // The delete result is only logged; a failed delete does not stop the add flow.
            Timber.d("Result: Temp photo file is delete = %b", photoTempFile.delete());
        }
        // No profile id is passed to the info page.
        forwardPage(ProfileUserInfoFragment.newInstance(null), true);
    }

    /**
     * Static, so it keeps no implicit fragment reference; the callback is its only link back.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, List<ItemProfile>> {
        private AsyncTaskCallBack<List<ItemProfile>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<List<ItemProfile>> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected List<ItemProfile> doInBackground(Void... voids) {
            // Runs off the main thread and reads every stored profile.
            return LCApplication.getInstance().getDB().itemProfileDao().getAll();
        }

        @Override
        protected void onPostExecute(List<ItemProfile> itemProfileList) {
            super.onPostExecute(itemProfileList);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemProfileList);
            }
        }
    }

    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

        private final List<ItemProfile> itemProfileList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_profile, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ItemProfile itemProfile = itemProfileList.get(position);
            try {
                // The avatar is looked up by profile id. When no file can be opened for that id,
                // FileNotFoundException leads to the default image instead.
                holder.ivIcon.setImageBitmap(ItemAvatar.getBitmap(itemProfile.getId()));
            } catch (FileNotFoundException e) {
                holder.ivIcon.setImageResource(R.mipmap.ic_profile_default);
            }
            // The name is set as stored, with no fallback for an empty name.
            holder.tvName.setText(itemProfile.getName());
        }

        @Override
        public int getItemCount() {
            return itemProfileList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            RoundedImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
