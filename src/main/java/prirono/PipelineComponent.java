package prirono;

/**
 * A component of a read/write pipeline that is attached to and detached
 * from its scheduler.
 */
public interface PipelineComponent {
}
