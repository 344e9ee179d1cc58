/*
 * Drives the connect screen's animations in two stages. prepareConnect hides the bottom controls
 * and the app list, then after 150 ms starts the first child of the connect container and passes
 * block to its startConnectAnim callback. transitionToConnected plays a one-second linear 0→1
 * animator. applyProgress turns each of its values, through decelerate and anticipate-overshoot
 * curves, into the morph toward holderCircle, the server view's progress, the app list slide-up
 * and the button slide-in. isTransitioning blocks a second transition until the first ends or
 * prepareConnect resets it, and only startProgressAnim's animator is kept for cancelAnimator.
 */
package app.config

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import com.garnorio.logic.main.conn_anim.ConnectAnimInterface
import com.garnorio.logic.main.widget.ServerSelectView

import app.core.module.device.ScreenMetrics
import thread.ThreadUtils
import app.support.Loggable

import kotlinx.android.extensions.LayoutContainer

import kotlin.math.max

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 连接动画面板管理器 - 统一管理连接页面的所有动画效果
 */
class ConnectAnimPanel(override val containerView: View) : LayoutContainer, Loggable{

    // 变换组内的视图和目标持有者
    class ViewMorph(
        val origin: View,
        val holder: View,
        val endScale: Float
    ) {
        private var translationX = 0
        private var translationY = 0
        private var measured = false

        /**
         * Moves and shrinks origin toward holder: at progress 0 it keeps its place and size, at 1
         * its top-left corner sits on holder's x,y at endScale size.
         */
        fun applyProgress(progress: Float) {
            // 懒初始化位移距离
            if (!measured) {
                // Offsets are measured on first use, after layout has placed both views, and are
                // kept for later calls.
                translationX = (holder.x - origin.x).toInt()
                translationY = (holder.y - origin.y).toInt()
                measured = true
            }
            origin.translationX = translationX * progress
            origin.translationY = translationY * progress

            // 设置缩放中心点
            origin.pivotX = 0f
            origin.pivotY = 0f

            // Falls linearly from 1 to endScale; with endScale 0.333 and progress 0.5, scale = 1 -
            // 0.5 × 0.667 ≈ 0.667.
            val scale = 1f - progress * (1f - endScale)
            origin.scaleX = scale
            origin.scaleY = scale
        }
    }

    // 动画组：管理同步移动的视图集合
    private val morphs = mutableListOf<ViewMorph>()

    private var travelDistance = ScreenMetrics.getScreenWidth(VpnApplication.instance) / 2 + AutoSizeUtils.dp2px(VpnApplication.instance,  198f)
    private var collapsedHeight = AutoSizeUtils.dp2px(VpnApplication.instance,  168f)

    // 动画持续时间
    private val animDuration = 1000L

    /**
     * Both lookups use !!, so the layout must contain these ids or construction throws; the
     * container ends at a third of its size on the holder circle.
     */
    init {
        // 初始化动画组
        val connectView = containerView.findViewById<FrameLayout>(R.id.connectAnimViewContainer)!!
        val holderCircle = containerView.findViewById<View>(R.id.holderCircle)!!
        morphs.add(ViewMorph(connectView, holderCircle, 0.333f))
    }

    // 动画对象
    private var animator: Animator? = null

    fun onShow() {
    }

    fun onHide() {
    }

    /**
     * Only the animator stored by startProgressAnim is cancelled; the transition animator in
     * transitionToConnected is local and is not tracked here.
     */
    fun cancelAnimator() {
        animator?.cancel()
        animator = null
    }

    /**
     * 重置连接动画到初始状态
     */
    fun resetConnectAnim() {
        (containerView.findViewById<FrameLayout>(R.id.connectAnimViewContainer)!![0] as ConnectAnimInterface).stopAnim()
        (containerView.findViewById<FrameLayout>(R.id.connectAnimViewContainer)!![0] as ConnectAnimInterface).resetAnim()
        // Runs after the child has been stopped and reset; the first child of
        // connectAnimViewContainer must implement ConnectAnimInterface or those casts throw.
        cancelAnimator()
    }

    /**
     * 动画是否正在进行中
     */
    private var isTransitioning = false

    /**
     * 准备连接
     */
    fun prepareConnect(block:()->Unit){
        // 重置动画状态标志
        isTransitioning = false

        // 隐藏底部按钮区域
        containerView.findViewById<LinearLayout>(R.id.layoutConnectButton)!!.visibility = View.GONE

        // 隐藏连接时长进度条
        containerView.findViewById<FrameLayout>(R.id.connectProgressLayout)!!.visibility = View.GONE

        // 先归零 Progress 并确保 translationY 生效
        containerView.findViewById<ServerSelectView>(R.id.serverView)!!.setProgress(0f)
        // Clears any slide offset left by an earlier transition; the list stays hidden and
        // disabled until transitionToConnected shows it when its animation starts and enables it
        // at the end.
        containerView.findViewById<RecyclerView>(R.id.appListView)!!.translationY = 0f
        containerView.findViewById<RecyclerView>(R.id.appListView)!!.visibility = View.INVISIBLE
        containerView.findViewById<RecyclerView>(R.id.appListView)!!.isEnabled = false

        // 延迟 150ms 后播放连接动画
        ThreadUtils.runDelayed(150L) {
            (containerView.findViewById<FrameLayout>(R.id.connectAnimViewContainer)!![0] as ConnectAnimInterface).startConnectAnim {
                // block runs only through the child's startConnectAnim callback, so when it fires
                // depends on that view's implementation.
                block.invoke()
            }
        }
    }

    /**
     * 根据连接动画进度移动底部按钮
     */
    private fun slideButtons(progress: Float) {
        // Buttons start offset at progress 0 and reach their layout positions at 1; overshoot
        // values above 1 make slideProgress negative and push them briefly past that point.
        val slideProgress = 1f - progress

        // The distance is the larger of btnStop's width and half the button row; with widths 120
        // and 400 it is 200, so at progress 0 layoutTest sits at -200 and btnStop at +260.
        containerView.findViewById<FrameLayout>(R.id.layoutTest)!!
            .translationX = -slideProgress * max(containerView.findViewById<TextView>(R.id.btnStop)!!.width, containerView.findViewById<LinearLayout>(R.id.layoutConnectButton)!!.width / 2)

        containerView.findViewById<TextView>(R.id.btnStop)!!
            .translationX = slideProgress * max(containerView.findViewById<TextView>(R.id.btnStop)!!.width, containerView.findViewById<LinearLayout>(R.id.layoutConnectButton)!!.width / 2) * 1.3f
    }

    /**
     * Maps one linear animator value onto every moving view; values outside 0..1 are ignored.
     */
    private fun applyProgress(progress: Float) {

        if (progress > 1f || progress < 0) {
            return
        }

        // New interpolators are built on each frame. The decelerate curve drives the morph and
        // server view, and the anticipate-overshoot curve drives the list and buttons, so those
        // first dip back and then overshoot before settling.
        val overshootInterpolator = AnticipateOvershootInterpolator(0.8f)
        val deceleratedInterpolator = DecelerateInterpolator(2.5f)

        // 更新连接动画组件
        morphs.forEach { it.applyProgress(deceleratedInterpolator.getInterpolation(progress)) }

        // 更新服务器选择视图位置
        containerView.findViewById<ServerSelectView>(R.id.serverView)!!.setProgress(deceleratedInterpolator.getInterpolation(progress))
        // With a list height of 600 and an interpolated 0.25, the list is shifted down 450 px; it
        // reaches 0 at 1, and values above 1 lift it briefly above its place.
        containerView.findViewById<RecyclerView>(R.id.appListView)!!.translationY = (1f - overshootInterpolator.getInterpolation(progress)) * containerView.findViewById<RecyclerView>(R.id.appListView)!!.height

        slideButtons(overshootInterpolator.getInterpolation(progress))

        // 显示底部按钮区域
        containerView.findViewById<LinearLayout>(R.id.layoutConnectButton)!!.visibility = View.VISIBLE
    }

    /**
     * 连接成功后渐显背景图
     */
    fun fadeInConnectedBg() {
        // Clearing a running fade first lets a repeated call restart from transparent.
        containerView.findViewById<ImageView>(R.id.imageConnectedBg)!!.clearAnimation()
        val anim = AlphaAnimation(0f, 1f).apply {
            duration = 1600
        }
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // The image becomes visible only when the fade starts, so it does not show at full
                // alpha before the 1.6 s fade-in.
                containerView.findViewById<ImageView>(R.id.imageConnectedBg)!!.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

        })
        containerView.findViewById<ImageView>(R.id.imageConnectedBg)!!.startAnimation(anim)
    }

    fun startProgressAnim() {
        // 计算动画持续时间
        val minimumDuration = 20
        // Duration in seconds is twice ConnectConfig.timeout and never below 20; a timeout of 15
        // gives 30 s, a timeout of 5 gives 20 s.
        val progressDuration = (ConnectConfig.timeout * 2).coerceAtLeast(minimumDuration)
        var target = 98
        // Counts 0 to 98 under a decelerate curve, so most of the range passes early and the rest
        // advances slowly toward the end.
        val anim = ValueAnimator.ofInt(0, target).apply {
            duration = progressDuration * 1000L
            interpolator = DecelerateInterpolator(2.0f) // 先快后慢
            addUpdateListener(FrameCounterListener())
        }
        anim.start()
        // Stored so cancelAnimator and resetConnectAnim can stop it; a new call replaces the
        // stored reference.
        this@ConnectAnimPanel.animator = anim
    }

    /**
     * Counts update callbacks and reads the animated value on every 25th one, at counts 0, 25, 50
     * and so on.
     */
    private class FrameCounterListener : ValueAnimator.AnimatorUpdateListener {
        private var frameCount = 0
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // 每 25 帧读取一次当前值
            if (frameCount % 25 == 0) {
                val currentValue = (animation.animatedValue as Int)
            }
            frameCount++
        }
    }
    /**
     * 转换到已连接状态
     */
    fun transitionToConnected(block:()->Unit) {
        // 防止动画正在进行时重复调用
        if (isTransitioning) {
            return
        }
        // Set before the animator is built, so a call during the 100 ms start delay also returns
        // early.
        isTransitioning = true

        // 隐藏底部按钮区域
        containerView.findViewById<LinearLayout>(R.id.layoutConnectButton)!!.visibility = View.INVISIBLE
        containerView.findViewById<LinearLayout>(R.id.layoutSpeed)!!.visibility = View.GONE
        containerView.findViewById<View>(R.id.viewDivider)!!.visibility = View.GONE
        containerView.findViewById<TextView>(R.id.textConnectTime)!!.visibility = View.GONE
        containerView.findViewById<RecyclerView>(R.id.appListView)!!.visibility = View.INVISIBLE
        containerView.findViewById<RecyclerView>(R.id.appListView)!!.isEnabled = false

        // Runs linearly from 0 to 1 over animDuration after a 100 ms delay; applyProgress applies
        // the easing curves.
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = LinearInterpolator() // 线性插值
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                this@ConnectAnimPanel.applyProgress(progress)
            }
            startDelay = 100
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    isTransitioning = true
                    // Shown when the animation starts but still disabled; touches are enabled only
                    // in onAnimationEnd.
                    containerView.findViewById<RecyclerView>(R.id.appListView)!!.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Android also calls onAnimationEnd after a cancel, so the views snap to their
                    // final state and block runs whether or not the animation completed.
                    isTransitioning = false
                    // 确保动画结束后状态正确
                    containerView.findViewById<ServerSelectView>(R.id.serverView)!!.setProgress(1f)
                    containerView.findViewById<RecyclerView>(R.id.appListView)!!.translationY = 0f
                    containerView.findViewById<RecyclerView>(R.id.appListView)!!.isEnabled = true
                    containerView.findViewById<LinearLayout>(R.id.layoutSpeed)!!.visibility = View.VISIBLE
                    containerView.findViewById<LinearLayout>(R.id.layoutConnectButton)!!.visibility = View.VISIBLE
                    containerView.findViewById<View>(R.id.viewDivider)!!.visibility = View.VISIBLE
                    containerView.findViewById<TextView>(R.id.textConnectTime)!!.visibility = View.VISIBLE
                    block()
                }
            })
            duration = animDuration
        }
        anim.start()
    }

    /**
     * Tag that Loggable uses for this class's log output.
     */
    override val TAG: String
        get() = "connect-anim"
}
