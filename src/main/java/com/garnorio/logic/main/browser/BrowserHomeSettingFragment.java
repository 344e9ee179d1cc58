/*
 * Shows the browser home-page settings screen, where two switches mirror AppPref values. When the
 * view is created, each switch is set from its preference. Each switch then gets a shared
 * singleton listener that writes toggles back to AppPref. The hot-sites row is hidden, although
 * its switch is still set and wired. The toolbar's navigation button pops this destination off the
 * navigation back stack.
 */
package com.garnorio.logic.main.browser;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.FragmentKt;

import com.garnorio.logic.R;
import com.garnorio.logic.main.browser.download.TaskVM;
import com.privacy.base.BaseFragment;
import com.privacy.base.widget.CheckableImageView;

import app.device.ad.AppPref;

public final class BrowserHomeSettingFragment extends BaseFragment<TaskVM> implements ActionMode.Callback {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar) getView().findViewById(R.id.toolbar)).setNavigationOnClickListener((View v) -> {
            FragmentKt.findNavController(BrowserHomeSettingFragment.this).popBackStack();
            return;
        });
        ((CheckableImageView) getView().findViewById(R.id.switch_hot_sites)).setChecked(AppPref.INSTANCE.getBrowserShowHotSite());
        ((CheckableImageView) getView().findViewById(R.id.switch_most_visited)).setChecked(AppPref.INSTANCE.getBrowserShowMostVisit());
        ((CheckableImageView) getView().findViewById(R.id.switch_hot_sites)).setOnCheckChangedListener(HotSitesSwitchListener.INSTANCE);
        ((FrameLayout) getView().findViewById(R.id.layout_hotsites_switch)).setVisibility(8);
        ((CheckableImageView) getView().findViewById(R.id.switch_most_visited)).setOnCheckChangedListener(MostVisitedSwitchListener.INSTANCE);
    }

    /**
     * Gives outside callers the base class's view model, which is typed here as TaskVM.
     */
    public final TaskVM vmp() {
        return vm();
    }

    public int getNavigateId() {
        return R.id.browserHomeSettingFragment;
    }

    public int layoutId() {
        return R.layout.fragment_browser_home_setting;
    }

    /**
     * This fixed name identifies the page to the base fragment, separately from the navigation id
     * above.
     */
    public String pageName() {
        return "BrowserHomeSettingFragment";
    }
}
