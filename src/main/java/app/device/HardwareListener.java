package app.device;

public interface HardwareListener {
}
