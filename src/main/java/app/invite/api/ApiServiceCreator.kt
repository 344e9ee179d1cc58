/*
 * Builds the InviteApi client against system property app.server.local, else the default host.
 */
package app.invite.api

import app.network.ApiClientBuilder

object ApiServiceCreator : () -> InviteApi {
    override fun invoke(): InviteApi {
        return ApiClientBuilder(System.getProperty("app.server.local", "https://api.invite.example")).create(InviteApi::class.java)

    }
}
