// Starts the stand-ins a run of the app talks to on this machine: an MQTT broker (moquette,
// in-process, the real thing), the vendor's server (VendorServer) and switch devices
// (SwitchDevice). Command line: [--http PORT] [--mqtt PORT] MAC:TYPE[:WAYS] ...
// (defaults 8080 and 1883; port 0 takes a free one). Then it reads lines from standard input:
// "warn MAC N FLAG" makes that device raise (FLAG 1) or clear (FLAG 0) its warning N (1 or 2).
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StandIns {
    public final VendorServer server;
    public final String broker;
    public final List<SwitchDevice> devices = new ArrayList<>();
    private final Server mqtt = new Server();

    public StandIns(int httpPort, int mqttPort) throws Exception {
        if (mqttPort == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                mqttPort = socket.getLocalPort();
            }
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(mqttPort));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("allow_zero_byte_client_id", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        mqtt.startServer(new MemoryConfig(config));
        broker = "tcp://127.0.0.1:" + mqttPort;
        server = new VendorServer(httpPort, new File("stubs/host/data"));
    }

    public SwitchDevice addDevice(String mac, int type, int ways) throws Exception {
        SwitchDevice device = new SwitchDevice(broker, mac, type, ways);
        devices.add(device);
        return device;
    }

    public int mqttPort() {
        return Integer.parseInt(broker.substring(broker.lastIndexOf(':') + 1));
    }

    public static void main(String[] args) throws Exception {
        int http = 8080, mqttPort = 1883, i = 0;
        for (; i + 1 < args.length && args[i].startsWith("--"); i += 2) {
            if (args[i].equals("--http")) http = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--mqtt")) mqttPort = Integer.parseInt(args[i + 1]);
        }
        StandIns standIns = new StandIns(http, mqttPort);
        System.out.println("vendor server: " + standIns.server.base());
        System.out.println("MQTT broker: " + standIns.broker);
        for (; i < args.length; i++) {
            String[] device = args[i].split(":");
            int type = Integer.parseInt(device[1]);
            int ways = device.length > 2 ? Integer.parseInt(device[2]) : type;
            standIns.addDevice(device[0], type, ways);
            System.out.println("device " + device[0] + ": type " + type + ", " + ways + " ways, on Swit_S/" + device[0]);
        }
        System.out.println("ready; type warn MAC N FLAG to raise (1) or clear (0) a device's warning N; stop with Ctrl-C");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (!line.trim().matches("warn\\s+\\S+\\s+[12]\\s+[01]")) {
                System.out.println("type warn MAC N FLAG: N 1 or 2, FLAG 1 (raise) or 0 (clear)");
                continue;
            }
            for (SwitchDevice device : standIns.devices) {
                if (device.mac.equals(words[1])) {
                    device.raiseWarning(Integer.parseInt(words[2]), words[3].charAt(0));
                    System.out.println("device " + device.mac + ": WARNING" + words[2] + words[3].charAt(0));
                }
            }
        }
        Thread.currentThread().join();
    }
}
