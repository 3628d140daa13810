package prirono;

public interface Marker3 {
}
