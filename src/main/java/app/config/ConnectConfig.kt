package app.config

import app.support.RemoteConfigReader

/**
 * Remote connect settings: timeout is the connect timeout in seconds.
 */
object ConnectConfig : RemoteConfigReader("fun_connect_ctrl") {
    val timeout by provideInt("timeout", 10)
}
