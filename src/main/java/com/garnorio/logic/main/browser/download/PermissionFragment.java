/*
 * Abstract base for fragments whose view model is a TaskVM subtype; vmp returns the base vm() cast
 * to T.
 */
package com.garnorio.logic.main.browser.download;

import android.view.ActionMode;

import com.privacy.base.BaseFragment;

public abstract class PermissionFragment<T extends TaskVM> extends BaseFragment<T> implements ActionMode.Callback {
    public final T vmp() {
        return (T) super.vm();
    }
}
