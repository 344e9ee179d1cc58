// Stand-in for the tunnel's native program (tun2socks, libbcde.so), which cannot be had: it runs in-process and does
// the program's work on loopback. It serves SOCKS5 on the two local ports the code asks for (RuntimePaths'
// localSocketAddress and usaSocketAddress), asks the app to protect each outgoing socket over the protect socket
// (RuntimePaths.getProtectPath) as the native program does, keeps the host/IP lists the app sends back, and reports
// its byte counters over the traffic socket (RuntimePaths.getAnalyseFile): one 16-byte record per connection, tx then
// rx, each a little-endian int64 (app.proxy.qos2.LocalTrafficStatReader).
package tun2socks;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.ParcelFileDescriptor;

import app.tunnel.config.RuntimePaths;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Tun2socksStandIn {
    private static Tun2socksStandIn running;

    private final Context context;
    private final Socks5Relay relay;
    private final Socks5Relay usRelay;
    private final Thread reporter;
    private volatile boolean active = true;

    /** The IPs the app listed to bypass the proxy (reply type 1) and to pass through it (type 4). */
    public final Set<String> bypassIps = ConcurrentHashMap.newKeySet();
    public final Set<String> passIps = ConcurrentHashMap.newKeySet();

    private Tun2socksStandIn(Context context) throws IOException {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        relay = new Socks5Relay(RuntimePaths.localSocketAddress, this::protect);
        usRelay = new Socks5Relay(RuntimePaths.usaSocketAddress, this::protect);
        reporter = new Thread(this::reportLoop, "Tun2socksStandIn-traffic");
        reporter.setDaemon(true);
        reporter.start();
    }

    public static synchronized Tun2socksStandIn start(Context context) throws IOException {
        if (running == null) running = new Tun2socksStandIn(context);
        return running;
    }

    /**
     * The program as the app's process guard (GuardedProcessPool) sees it: started here, it runs until destroyed, and
     * destroy stops it as the program's exit does.
     */
    public static Process process(Context context) throws IOException {
        start(context);
        java.util.concurrent.CountDownLatch exit = new java.util.concurrent.CountDownLatch(1);
        return new Process() {
            @Override public OutputStream getOutputStream() { return OutputStream.nullOutputStream(); }
            @Override public java.io.InputStream getInputStream() { return java.io.InputStream.nullInputStream(); }
            @Override public java.io.InputStream getErrorStream() { return java.io.InputStream.nullInputStream(); }
            @Override public int waitFor() throws InterruptedException { exit.await(); return 0; }
            @Override public int exitValue() {
                if (exit.getCount() > 0) throw new IllegalThreadStateException();
                return 0;
            }
            @Override public void destroy() {
                if (exit.getCount() == 0) return;
                stop();
                exit.countDown();
            }
        };
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.active = false;
        running.reporter.interrupt();
        running.relay.stop();
        running.usRelay.stop();
        // On exit the program sends the protect socket its end byte (0), and closes a traffic connection before a
        // whole record: the protect worker and the traffic reader stop there.
        try (LocalSocket socket = connect(RuntimePaths.INSTANCE.getProtectPath(running.context))) {
            socket.getOutputStream().write(0);
        } catch (IOException e) {
            // No protect server.
        }
        try (LocalSocket socket = connect(running.trafficFile())) {
            socket.getOutputStream().flush();
        } catch (IOException e) {
            // No reader.
        }
        running = null;
    }

    public long tx() {
        return relay.tx.get() + usRelay.tx.get();
    }

    public long rx() {
        return relay.rx.get() + usRelay.rx.get();
    }

    private File trafficFile() throws IOException {
        return RuntimePaths.INSTANCE.getAnalyseFile(context);
    }

    private static LocalSocket connect(File path) throws IOException {
        LocalSocket socket = new LocalSocket();
        try {
            socket.connect(new LocalSocketAddress(path.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    /** Each second, the current totals as one record on a connection of its own, while the reader listens. */
    private void reportLoop() {
        while (active) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            try (LocalSocket socket = connect(trafficFile())) {
                byte[] record = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(tx()).putLong(rx()).array();
                socket.getOutputStream().write(record);
            } catch (IOException e) {
                // The service is not listening (no connection up).
            }
        }
    }

    /**
     * One protect request: a non-zero byte with the socket's descriptor, then the reply: 0 done, 0xFF (or 1 from the
     * lightweight worker) failed, or count * 10 + type followed by count IPv4 addresses: type 1/4 adds bypass/pass
     * IPs, 2/5 removes them, 3 removes all.
     */
    private void protect(Object socket) {
        ParcelFileDescriptor pfd = null;
        try (LocalSocket channel = connect(RuntimePaths.INSTANCE.getProtectPath(context))) {
            pfd = socket instanceof Socket ? ParcelFileDescriptor.fromSocket((Socket) socket)
                    : ParcelFileDescriptor.fromDatagramSocket((DatagramSocket) socket);
            channel.setFileDescriptorsForSend(new FileDescriptor[]{pfd.getFileDescriptor()});
            OutputStream out = channel.getOutputStream();
            out.write(1);
            out.flush();
            DataInputStream in = new DataInputStream(channel.getInputStream());
            int code = in.read();
            if (code <= 1 || code == 0xFF) return;
            int type = code % 10;
            int count = code / 10;
            if (type == 3) {
                bypassIps.clear();
                passIps.clear();
                return;
            }
            Set<String> list = type == 1 || type == 2 ? bypassIps : passIps;
            for (int i = 0; i < count; i++) {
                byte[] address = new byte[4];
                in.readFully(address);
                String ip = InetAddress.getByAddress(address).getHostAddress();
                if (type == 1 || type == 4) list.add(ip);
                else list.remove(ip);
            }
        } catch (Exception e) {
            // No protect server listening: the socket goes out unprotected.
        } finally {
            if (pfd != null) {
                try {
                    // fromSocket duplicates the descriptor; the copy is closed, the socket stays open.
                    pfd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
