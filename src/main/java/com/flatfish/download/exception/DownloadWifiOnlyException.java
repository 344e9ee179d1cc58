package com.flatfish.download.exception;

import java.io.IOException;

/**
 * The download is limited to Wi-Fi and the device is not on Wi-Fi.
 */
public class DownloadWifiOnlyException extends IOException {
    public DownloadWifiOnlyException(String message) {
        super(message);
    }
}
