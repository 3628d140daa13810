package prirono;

public abstract class AbstractSocketHandler extends ConnectionHandler2 implements Handle2 {

	protected AbstractSocketHandler(MainSystem sys) {
		super(sys);
	}

}
