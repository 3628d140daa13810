package prirono;

public interface Listener2 extends Handler2, Notifiable {
    public void onTime(long newTime);
}
