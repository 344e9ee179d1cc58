/*
 * Function object that returns ConnectionRepository.getInstance() each time it is invoked.
 */
package app.connection.selection

import app.connection.ConnectionRepository

private object ProxyLogTagGetter : ()-> ConnectionRepository {
    override fun invoke(): ConnectionRepository {
        return ConnectionRepository.getInstance()
    }
}
