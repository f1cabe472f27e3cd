/*
 * Takes the drawer's views from MainActivity once, shows the network list through a private
 * adapter and forwards taps. Row taps go to one RecyclerViewItemClickListener, and the five fixed
 * entries share one View.OnClickListener. The caller supplies each new list through updateAdapter
 * and decides what a tap at a given position means.
 */
package cn.com.velrilor.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.velrilor.R;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the drawer in nv_content: the list of networks, in the order given, and the add, feedback,
 * FAQ, about and sign-out entries. The current network (PrefNetworkId) is shown highlighted.
 */
public class DrawerView {

    private RecyclerView rvNetwork;
    /**
     * Add, feedback, FAQ, about and sign-out, in that order; all share the listener given to
     * setOnClickListener.
     */
    private View[] entries;
    private NetworkAdapter networkAdapter = new NetworkAdapter();
    private RecyclerViewItemClickListener itemClickListener;

    /**
     * Must run after MainActivity has set its content view, because every view is looked up by id
     * there.
     */
    DrawerView(MainActivity mainActivity) {
        rvNetwork = mainActivity.findViewById(R.id.rv_network);
        rvNetwork.setLayoutManager(new LinearLayoutManager(mainActivity));
        rvNetwork.setAdapter(networkAdapter);

        entries = new View[]{mainActivity.findViewById(R.id.tv_add), mainActivity.findViewById(R.id.tv_feedback),
                mainActivity.findViewById(R.id.tv_faq), mainActivity.findViewById(R.id.tv_about),
                mainActivity.findViewById(R.id.b_sign_out)};
    }

    /**
     * Replaces the row listener of an earlier page, so each tap reaches one listener only.
     */
    void setItemClickListener(RecyclerViewItemClickListener.ClickListener clickListener) {
        if (itemClickListener != null) {
            rvNetwork.removeOnItemTouchListener(itemClickListener);
        }
        itemClickListener = new RecyclerViewItemClickListener(rvNetwork.getContext(), rvNetwork, clickListener);
        rvNetwork.addOnItemTouchListener(itemClickListener);
    }

    /**
     * One listener serves all five entries, so it must tell them apart by view id; passing null
     * clears all of them.
     */
    void setOnClickListener(View.OnClickListener clickListener) {
        for (View view : entries) {
            view.setOnClickListener(clickListener);
        }
    }

    void updateAdapter(List<ItemNetwork> itemList) {
        // Copies the list, so later changes to the caller's list do not reach the drawer until the
        // next call; notifyDataSetChanged rebinds every row.
        networkAdapter.itemList = new ArrayList<>(itemList);
        networkAdapter.notifyDataSetChanged();
    }

    private static class NetworkAdapter extends RecyclerView.Adapter<NetworkAdapter.ViewHolder> {

        private List<ItemNetwork> itemList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_drawer_network, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ItemNetwork item = itemList.get(position);
            holder.tvName.setText(item.getName());
            // PrefNetworkId is read on every bind, so a change to it shows only after rows are
            // rebound, for example by updateAdapter.
            boolean current = item.getId().equals(SharedPrefUtil.getSharedPref("PrefNetworkId", null));
            holder.tvName.setTextColor(ContextCompat.getColor(holder.tvName.getContext(), current ? R.color.text_value_write : R.color.text_primary));
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
