import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Simple helper that wraps MMAPI players and keeps a tiny on/off state in the
 * record store. Sounds are loaded lazily from files named `/%d.mid` or `/%d.wav`.
 */
public final class SoundManager implements Runnable {

	private static boolean soundEnabled = true;
	private static boolean vibrationEnabled = true;
	private static Player[] players;
	private static int effectSlot = -1;
	private static int musicSlot = -1;
	private static int pendingIndex;
	private static boolean loop;
	private static byte[] playerTypes;
	private static boolean busy = false;
	private static SoundManager instance;

	/* Display is used when vibrations are requested by the game. */
	private static Display display;

	/**
	 * Allocate the player slots, load the saved settings and register the instance.
	 *
	 * @param count number of player slots.
	 * @param display instance used to trigger haptics/vibrations.
	 */
	protected SoundManager(short count, Display display) {
		players = new Player[count];
		SoundManager.display = display;
		playerTypes = new byte[count];
		loadSettings();
		instance = this;
	}

	/**
	 * Try to lazily instantiate a player from the packaged resources.
	 *
	 * @param clipIndex numeric identifier of the sound clip.
	 * @param category 0=music,1=sfx.
	 *
	 * Failures are intentionally swallowed to keep the game running when
	 * optional assets are missing.
	 */
	public static final void loadPlayer(int clipIndex, byte category) {
		try {
			switch (category) {
				case 0:
					players[clipIndex] = Manager.createPlayer(
						instance.getClass().getResourceAsStream("/" + clipIndex + ".mid"),
						"audio/midi");
					break;
				case 1:
					players[clipIndex] = Manager.createPlayer(
						instance.getClass().getResourceAsStream("/" + clipIndex + ".wav"),
						"audio/x-wav");
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Asset missing or MMAPI unavailable; avoid crashing.
		}
	}

	private static final void stopPlayer(Player p) throws Exception {
		if (p != null && p.getState() != Player.CLOSED) {
			p.stop();
		}
	}

	private static final void deallocatePlayer(Player p) throws Exception {
		if (p != null && p.getState() != Player.CLOSED) {
			p.deallocate();
		}
	}

	/**
	 * Convenience helper for fire-and-forget sound playback.
	 *
	 * @param clipIndex clip identifier.
	 * @param loopClip whether the playback should loop indefinitely.
	 */
	public static final synchronized void playSound(int clipIndex, boolean loopClip) {
		if (soundEnabled) {
			queuePlay(clipIndex, loopClip, (byte) 0);
		}
	}

	/**
	 * Wait until the previous request has been picked up, then start a
	 * background thread that loads and plays the specified clip.
	 */
	public static final synchronized void queuePlay(int clipIndex, boolean loopClip, byte category) {
		if (soundEnabled) {
			try {
				while (busy) {
					Thread.sleep(100);
				}
				busy = true;
				loop = loopClip;
				pendingIndex = clipIndex;
				playerTypes[clipIndex] = category;
				new Thread(instance).start();
			} catch (Exception e) {
				// Threading/resource failure; just drop the request.
			}
		}
	}

	/** Stop a specific player slot if it is currently tracked as music or sfx. */
	public static final synchronized void stopSlot(int clipIndex) {
		try {
			switch (playerTypes[clipIndex]) {
				case 0:
					if (musicSlot == clipIndex) {
						stopPlayer(players[musicSlot]);
					}
					break;
				case 1:
					if (effectSlot == clipIndex) {
						stopPlayer(players[effectSlot]);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Stopping can throw if the player is already closed; ignore.
		}
	}

	/** Stop every allocated player slot. */
	public static final void stopAll() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				stopSlot(i);
			}
		}
	}

	/** Close the player in the specified slot and drop its reference. */
	public static final synchronized void closeSlot(int clipIndex) {
		if (players[clipIndex] != null) {
			stopSlot(clipIndex);
			players[clipIndex].close();
			players[clipIndex] = null;
		}
	}

	/** Close all player slots. */
	public static final void closeAll() {
		for (int i = 0; i < players.length; i++) {
			closeSlot(i);
		}
	}

	/**
	 * Vibrate the device for half a second; failures are ignored.
	 */
	public static final void vibrate() {
		try {
			display.vibrate(500);
		} catch (Exception e) {
			// Device ignores vibrate(); nothing to do here.
		}
	}


	private static final void loadSettings() {
		if (RecordStore.hasRecord("GameEffect")) {
			byte[] soundRecord = RecordStore.readRecord("GameEffect", 1);
			byte[] vibrationRecord = RecordStore.readRecord("GameEffect", 2);

			setSoundEnabled(soundRecord[0] != 0);
			setVibrationEnabled(vibrationRecord[0] != 0);
		} else {
			RecordStore.createStore("GameEffect");
			RecordStore.addRecord("GameEffect", new byte[]{1});
			RecordStore.addRecord("GameEffect", new byte[]{1});
		}
	}

	/** true when SFX are enabled. */
	public static final boolean isSoundEnabled() {
		return soundEnabled;
	}

	/** Rewrite the sound record and update the flag; turning sound off stops every player. */
	public static final void setSoundEnabled(boolean value) {
		RecordStore.writeRecord("GameEffect", 1, new byte[]{(byte) (value ? 1 : 0)});
		soundEnabled = value;
		if (!value) {
			stopAll();
		}
	}

	/** true when vibration is enabled. */
	public static final boolean isVibrationEnabled() {
		return vibrationEnabled;
	}

	/** Rewrite the vibration record and update the flag. */
	public static final void setVibrationEnabled(boolean value) {
		RecordStore.writeRecord("GameEffect", 2, new byte[]{(byte) (value ? 1 : 0)});
		vibrationEnabled = value;
	}

	/**
	 * Worker started for each queued request.
	 * Marks the request picked up before it waits for an earlier worker, which may
	 * wait in turn for the lock that a new request holds while it waits for that mark.
	 */
	public final void run() {
		busy = false;
		play();
	}

	/**
	 * Closes every player, releases the current music and effect players,
	 * then loads the pending resource and starts playback.
	 */
	private final synchronized void play() {
		try {
			closeAll();

			/* Release the players currently tracked as music and effect. */
			switch (playerTypes[pendingIndex]) {
				case 0:
					if (effectSlot != -1) {
						stopPlayer(players[effectSlot]);
						deallocatePlayer(players[effectSlot]);
						effectSlot = -1;
					}
					if (musicSlot != -1) {
						stopPlayer(players[musicSlot]);
						deallocatePlayer(players[musicSlot]);
					}
					musicSlot = pendingIndex;
					break;
				case 1:
					if (effectSlot != -1) {
						stopPlayer(players[effectSlot]);
						deallocatePlayer(players[effectSlot]);
					}
					if (musicSlot != -1) {
						stopPlayer(players[musicSlot]);
						deallocatePlayer(players[musicSlot]);
						musicSlot = -1;
					}
					effectSlot = pendingIndex;
					break;
				default:
					break;
			}

			if (players[pendingIndex] == null || players[pendingIndex].getState() == Player.CLOSED) {
				loadPlayer(pendingIndex, playerTypes[pendingIndex]);
			}

			if (players[pendingIndex] != null) {
				/* Prefetch unless the player is already prefetched. */
				if (players[pendingIndex].getState() != Player.PREFETCHED) {
					players[pendingIndex].prefetch();
				}

				if (loop) {
					players[pendingIndex].setLoopCount(-1);
				} else {
					players[pendingIndex].setLoopCount(1);
				}
				players[pendingIndex].start();
			}
		} catch (Exception e) {
			// Playback failed; leave the game responsive.
		}
	}
}
