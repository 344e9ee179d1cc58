package app.turntable.api;

import java.util.List;

import turntable.api.response.ResponseWithTime;
import turntable.api.response.VerifyResult;
import kotlin.coroutines.Continuation;
import lkcu.lkcC.lkci_2;
import lkcu.lkcC.lkck_2;
import lkcu.lkcC.lkcu_2;

/**
 * Each call takes a Kotlin Continuation and returns Object, so callers use it as a suspending
 * function that completes with a ResponseWithTime.
 */
public interface TurntableApi {

    @lkck_2
    @lkcu_2("/api/dev/device/invite_list")
    Object getInviteList(@lkci_2("anm") String anm, Continuation<? super ResponseWithTime<List<Object>>> continuation);

    @lkck_2
    @lkcu_2("/api/dev/device/cash_out")
    Object cashOut(@lkci_2("client_time") long clientTime, Continuation<? super ResponseWithTime<VerifyResult>> continuation);
}
