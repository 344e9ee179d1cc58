package app.connection.selection

/**
 * The bounds of a server rating: pings above maxRatedPingMs rate as maxRatedPingMs, and the
 * weight sums of the drop/error part and of the ping part.
 */
class RatingCurve(
    val maxRatedPingMs: Int,
    val dropErrorRateWeightSum: Float,
    val pingRateWeightSum: Float
)
