package prirono;

public interface Handle extends TaskScheduler {
}
