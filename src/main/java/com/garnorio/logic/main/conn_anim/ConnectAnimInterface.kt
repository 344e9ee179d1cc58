package com.garnorio.logic.main.conn_anim

/**
 * The connect-state animation of the home screen and the speed-up dialogs. It is implemented by a
 * View (see ConnectAnimFactory.createView), which callers add to their container themselves.
 */
interface ConnectAnimInterface {

    /**
     * Shows the state: 0 unconnected, 1 connecting, 2 connected.
     */
    fun setConnectState(state: Int)

    /** Starts the animation of the current state. */
    fun startAnim()

    /** Cancels a running animation where it is. */
    fun cancelAnim()

    /** Stops the running animation. */
    fun stopAnim()

    /** Plays the connected animation. */
    fun playAnim()

    /** Hides the connected animation. */
    fun hideAnim()

    /** Ends the speed-up animation on its finished look. */
    fun finishAnim()

    /** Whether startAnim should wait a moment after the view is shown. */
    fun needStartDelay(): Boolean

    /** Puts the animation back to the unconnected start. */
    fun resetAnim()

    /** Puts the animation back to the unconnected start; [onEnd] runs when it is there. */
    fun reset(onEnd: () -> Unit)

    /** Plays the connect animation; [onEnd] runs when it has played. */
    fun startConnectAnim(onEnd: () -> Unit)
}
