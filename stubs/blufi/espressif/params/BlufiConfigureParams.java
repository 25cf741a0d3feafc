// Stand-in for blufi.espressif.params.BlufiConfigureParams (Espressif BluFi library, not served):
// the Wi-Fi settings sent to a device over BluFi: operation mode, station SSID and password, and
// the mesh id.
package blufi.espressif.params;

public class BlufiConfigureParams {

    private int opMode;
    private String staSSID;
    private String staPassword;
    private byte[] meshID;

    public int getOpMode() {
        return opMode;
    }

    public void setOpMode(int opMode) {
        this.opMode = opMode;
    }

    public String getStaSSID() {
        return staSSID;
    }

    public void setStaSSID(String staSSID) {
        this.staSSID = staSSID;
    }

    public String getStaPassword() {
        return staPassword;
    }

    public void setStaPassword(String staPassword) {
        this.staPassword = staPassword;
    }

    public byte[] getMeshID() {
        return meshID;
    }

    public void setMeshID(byte[] meshID) {
        this.meshID = meshID;
    }
}
