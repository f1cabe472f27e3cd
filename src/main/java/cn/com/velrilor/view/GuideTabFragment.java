/*
 * A setup guide of four pages, shown in a pager. Each page's image comes from ViewPagerAdapter.
 * updatePage sets the title, the skip link and the button captions to match the current page. It
 * runs once at setup and again whenever a page is selected. The previous and next buttons move
 * through the pages. At either end they leave the guide: back at the first page, and at the last
 * page either back or on to IndicatorSetupFragment. When opened from help, the guide shows a
 * toolbar, hides the skip link and returns to the caller at the end.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;

import com.rd.PageIndicatorView;

public class GuideTabFragment extends BaseFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_skip)
    TextView tvSkip;
    
    @BindView(R.id.vp_indicator)
    PageIndicatorView vpIndicator;

    @BindView(R.id.vp_content)
    ViewPager vpContent;

    @BindView(R.id.b_pre)
    Button bPre;

    @BindView(R.id.b_post)
    Button bPost;

    /**
     * Read from the FromHelp argument, it is false when the fragment has no arguments. It decides
     * whether the guide shows the toolbar and the skip link, and where Done leads.
     */
    private boolean isFromHelp;

    public static GuideTabFragment newInstance(boolean fromHelp) {

        GuideTabFragment fragment = new GuideTabFragment();

        Bundle args = new Bundle();
        args.putBoolean("FromHelp", fromHelp);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            isFromHelp = getArguments().getBoolean("FromHelp");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_tab, container, false);
        ButterKnife.bind(this, view);

        if (isFromHelp) {

            setToolBarView(false, ToolBarView.TYPE.BACK, R.string.app_name);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Underlines the whole skip text with a single span, from index 0 to its length, with
        // flags 0.
        String skip = tvSkip.getText().toString();
        SpannableString spannableString = new SpannableString(skip);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, skip.length(), 0);
        tvSkip.setText(spannableString);

        tvSkip.setVisibility(isFromHelp ? View.GONE : View.VISIBLE);

        FragmentPagerAdapter fragmentPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        vpContent.setAdapter(fragmentPagerAdapter);
        // Selecting a page, by swipe or by setCurrentItem, calls updatePage. That is how the next
        // button's page change updates the captions.
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // to do nothing
            }

            @Override
            public void onPageSelected(int position) {

                updatePage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // to do nothing
            }
        });
        vpContent.setCurrentItem(0);

        // The count of 4 matches ViewPagerAdapter.getCount.
        vpIndicator.setCount(4);
        vpIndicator.setSelected(0);

        updatePage();
    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {

    }

    @Override
    protected void syncViewData() {

    }

    @Override
    protected void updateView() {

    }

    /**
     * Example: on page 3 the title becomes the turn-on step, the skip link is hidden in both modes
     * and the next button reads Done. Page 0 and any other index use the default case, with the
     * first title and a Back caption on the previous button.
     */
    private void updatePage() {

        int currentItem = vpContent.getCurrentItem();

        switch (currentItem) {
            case 1:

                tvTitle.setText(R.string.header_unplug_modem);
                tvSkip.setVisibility(isFromHelp ? View.GONE : View.VISIBLE);
                bPre.setText(R.string.caption_previous_button);
                bPost.setText(R.string.caption_next_button);
                break;
            case 2:

                tvTitle.setText(R.string.header_connect_modem);
                tvSkip.setVisibility(isFromHelp ? View.GONE : View.VISIBLE);
                bPre.setText(R.string.caption_previous_button);
                bPost.setText(R.string.caption_next_button);
                break;
            case 3:

                tvTitle.setText(R.string.header_turn_on_modem_and_portal);
                tvSkip.setVisibility(View.GONE);
                bPre.setText(R.string.caption_previous_button);
                bPost.setText(R.string.caption_done_button);
                break;
            default:

                tvTitle.setText(R.string.header_what_you_need);
                tvSkip.setVisibility(isFromHelp ? View.GONE : View.VISIBLE);
                bPre.setText(R.string.caption_back_button);
                bPost.setText(R.string.caption_next_button);
                break;
        }
    }
    
    @OnClick({R.id.b_pre, R.id.b_post, R.id.tv_skip})
    public void onClick(View view) {

        int currentItem = vpContent.getCurrentItem();
        switch (view.getId()) {
            case R.id.b_pre:

                // On page 0 there is no earlier page, so the previous button leaves the guide;
                // this matches its Back caption.
                if (currentItem > 0) {

                    vpContent.setCurrentItem(currentItem - 1, true);
                    updatePage();

                } else {

                    activity.onBackPressed();
                }
                break;
            case R.id.b_post:

                // Pages run from 0 to 3. Below 3 the pager advances. On page 3 the button
                // finishes: in help mode it goes back, otherwise it forwards to
                // IndicatorSetupFragment.
                if (currentItem < 3) {

                    vpContent.setCurrentItem(currentItem + 1, true);

                } else {

                    if (isFromHelp) {

                        activity.onBackPressed();

                    } else {

                        forwardPage(new IndicatorSetupFragment(), true);
                    }
                }
                break;
            case R.id.tv_skip:

                // Skipping goes straight to IndicatorSetupFragment from any page. The link is
                // visible only outside help mode and is hidden on page 3.
                forwardPage(new IndicatorSetupFragment(), true);

                break;

        }
    }

    /**
     * Builds one GuideFragment per position, each with its instruction image.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 1:

                    return GuideFragment.newInstance(R.drawable.ic_instruction_2);
                case 2:

                    return GuideFragment.newInstance(R.drawable.ic_instruction_3);
                case 3:

                    return GuideFragment.newInstance(R.drawable.ic_instruction_4);
                // Position 0, and any position outside 1 to 3, falls back to the first instruction
                // image.
                case 0:
                default:

                    return GuideFragment.newInstance(R.drawable.ic_instruction_1);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
