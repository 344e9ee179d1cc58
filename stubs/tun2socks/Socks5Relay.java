// Stand-in for the SOCKS5 side of the tunnel's native program (tun2socks, libbcde.so): a SOCKS5 server (RFC 1928,
// no authentication) on one 127.0.0.1 port. TCP: CONNECT to the asked address, then both ways relayed. UDP on the
// same port: datagrams with the SOCKS5 UDP header (as dns.DnsEndpoint frames them) go to the named address and its
// replies come back with the header, from this port. Outgoing sockets are handed to the protector first; the bytes
// relayed are counted (tx: to the remote side, rx: from it).
package tun2socks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public final class Socks5Relay {
    /** Called with each outgoing socket (a Socket or a DatagramSocket, bound, not yet connected). */
    public interface Protector {
        void protect(Object socket);
    }

    public final AtomicLong tx = new AtomicLong();
    public final AtomicLong rx = new AtomicLong();
    private final ServerSocket server;
    private final DatagramSocket udp;
    private final Protector protector;
    private volatile boolean running = true;

    public Socks5Relay(InetSocketAddress address, Protector protector) throws IOException {
        this.protector = protector;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(address);
        udp = new DatagramSocket(address);
        daemon("Socks5Relay-accept", this::acceptLoop);
        daemon("Socks5Relay-udp", this::udpLoop);
    }

    public void stop() {
        running = false;
        udp.close();
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = server.accept();
                daemon("Socks5Relay-tcp", () -> serve(client));
            } catch (IOException e) {
                // Closed by stop.
            }
        }
    }

    /** Reads ATYP, the address and the port. */
    private static InetSocketAddress readAddress(DataInputStream in) throws IOException {
        int type = in.readUnsignedByte();
        InetAddress address;
        switch (type) {
            case 1: {
                byte[] a = new byte[4];
                in.readFully(a);
                address = InetAddress.getByAddress(a);
                break;
            }
            case 4: {
                byte[] a = new byte[16];
                in.readFully(a);
                address = InetAddress.getByAddress(a);
                break;
            }
            case 3: {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                address = InetAddress.getByName(new String(name, "US-ASCII"));
                break;
            }
            default:
                throw new IOException("Unsupported address type " + type);
        }
        return new InetSocketAddress(address, in.readUnsignedShort());
    }

    /** ATYP, address and port of a reply or a UDP header. */
    private static byte[] encode(InetSocketAddress address) {
        byte[] ip = address.getAddress().getAddress();
        ByteBuffer b = ByteBuffer.allocate(1 + ip.length + 2);
        b.put((byte) (address.getAddress() instanceof Inet4Address ? 1 : 4)).put(ip).putShort((short) address.getPort());
        return b.array();
    }

    private static void reply(OutputStream out, int rep, InetSocketAddress bound) throws IOException {
        byte[] a = encode(bound);
        byte[] r = new byte[3 + a.length];
        r[0] = 5;
        r[1] = (byte) rep;
        System.arraycopy(a, 0, r, 3, a.length);
        out.write(r);
        out.flush();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            if (in.readUnsignedByte() != 5) return;
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            out.write(new byte[]{5, 0});
            if (in.readUnsignedByte() != 5) return;
            int command = in.readUnsignedByte();
            in.readUnsignedByte();
            InetSocketAddress target = readAddress(in);
            InetSocketAddress none = new InetSocketAddress(InetAddress.getByAddress(new byte[4]), 0);
            if (command == 3) {
                // UDP ASSOCIATE: the UDP relay is this same port; the association lasts as long as this connection.
                reply(out, 0, new InetSocketAddress(udp.getLocalAddress(), udp.getLocalPort()));
                while (in.read() >= 0) {
                    // Held open.
                }
                return;
            }
            if (command != 1) {
                reply(out, 7, none);
                return;
            }
            Socket remote = new Socket();
            try {
                remote.bind(null);
                protector.protect(remote);
                remote.connect(target, 10000);
            } catch (IOException e) {
                remote.close();
                reply(out, 5, none);
                return;
            }
            try (Socket r = remote) {
                reply(out, 0, new InetSocketAddress(r.getLocalAddress(), r.getLocalPort()));
                Thread up = new Thread(() -> pipe(in, r, tx), "Socks5Relay-up");
                up.setDaemon(true);
                up.start();
                pipe(r.getInputStream(), c, rx);
                up.join(1000);
            }
        } catch (IOException | InterruptedException e) {
            // The connection ends.
        }
    }

    private static void pipe(InputStream from, Socket to, AtomicLong counter) {
        byte[] buf = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
                counter.addAndGet(n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // One side closed.
        }
    }

    private void udpLoop() {
        byte[] buf = new byte[65535];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                byte[] data = Arrays.copyOf(buf, packet.getLength());
                InetSocketAddress client = (InetSocketAddress) packet.getSocketAddress();
                daemon("Socks5Relay-udp-flow", () -> relayDatagram(data, client));
            } catch (IOException e) {
                // Closed by stop.
            }
        }
    }

    /** Sends one client datagram on and relays the replies that come within 10 s. */
    private void relayDatagram(byte[] data, InetSocketAddress client) {
        // RSV RSV FRAG: fragments are not supported.
        if (data.length < 4 || data[2] != 0) return;
        try (DatagramSocket out = new DatagramSocket()) {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data, 3, data.length - 3));
            InetSocketAddress target = readAddress(in);
            byte[] payload = in.readAllBytes();
            protector.protect(out);
            out.send(new DatagramPacket(payload, payload.length, target));
            tx.addAndGet(payload.length);
            out.setSoTimeout(10000);
            byte[] buf = new byte[65535];
            while (running) {
                DatagramPacket reply = new DatagramPacket(buf, buf.length);
                out.receive(reply);
                byte[] header = encode((InetSocketAddress) reply.getSocketAddress());
                byte[] back = new byte[3 + header.length + reply.getLength()];
                System.arraycopy(header, 0, back, 3, header.length);
                System.arraycopy(buf, 0, back, 3 + header.length, reply.getLength());
                udp.send(new DatagramPacket(back, back.length, client));
                rx.addAndGet(reply.getLength());
            }
        } catch (SocketTimeoutException e) {
            // The flow went idle.
        } catch (IOException e) {
            // Unreachable target or closed relay.
        }
    }
}
