package app.host;

/** The allowed device this one was found to be (its name in the definition's device list). */
public class DeviceManager {
    private String activeDevice = "";

    public void setActiveDevice(String deviceName) {
        this.activeDevice = deviceName != null ? deviceName : "";
    }
}
