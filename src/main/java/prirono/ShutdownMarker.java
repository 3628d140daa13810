package prirono;

public interface ShutdownMarker extends ShutdownCapable {
}
