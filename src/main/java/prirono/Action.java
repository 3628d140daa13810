package prirono;

public interface Action
{
    public abstract void perform(); 
}
