// Stand-in for Espressif's ESP-Mesh app library class libs.espressif.net.EspHttpHeader (not served):
// one HTTP header (name, value) of a request to a mesh device.
package libs.espressif.net;

public class EspHttpHeader {
    private final String name;
    private final String value;

    public EspHttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
