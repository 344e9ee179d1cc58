// Stand-in for the public DNS server that the code names by a fixed address (8.8.8.8:53): a DNS answerer on
// 127.0.0.1 (UDP and TCP with the 2-byte length, dnsjava) that answers from its own table and NXDOMAIN otherwise.
// start() sets the system property "app.dns.upstream" (dns.DnsUpstream) to its address, so the code asks it.
package tun2socks;

import org.xbill.DNS.AAAARecord;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DnsAnswerer {
    public static final String PROPERTY = "app.dns.upstream";
    private static final long TTL = 300L;

    private final Map<String, List<InetAddress>> table = new ConcurrentHashMap<>();
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private volatile boolean running = true;

    private DnsAnswerer() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        tcp = new ServerSocket();
        tcp.bind(new InetSocketAddress("127.0.0.1", udp.getLocalPort()));
    }

    /** Starts an answerer on a free port of 127.0.0.1 and points app.dns.upstream at it. */
    public static DnsAnswerer start() throws IOException {
        DnsAnswerer answerer;
        IOException last = null;
        // The UDP port may be taken for TCP; another free port is tried then.
        for (int i = 0; i < 5; i++) {
            try {
                answerer = new DnsAnswerer();
                answerer.serve();
                System.setProperty(PROPERTY, "127.0.0.1:" + answerer.port());
                return answerer;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    public int port() {
        return udp.getLocalPort();
    }

    /** Adds an address to the answers for host (A for IPv4, AAAA for IPv6). */
    public void put(String host, String address) throws IOException {
        table.computeIfAbsent(key(host), k -> new CopyOnWriteArrayList<>()).add(InetAddress.getByName(address));
    }

    public void stop() {
        String address = "127.0.0.1:" + port();
        running = false;
        udp.close();
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        if (address.equals(System.getProperty(PROPERTY))) {
            System.clearProperty(PROPERTY);
        }
    }

    private static String key(String host) {
        String h = host.toLowerCase(Locale.ROOT);
        return h.endsWith(".") ? h.substring(0, h.length() - 1) : h;
    }

    private void serve() {
        Thread u = new Thread(() -> {
            byte[] buf = new byte[512];
            while (running) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    udp.receive(packet);
                    byte[] reply = answer(java.util.Arrays.copyOfRange(buf, 0, packet.getLength()));
                    udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    // A closed socket ends the loop; a query that does not parse gets no reply.
                }
            }
        }, "DnsAnswerer-udp");
        u.setDaemon(true);
        u.start();
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    Socket s = tcp.accept();
                    Thread c = new Thread(() -> serveTcp(s), "DnsAnswerer-tcp");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // Closed.
                }
            }
        }, "DnsAnswerer-accept");
        t.setDaemon(true);
        t.start();
    }

    private void serveTcp(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int length = in.readUnsignedShort();
                byte[] query = new byte[length];
                in.readFully(query);
                byte[] reply = answer(query);
                out.writeShort(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // The client closed the connection.
        }
    }

    /** The reply to one query: the table's addresses of the asked type, NXDOMAIN for a name it does not hold. */
    byte[] answer(byte[] wire) throws IOException {
        Message query = new Message(wire);
        Message reply = new Message(query.getHeader().getID());
        reply.getHeader().setFlag(Flags.QR);
        reply.getHeader().setFlag(Flags.RA);
        if (query.getHeader().getFlag(Flags.RD)) reply.getHeader().setFlag(Flags.RD);
        Record question = query.getQuestion();
        if (question == null) {
            reply.getHeader().setRcode(Rcode.FORMERR);
            return reply.toWire(512);
        }
        reply.addRecord(question, Section.QUESTION);
        Name name = question.getName();
        List<InetAddress> addresses = table.get(key(name.toString()));
        if (addresses == null) {
            reply.getHeader().setRcode(Rcode.NXDOMAIN);
            return reply.toWire(512);
        }
        for (InetAddress address : addresses) {
            if (question.getType() == Type.A && address instanceof Inet4Address) {
                reply.addRecord(new ARecord(name, DClass.IN, TTL, address), Section.ANSWER);
            } else if (question.getType() == Type.AAAA && address instanceof Inet6Address) {
                reply.addRecord(new AAAARecord(name, DClass.IN, TTL, address), Section.ANSWER);
            }
        }
        return reply.toWire(512);
    }
}
