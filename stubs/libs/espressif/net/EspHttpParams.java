// Stand-in for Espressif's ESP-Mesh app library class libs.espressif.net.EspHttpParams (not served):
// the timeouts of a request to a mesh device.
package libs.espressif.net;

public class EspHttpParams {
    private int connectTimeout = 3000;
    private int soTimeout = 5000;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSOTimeout() {
        return soTimeout;
    }

    public void setSOTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }
}
