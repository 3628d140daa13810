package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class InfoUpdateTask implements Runnable {
	final PlaySession owner;
	@Override
	public void run() {
		UpdateInfo info = PlaySession.getController(owner).connector.getInfo();
		PlaySession.getInfoSink(owner).update(info.value1, info.value2);
	}
}
