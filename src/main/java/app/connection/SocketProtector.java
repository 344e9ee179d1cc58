/*
 * Asks the platform's hidden protectFromVpn method, reached through reflection, to act on a
 * socket's file descriptor. protect gets the socket's FileDescriptor through Socket's
 * getFileDescriptor$ method, which is looked up once in the static initializer. It then passes the
 * descriptor to protectFromVpn, which finds android.net.NetworkUtils.protectFromVpn on first use
 * and invokes it. In protect, missing methods and other failures end in a false result rather than
 * an exception.
 */
package app.connection;

import android.annotation.SuppressLint;

import java.io.FileDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

import kotlin.jvm.internal.Intrinsics;

public final class SocketProtector {
    public static volatile Class<?> networkUtilsClass;
    public static Method protectFromVpnMethod;
    public static final SocketProtector INSTANCE = new SocketProtector();
    @SuppressLint("DiscouragedPrivateApi")
    public static final Method getFileDescriptorMethod;

    static {
        // If Socket has no getFileDescriptor$ method, the method stays null and protect answers
        // false, so callers bind the socket to a network instead.
        Method method = null;
        try {
            method = Socket.class.getDeclaredMethod("getFileDescriptor$");
        } catch (Throwable e) {
        }
        getFileDescriptorMethod = method;
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public final boolean protectFromVpn(FileDescriptor fileDescriptor) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Double-checked lazy lookup. networkUtilsClass is volatile and is set in the finally
        // block, so even when getDeclaredMethod throws, the class is recorded. Later calls then
        // skip the lookup, leave protectFromVpnMethod null and return false; only a failing
        // Class.forName causes a retry next time.
        if (networkUtilsClass == null) {
            synchronized (SocketProtector.class) {
                if (networkUtilsClass == null) {
                    Class<?> cls = Class.forName("android.net.NetworkUtils");
                    Intrinsics.checkNotNull(cls);
                    try {
                        Method declaredMethod = cls.getDeclaredMethod("protectFromVpn", new Class[]{FileDescriptor.class});
                        protectFromVpnMethod = declaredMethod;
                    } finally {
                        networkUtilsClass = cls;
                    }
                }
            }
        }
        Method method = protectFromVpnMethod;
        // Any return value that is not a Boolean, including null when the method was never found,
        // is mapped to false.
        Object invoke = method == null ? null : method.invoke(networkUtilsClass, fileDescriptor);
        if (!(invoke instanceof Boolean)) {
            invoke = null;
        }
        Boolean bool2 = (Boolean) invoke;
        boolean booleanValue = bool2 == null ? false : bool2.booleanValue();
        return booleanValue;
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public final boolean protect(Socket socket) {
        Object obj;
        boolean z = false;
        try {
            // If getFileDescriptorMethod is null, this call throws NullPointerException, which the
            // catch turns into a false result; exceptions from protectFromVpn end the same way.
            Object invoke = getFileDescriptorMethod.invoke(socket, new Object[0]);
            if (invoke instanceof FileDescriptor) {
                obj = invoke;
            } else {
                obj = null;
            }
            FileDescriptor fileDescriptor = (FileDescriptor) obj;
            if (fileDescriptor == null) {
                return false;
            }
            boolean isProtected = protectFromVpn(fileDescriptor);
            new ProtectResultLog(isProtected);
            z = isProtected;
        } catch (Exception e) {
            ProtectErrorMessage message = ProtectErrorMessage.INSTANCE;
        }
        return z;
    }
}
