/*
 * Builds in code the navigation graph that BrowserActivity installs on its NavHostFragment,
 * mapping each destination id to a fragment class given by name. BrowserFragment is the start
 * destination and the hub: it takes the refer, config and url arguments and has an action to every
 * other screen. The download, home settings and search history screens return to it through
 * actions that first clear the screens above it. Every action id passed to navigate() must be
 * registered on the current destination here.
 */
package com.garnorio.logic.main.browser

import androidx.navigation.NavAction
import androidx.navigation.NavArgument
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.fragment.FragmentNavigator
import com.garnorio.logic.R

/**
 * The browser's navigation graph, built in code: the screens the browser reaches and the actions
 * between them. Each screen is created only when it is navigated to.
 */
object BrowserNavGraph {

    /**
     * The navigators come from this controller's provider, so pass the same controller that
     * setGraph is later called on.
     */
    fun create(navController: NavController): NavGraph {
        val provider = navController.navigatorProvider
        val fragments = provider.getNavigator(FragmentNavigator::class.java)
        val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java))
        graph.id = R.id.browser_nav
        // Pops every screen above the BrowserFragment on the back stack, keeping that fragment
        // because inclusive is false. For example, browser → downloads → search history, then back
        // to the browser, leaves no downloads or search history entries behind.
        val backToBrowser = NavOptions.Builder().setPopUpTo(R.id.browserFragment, false).build()

        // The fragment class is found by name only when the destination is shown, so a wrong or
        // renamed class name fails at navigation, not when the graph is built.
        fun destination(id: Int, className: String): FragmentNavigator.Destination {
            val destination = fragments.createDestination()
            destination.id = id
            destination.className = className
            graph.addDestination(destination)
            return destination
        }

        // BrowserActivity passes refer and url through BrowserFragmentArgs when setting the graph.
        // config has no value from there and falls back to 0, and url may be null.
        destination(R.id.browserFragment, "com.lib.browser.page.BrowserFragment").apply {
            addArgument("refer", NavArgument.Builder().setType(NavType.StringType).setDefaultValue("home").build())
            addArgument("config", NavArgument.Builder().setType(NavType.IntType).setDefaultValue(0).build())
            addArgument("url", NavArgument.Builder().setType(NavType.StringType).setIsNullable(true).setDefaultValue(null).build())
            putAction(R.id.action_browserFragment_to_browserBookmarkFragment, NavAction(R.id.browserBookmarkFragment))
            putAction(R.id.action_browserFragment_to_browserHistoryFragment, NavAction(R.id.browserHistoryFragment))
            putAction(R.id.action_browserFragment_to_browserDownloadFragment, NavAction(R.id.browserDownloadFragment))
            putAction(R.id.action_browserFragment_to_browserHomeSettingFragment, NavAction(R.id.browserHomeSettingFragment))
            putAction(R.id.action_browserFragment_to_browserSearchHistoryFragment, NavAction(R.id.browserSearchHistoryFragment))
            putAction(R.id.action_browserFragment_to_tabSwitcherFragment, NavAction(R.id.tabSwitcherFragment))
        }
        // refer here is a string with no default value, so navigation callers are expected to
        // supply it.
        destination(R.id.browserBookmarkFragment, "com.lib.browser.page.BrowserBookmarkFragment")
            .addArgument("refer", NavArgument.Builder().setType(NavType.StringType).build())
        destination(R.id.browserHistoryFragment, "com.lib.browser.page.BrowserHistoryFragment")
            .addArgument("refer", NavArgument.Builder().setType(NavType.StringType).build())
        destination(R.id.browserDownloadFragment, "com.garnorio.logic.main.browser.download.BrowserDownloadFragment").apply {
            putAction(R.id.action_browserDownloadFragment_to_browserDownloadSettingFragment, NavAction(R.id.browserDownloadSettingFragment))
            putAction(R.id.action_browserDownloadFragment_to_browserFragment, NavAction(R.id.browserFragment, backToBrowser))
            putAction(R.id.action_browserDownloadFragment_to_browserSearchHistoryFragment, NavAction(R.id.browserSearchHistoryFragment))
        }
        // The download settings screen, like the tab switcher below, has no actions of its own;
        // leaving it goes through the back stack.
        destination(R.id.browserDownloadSettingFragment, "com.garnorio.logic.main.browser.download.BrowserDownloadSettingFragment")
        destination(R.id.browserHomeSettingFragment, "com.garnorio.logic.main.browser.BrowserHomeSettingFragment")
            .putAction(R.id.action_browserHomeSettingFragment_to_browserFragment, NavAction(R.id.browserFragment, backToBrowser))
        destination(R.id.browserSearchHistoryFragment, "com.lib.browser.page.BrowserSearchHistoryFragment")
            .putAction(R.id.action_browserSearchHistoryFragment_to_browserFragment, NavAction(R.id.browserFragment, backToBrowser))
        destination(R.id.tabSwitcherFragment, "com.lib.browser.page.TabSwitcherFragment")

        // The start destination must be one of the destinations added above; the arguments given
        // to setGraph are delivered to it.
        graph.startDestination = R.id.browserFragment
        return graph
    }
}
