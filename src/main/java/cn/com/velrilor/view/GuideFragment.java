/*
 * Shows one guide image whose drawable id comes from the arguments set by newInstance; the id is
 * read in onCreate and applied once in onCreateView.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.R;

/**
 * One page of the setup guide: a single instruction image, passed as a drawable id.
 */
public class GuideFragment extends BaseFragment {
    @BindView(R.id.iv_content)
    ImageView ivContent;

    /**
     * Stays 0 when the fragment has no arguments, and setImageResource(0) leaves the image empty.
     */
    private int drawable;

    /**
     * Use this factory so the drawable id survives fragment recreation through the arguments
     * bundle.
     */
    static GuideFragment newInstance(int drawable) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("Drawable", drawable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            drawable = getArguments().getInt("Drawable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        // Binding has to come before ivContent is used on the next line.
        ButterKnife.bind(this, view);
        ivContent.setImageResource(drawable);
        return view;
    }

    /**
     * The page shows only its image, so no data is synced on resume.
     */
    @Override
    protected void syncViewData() {
    }

    /**
     * The image never changes after onCreateView, so there is nothing to redraw or disable.
     */
    @Override
    protected void updateView() {
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }
}
