package app.core.service.navigation.track;

import app.core.service.provider.track.TrackHelper;

/**
 * AppDispatcher's implementation of TrackHelper: no member of it is called.
 */
public class TrackImpl implements TrackHelper {
}
