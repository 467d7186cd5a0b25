// Stand-in for one Wi-Fi switch device (type 8, 20 or 24): an MQTT client that listens on
// Swit_S/<MAC>, keeps its channel states, settings, PWM values and timers, and answers on
// Swit_P/<MAC> in the layouts the app's device screens parse.
package standin;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SwitchDevice implements MqttCallback {
    public final String mac;
    public final int type;
    /** channels in use; the cell after them (index ways) is the master switch */
    public final int ways;
    /** '1' on, '0' off, one per channel of the type (8, 20 or 24) */
    public final char[] on;
    /** jog time in tenths of a second and mode (0 lock, 1 jog) of each channel */
    public final int[] jogTime, mode;
    /** the master switch's delay in seconds */
    public int delay;
    public final char[] warn = {'0', '0'};
    public final int[] pwm = new int[2];
    public String version = "0100", firmware = "A100";
    /** sensor groups of type 24: five characters of temperature, four of humidity, '9's for none */
    public String sensors = "002350456999999999";
    /** timer records of each switch, and the clock the phone last set */
    public final Map<Integer, List<String>> clocks = new HashMap<>();
    public String clock = "";

    private final MqttClient client;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public SwitchDevice(String broker, String mac, int type, int ways) throws MqttException {
        this.mac = mac;
        this.type = type;
        this.ways = ways;
        int channels = type == 24 ? 24 : type;
        on = new char[channels];
        Arrays.fill(on, '0');
        jogTime = new int[channels + 1];
        mode = new int[channels + 1];
        Arrays.fill(jogTime, 5);
        client = new MqttClient(broker, "device-" + mac, new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        client.subscribe("Swit_S/" + mac, 0);
    }

    public void stop() throws MqttException {
        worker.shutdownNow();
        // forcibly: a broker that closes the socket at once on DISCONNECT makes disconnect() throw
        client.disconnectForcibly(0, 1000);
        client.close();
    }

    /** Raises (flag '1') or clears (flag '0') warning n (1 or 2) and tells the app. */
    public void raiseWarning(int n, char flag) {
        worker.execute(() -> {
            warn[n - 1] = flag;
            publish("WARNING" + n + flag);
        });
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String command = new String(message.getPayload());
        worker.execute(() -> answer(command));
    }

    private void answer(String command) {
        String cmd = command.length() >= 4 ? command.substring(0, 4) : command;
        String nn = command.length() >= 6 ? command.substring(4, 6) : "";
        switch (cmd) {
            case "ASKS": publish("SKSA" + mac); break;
            case "STAT": publish(status()); break;
            case "VERS": publish("SREV" + version + firmware); break;
            case "OPEN": open(Integer.parseInt(nn), nn); break;
            case "CLOS": close(Integer.parseInt(nn), nn); break;
            case "SWIT":
                int n = Integer.parseInt(nn);
                publish("TIWS" + nn + (n == ways ? String.format("%03d0", delay) : String.format("%03d%d", jogTime[n], mode[n])));
                break;
            case "MODE":
                if (Integer.parseInt(nn) == ways) {
                    delay = Integer.parseInt(command.substring(6, 9));
                } else {
                    jogTime[Integer.parseInt(nn)] = Integer.parseInt(command.substring(6, 9));
                    mode[Integer.parseInt(nn)] = Integer.parseInt(command.substring(9, 10));
                }
                publish("EDOMCOK");
                break;
            case "PWMS": pwm[Integer.parseInt(nn)] = Integer.parseInt(command.substring(6, 9)); break;
            case "UPGR":
                publish("RGPU");
                worker.schedule(() -> publish("SUCC"), 100, TimeUnit.MILLISECONDS);
                break;
            case "CLOK": publish("KOLC" + String.join("", clocks.getOrDefault(Integer.parseInt(nn), List.of()))); break;
            case "TIME":
                clock = command.substring(4, 18);
                List<String> records = new ArrayList<>();
                for (int i = 20; i + 8 <= command.length(); i += 8) records.add(command.substring(i, i + 8));
                clocks.put(Integer.parseInt(command.substring(18, 20)), records);
                publish("EMIT");
                break;
            default: break;
        }
    }

    private void open(int n, String nn) {
        if (n == ways) {
            publish("NEPOD" + String.format("%03d", delay) + nn);
            worker.schedule(() -> Arrays.fill(on, 0, ways, '1'), delay, TimeUnit.SECONDS);
        } else if (mode[n] == 0) {
            on[n] = '1';
            publish("delayLOC" + nn);
        } else if (jogOpen() >= 2) {
            publish("delayERR" + nn);
        } else {
            on[n] = '1';
            publish("delay" + String.format("%03d", jogTime[n]) + nn);
            worker.schedule(() -> {
                on[n] = '0';
                publish("delayJOG" + nn);
            }, jogTime[n] * 100L, TimeUnit.MILLISECONDS);
        }
    }

    private int jogOpen() {
        int count = 0;
        for (int i = 0; i < ways; i++) if (mode[i] == 1 && on[i] == '1') count++;
        return count;
    }

    private void close(int n, String nn) {
        if (n == ways) {
            publish("ESOLC" + String.format("%03d", delay) + nn);
            worker.schedule(() -> Arrays.fill(on, 0, ways, '0'), delay, TimeUnit.SECONDS);
        } else {
            on[n] = '0';
            publish("ESOLCOKK" + nn);
        }
    }

    /** "TATS", a flag per channel, the two warnings, the version and firmware; type 24 adds the PWM values and sensors. */
    public String status() {
        String reply = "TATS" + new String(on) + warn[0] + warn[1] + version;
        if (type != 24) return reply + firmware;
        return reply + String.format("%-11s", firmware).replace(' ', '0') + String.format("%03d%03d", pwm[0], pwm[1]) + sensors;
    }

    private void publish(String reply) {
        try {
            client.publish("Swit_P/" + mac, new MqttMessage(reply.getBytes()));
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
