package androidx.base.server;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/** Address of the local server (port 9978). */
public class AddressManager {

    private static final AddressManager INSTANCE = new AddressManager();
    private static final String LOCALHOST = "127.0.0.1";
    private static final int PORT = 9978;

    public static AddressManager getInstance() {
        return INSTANCE;
    }

    /** "http://host:9978/": host is 127.0.0.1 when local, else this device's LAN IPv4 address. */
    public String getAddress(boolean local) {
        String host = local ? LOCALHOST : lanAddress();
        return "http://" + host + ":" + PORT + "/";
    }

    /** The first non-loopback IPv4 address of the device, or 127.0.0.1 when there is none. */
    private String lanAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return LOCALHOST;
            }
            for (NetworkInterface nif : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return LOCALHOST;
    }
}
