/*
 * Holds a battery level and a text state for JSON output, mapping an integer status code to one of
 * four strings.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for BatteryStatus mode.
 *
 */
public class BatteryStatus {

	@JsonProperty(name = "level")
	public int level;
	@JsonProperty(name = "state")
	public String state = "";

	public BatteryStatus() {
		// Status 1 falls to the default branch, so a new object has state unknown and level 0.
		setBatteryState(1);
	}

	/**
	 * BatteryStatus User specified mode.
	 *
	 * @param level
	 *            battery charge level
	 * @param state
	 *            indicates the device is plugged in or charging
	 */

	public BatteryStatus(int level, int state) {
		setBatteryLevel(level);
		setBatteryState(state);
	}

	/**
	 * this method is to update the BatteryState
	 *
	 * @param state
	 *            one of the BatteryManager status values
	 */
	public void setBatteryState(int state) {

		// Codes 3 and 4 share one branch, so both yield unplugged. Any code outside 2 to 5, such
		// as 1 or 7, yields unknown.
		switch (state) {
		case 2: // charging
			this.state = "charging";
			break;

		case 3: // discharging
		case 4: // not charging
			this.state = "unplugged";
			break;

		case 5: // full
			this.state = "full";
			break;

		default:
			this.state = "unknown";
			break;
		}
	}

	public String getBatteryState() {
		return state;
	}

	public void setBatteryLevel(int level) {
		this.level = level;
	}

	public int getBatteryLevel() {
		return level;
	}
}
