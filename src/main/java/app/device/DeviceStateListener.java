package app.device;

public interface DeviceStateListener {
}
