package prirono;

public class PackageSource implements Factory {
    PackageSource() {
    }
}
