/*
 * Hosts top-up by placing a TopupGoUseCardFragment, created in onCreate, into the activity's
 * content area once the activity is created. The inflated view is passed only to BaseCreateView;
 * the card fragment replaces whatever android.R.id.content holds and is tagged "CARD".
 */
package com.dravibex.gamesdk.fragments;

import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravibex.online.R;

public class TopupGoMasterFragment extends BaseFragment {

    /**
     * The single tab id; updateTab uses it both as the fragment tag and as the only id it will act
     * on.
     */
    private final String[] TAB_TITLES = {"CARD"};


    private TopupGoUseCardFragment topupGoUseCardFragment;

    public TopupGoMasterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        topupGoUseCardFragment = new TopupGoUseCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Landscape picks the "_l" layout, any other orientation the default one.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            mView = inflater.inflate(R.layout.com_topup_go_master_l, container, false);
        else
            mView = inflater.inflate(R.layout.com_topup_go_master, container, false);

        initView(mView);

        return mView;
    }

    private final void initView(View mView) {
        BaseCreateView(mView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTopUpConfig();
    }

    private final void initTopUpConfig() {
        // Always opens the first and only tab.
        updateTab(TAB_TITLES[0]);
    }

    @Override
    public void processFinish(String commandName, Object output) {
        super.processFinish(commandName, output);
    }

    private void updateTab(String tabId) {
        FragmentManager fm = mContext.getFragmentManager();
        android.app.Fragment f = fm.findFragmentByTag(tabId);
        // The replace is skipped when a fragment with this tag already exists, so a second call
        // does not add the card fragment again.
        if (null == f && TAB_TITLES[0].equals(tabId)) {
            fm.beginTransaction()
                    .replace(android.R.id.content, topupGoUseCardFragment, tabId)
                    .commit();
        }
    }

}
