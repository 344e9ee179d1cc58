package analytics.event.connect;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Connection-count record of one session. Its values live in one sub-object, state.
 */
public final class AnalysisHolder {
    public final Function0<Unit> onEnd;
    public final State state = new State();

    public AnalysisHolder(Function0<Unit> end) {
        this.onEnd = end;
    }

    public static final class State {
        public int a;
        public int b;
        public int c;
        public int d;
        public int f;
        public String sessionId = "";
    }
}
