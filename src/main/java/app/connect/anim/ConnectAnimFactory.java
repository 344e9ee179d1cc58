/*
 * Holds one shared factory whose createView builds a new LionConnectStateView for the given
 * context on each call, returned as the connection animation interface.
 */
package app.connect.anim;

import android.content.Context;

import com.garnorio.logic.main.conn_anim.ConnectAnimInterface;
import com.garnorio.logic.main.conn_anim.LionConnectStateView;

/**
 * APP弹窗动效工厂类
 */
public final class ConnectAnimFactory {

    public static final ConnectAnimFactory instance = new ConnectAnimFactory();

    public final ConnectAnimInterface createView(Context context) {
        return new LionConnectStateView(context);
    }

}
