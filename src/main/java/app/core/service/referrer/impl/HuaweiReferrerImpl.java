package app.core.service.referrer.impl;

import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;

import app.core.service.provider.api.HuaweiReferrerProvider;

/**
 * AppDispatcher's implementation of Huawei's install-referrer keys: no member of it is called.
 */
public class HuaweiReferrerImpl implements InstallReferrerStateListener, HuaweiReferrerProvider {
}
