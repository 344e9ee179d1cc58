package com.garnorio.logic.main.widget

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnorio.logic.R
import com.garnorio.logic.main.adapter.ServerAdapter
import com.miderex.sdk.exposed.model.Server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainScreenWidgetsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun server(id: Int) = Server(1, "Tokyo", "Japan", "jp", false, id, null, null, 1)

    private fun bind(adapter: ServerAdapter, position: Int): RecyclerView.ViewHolder {
        val parent = FrameLayout(activity)
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun serverListShowsGroupsServersAndTheirPing() {
        val adapter = ServerAdapter(activity)
        val tokyo = server(12)
        adapter.setData(listOf(
            ServerAdapter.Item(true, description = "Japan"),
            ServerAdapter.Item(false, 0, "Tokyo-12", 2, true, true, server = tokyo)
        ))
        assertEquals("Japan", bind(adapter, 0).itemView.findViewById<TextView>(R.id.textGroup)!!.text)
        assertEquals("--", bind(adapter, 1).itemView.findViewById<TextView>(R.id.textDelay)!!.text)

        adapter.updateItemDelay(tokyo, 87)
        val row = bind(adapter, 1).itemView
        assertEquals("Tokyo-12", row.findViewById<TextView>(R.id.textServer)!!.text)
        assertEquals("87 ms", row.findViewById<TextView>(R.id.textDelay)!!.text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imagePremium)!!.visibility)

        var picked: Any? = null
        adapter.setServerSelect { picked = it }
        bind(adapter, 1).itemView.performClick()
        assertEquals(tokyo, picked)
    }

    @Test
    fun serverButtonShowsTheServer() {
        val view = ServerSelectView(activity)
        view.updateServer("Japan", R.drawable.main_app_icon_placeholder, true)
        assertEquals("Japan", view.findViewById<TextView>(R.id.textServer)!!.text)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.imagePremium)!!.visibility)
        view.setPremium(false)
        assertEquals(View.GONE, view.findViewById<View>(R.id.imagePremium)!!.visibility)
        view.setProgress(1f)
        assertEquals(0f, view.findViewById<View>(R.id.imageRight)!!.alpha, 0.001f)
    }

    @Test
    fun fingerGuideHasTheViewsTheDialogsPlaceAndStopsAtRest() {
        val view = FingerGuideAnimView(activity)
        assertNotNull(view.findViewById<View>(R.id.rippleView))
        assertNotNull(view.findViewById<View>(R.id.imageFinger))
        view.configure(0, 20, 1000L)
        view.startAnimation()
        view.stopAnimation()
        assertEquals(0f, view.findViewById<View>(R.id.imageFinger)!!.translationY, 0.001f)
    }
}
