package app.device;

public interface ConnectionListener {
}
