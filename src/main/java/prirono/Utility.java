package prirono;

public final class Utility {
}
