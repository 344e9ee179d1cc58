package app.connection.selection.strategy

object StrategyUtil {
    /**
     * 7 and 8 are the premium forms of 5 and 6: the same city choice, made from the premium group.
     */
    fun isPremiumStrategy(strategy: Int): Boolean = strategy == 7 || strategy == 8
}
