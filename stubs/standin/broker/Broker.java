/*
 * Stand-in for the vendor's MQTT servers (R.string.l8_host1 / l8_host2): a moquette broker on
 * 127.0.0.1, in memory, that lets in the user name and password the app is given
 * (R.string.l8_s_name / l8_s_pwd) and the device stand-in's own ones. The cloud publishes its
 * account notices through it (publish).
 */
package standin.broker;

import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class Broker {

    private final int port;
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private Server server;

    public Broker(int port) {
        this.port = port;
    }

    /** Adds a user the broker lets in. */
    public Broker allow(String user, String password) {
        users.put(user, password);
        return this;
    }

    public int port() {
        return port;
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        Properties p = new Properties();
        p.setProperty(IConfig.HOST_PROPERTY_NAME, "127.0.0.1");
        p.setProperty(IConfig.PORT_PROPERTY_NAME, String.valueOf(port));
        p.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
        p.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false");
        IAuthenticator auth = new IAuthenticator() {
            @Override
            public boolean checkValid(String clientId, String username, byte[] password) {
                if (username == null || password == null) return false;
                String expected = users.get(username);
                return expected != null && expected.equals(new String(password, StandardCharsets.UTF_8));
            }
        };
        Server s = new Server();
        s.startServer(new MemoryConfig(p), Collections.emptyList(), null, auth, null);
        server = s;
    }

    /** Publishes a message as the server itself, to whoever subscribed the topic. */
    public synchronized void publish(String topic, String text) {
        if (server == null) return;
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(text, StandardCharsets.UTF_8)).build(), "standin-cloud");
    }

    public synchronized void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }
}
