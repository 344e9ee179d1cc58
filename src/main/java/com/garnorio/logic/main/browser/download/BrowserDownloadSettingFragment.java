/*
 * Download settings screen with three controls: a Wi-Fi-only switch, a maximum-tasks picker and a
 * notification switch. When the view is created, each control is filled from AppPref. A change is
 * written to AppPref and also pushed to DownloadEngine or DownloadService, so the stored value and
 * the live behaviour match. Turning notifications off needs confirmation in a warning dialog. If
 * system notifications are disabled, turning them on offers a link to the system settings screen.
 * Nested dialogs are shown through the child fragment manager.
 */
package com.garnorio.logic.main.browser.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.FragmentKt;

import com.garnorio.logic.R;
import com.garnorio.logic.main.browser.dialog.SelectDialog;
import com.privacy.base.BaseFragment;
import com.privacy.base.dialog.BaseDialog;
import com.privacy.base.dialog.WarnDialog;
import com.privacy.base.widget.CheckableImageView;

import app.download.task2.DownloadEngine;
import app.common.support.log.core.logger.Logger;
import app.connect.dialog.TitledItem;
import app.device.ad.AppPref;
import app.core.common.util.ViewExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BrowserDownloadSettingFragment extends BaseFragment<TaskVM> implements ActionMode.Callback {
    /**
     * Central path for the notification setting: the preference is stored first, then
     * DownloadService shows or hides its notification to match.
     */
    private final void check(boolean check) {
        AppPref.INSTANCE.setBrowserDLShowNotification(check);
        if (check) {
            DownloadService.Companion companion = DownloadService.Companion;
            Context context = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            companion.showNotification(context);
        } else {
            DownloadService.Companion companion = DownloadService.Companion;
            Context context = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            companion.hideNotification(context);
        }
    }

    /**
     * Opens the system screen where the user can allow this app's notifications.
     */
    public final void goToSysNotiSetting(@NotNull Context context) {
        Intent intent = new Intent();
        // API 26 added the per-app notification settings action. Older devices fall back to the
        // app-details screen, which is addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            String scheme = "package";
            Uri uri = Uri.fromParts(scheme, context.getPackageName(), null);
            intent.setData(uri);
        }
        // Called from the fragment's context, so no new-task flag is added.
        context.startActivity(intent);
    }

    public void onViewCreated(@NotNull View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar) this.getView().findViewById(R.id.toolbar)).setNavigationOnClickListener((View v) -> {
            FragmentKt.findNavController(BrowserDownloadSettingFragment.this).popBackStack();
        });
        ((CheckableImageView) this.getView().findViewById(R.id.switch_only_wifi)).setChecked(AppPref.INSTANCE.getBrowserDLOnlyWifi2());
        ((CheckableImageView) this.getView().findViewById(R.id.switch_show_notification)).setChecked(AppPref.INSTANCE.getBrowserDLShowNotification2());
        ((AppCompatTextView) this.getView().findViewById(R.id.tv_max_tasks)).setText(String.valueOf(AppPref.INSTANCE.getBrowserDLMaxTasks2()));
        ((CheckableImageView) this.getView().findViewById(R.id.switch_only_wifi)).setOnCheckChangedListener(OnlyWifiSwitchListener.INSTANCE);
        ((FrameLayout) this.getView().findViewById(R.id.layout_max_tasks)).setOnClickListener((View v) -> {
            // The stored count is 1 to 4, and the list index is 0 to 3, so a stored value of 3
            // preselects index 2.
            int cur = AppPref.INSTANCE.getBrowserDLMaxTasks2();
            BaseDialog dialog = new SelectDialog().setTitle(getString(R.string.download_tasks))
                    .setData(CollectionsKt.listOf(new TitledItem[] { new TitledItem("1", null, 2, null), new TitledItem("2", null, 2, null), new TitledItem("3", null, 2, null), new TitledItem("4", null, 2, null)}), cur - 1)
                    .setPositiveButton(getString(R.string.ok))
                    .setPositiveClick((Function2) (new Function2() {
                        public Object invoke(Object clicked, Object position) {
                            this.onMaxTasksSelected((View) clicked, ((Number) position).intValue());
                            return Unit.INSTANCE;
                        }

                        public final void onMaxTasksSelected(@NotNull View v, int which) {
                            // The position is converted back to a count, so choosing "4" at index
                            // 3 gives max 4.
                            int max = which + 1;
                            Logger.debug("DownloadSetting", "config max download " + max);
                            // The engine gets the new limit at once, the preference keeps it, and
                            // the label is updated to show it.
                            DownloadEngine.INSTANCE.setMaxDownloadTask(max);
                            AppPref.INSTANCE.setBrowserDLMaxTasks(max);
                            ((AppCompatTextView)getView().findViewById(R.id.tv_max_tasks)).setText(String.valueOf(max));
                            }
                        }));
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            dialog.show(BrowserDownloadSettingFragment.this.getChildFragmentManager(), "dialog");
            });
        // This switch uses a click listener rather than a check-change listener, so every change
        // goes through the dialogs below.
        CheckableImageView notificationSwitch = (CheckableImageView) this.getView().findViewById(R.id.switch_show_notification);
        Function1 clickListener = new Function1() {
            public Object invoke(Object clicked) {
                this.onNotificationSwitchClick((View) clicked);
                return Unit.INSTANCE;
            }

            public void onNotificationSwitchClick(@NotNull final View it) {
                // A checked switch means the user is turning notifications off, which needs
                // confirmation first.
                if (((CheckableImageView) getView().findViewById(R.id.switch_show_notification)).isChecked()) {
                    BaseDialog dialog = new WarnDialog().setTitle(getString(R.string.warn)).setContent(getString(R.string.turn_off_notification_tip)).setNegativeButton(getString(R.string.cancel)).setPositiveButton(getString(R.string.confirm)).setPositiveClick(new Function1() {
                        public Object invoke(Object clicked) {
                            this.onTurnOffConfirmed((View) clicked);
                            return Unit.INSTANCE;
                        }

                        // Only confirmation unchecks the switch and turns the setting off;
                        // cancelling leaves both as they were.
                        public void onTurnOffConfirmed(@NotNull View clicked) {
                            CheckableImageView view = (CheckableImageView) getView().findViewById(R.id.switch_show_notification);
                            view.setChecked(false);
                            check(false);
                        }
                    });
                    dialog.show(BrowserDownloadSettingFragment.this.getChildFragmentManager(), "wran_dialog");
                } else {
                    // The system-level permission is checked before the in-app setting can take
                    // effect.
                    if (!NotificationManagerCompat.from(BrowserDownloadSettingFragment.this.requireContext()).areNotificationsEnabled()) {
                        BaseDialog dialog = new WarnDialog().setTitle(getString(R.string.warn)).setContent(getString(R.string.dl_setting_noti_sub_desc, getString(R.string.app_name))).setNegativeButton(getString(R.string.cancel)).setPositiveButton(getString(R.string.open_sys_settings)).setPositiveClick(new Function1() {
                            public Object invoke(Object clicked) {
                                this.onOpenSysSettingsClick((View) clicked);
                                return Unit.INSTANCE;
                            }

                            // Only opens system settings; it does not recheck the permission or
                            // update the switch.
                            public void onOpenSysSettingsClick(@NotNull View clicked) {
                                Context context = requireContext();
                                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                                goToSysNotiSetting(context);
                            }
                        });
                        FragmentManager fragmentManager = BrowserDownloadSettingFragment.this.getChildFragmentManager();
                        dialog.show(fragmentManager, "wran_dialog");
                    } else if (!((CheckableImageView) getView().findViewById(R.id.switch_show_notification)).isChecked()) {
                        CheckableImageView view = (CheckableImageView) getView().findViewById(R.id.switch_show_notification);
                        view.setChecked(true);
                    }
                    // This runs after either inner branch, so the preference is turned on and the
                    // service is asked to show its notification even while the system-settings
                    // dialog is open.
                    check(true);
                }
            }
        };
        ViewExtKt.setOnSafeClickListener(notificationSwitch, clickListener);
    }

    public final TaskVM vmp() {
        return vm();
    }

    public int getNavigateId() {
        return R.id.browserDownloadSettingFragment;
    }

    public int layoutId() {
        return R.layout.fragment_download_setting;
    }

    @NotNull
    public String pageName() {
        return "BrowserDownloadSettingFragment";
    }
}
