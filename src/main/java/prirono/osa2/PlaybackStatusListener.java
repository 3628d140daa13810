package prirono.osa2;

import prirono.StatusListener;

	/**
	 * Bridges status callbacks to a StreamSessionBase, updating the owner's active flag before
	 * forwarding the status, so the owner already sees the new flag when it handles the status.
	 */
	public class PlaybackStatusListener implements StatusListener {

		final StreamSessionBase	owner;

		/*
		 * Status 1000 clears the owner's flag, any other status sets it;
		 * the status is then passed on to the owner.
		 */
		@Override
		public void statusChanged(int streamTime) {
			// The parameter named streamTime is compared as a status code, and 1000 is the only
			// value that clears the flag.
			if (streamTime == 1000) {
				StreamSessionBase.setActive(owner, false );
			}
			else {
				StreamSessionBase.setActive(owner, true );
			}
			StreamSessionBase.notifyStatus(owner, streamTime);
		}

		PlaybackStatusListener(StreamSessionBase owner) {
			this.owner = owner;
		}
	}
