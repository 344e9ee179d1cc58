// Stand-in for Huawei's install referrer listener type (the library is not served). The app uses it
// only as a service key; Huawei's referrer service is never available here.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
}
