/*
 * Integer error codes for a callback failure and for location and sensor failures, grouped by
 * source. Each group owns a block of ten that starts at a multiple of ten, from 100 for callbacks
 * to 200 for humidity, and codes inside a block rise by one in the order written. A new code
 * should take a free value inside its own group's block so the blocks stay apart.
 */
package com.galvovik.advantage.util;

public class Errors {

	/** CALLBACKS ERRORS */
	public static final int 	ERROR_CODE_CALLBACK_IS_NOT_DEFINED 					= 0x064;			// 100

	/** GPS ERRORS */
	public static final int 	ERROR_CODE_GPS_IS_NOT_PERMITTED						= 0x06E;			// 110
	/**
	 * GPS codes run from 110 to 118, nine values instead of six: after the started and listener
	 * checks, the block adds provider, enabled, service and JSON failures before the plugin code.
	 */
	public static final int 	ERROR_CODE_GPS_IS_NOT_STARTED						= 0x06F;			// 111
	public static final int 	ERROR_CODE_GPS_LISTENER_IS_NOT_STARTED				= 0x070;			// 112
	public static final int 	ERROR_CODE_GPS_TYPE_IS_MISSMATCH					= 0x071;			// 113
	/**
	 * Provider disabled (114) and not enabled (115) are distinct values, so a caller can report
	 * each case separately.
	 */
	public static final int 	ERROR_CODE_GPS_PROVIDER_IS_DISABLED					= 0x072;			// 114
	public static final int 	ERROR_CODE_GPS_IS_NOT_ENABLED						= 0x073;			// 115
	public static final int 	ERROR_CODE_GPS_IS_OUT_OF_SERVICE					= 0x074;			// 116
	public static final int 	ERROR_CODE_GPS_JSON_EXCEPTION						= 0x075;			// 117
	public static final int 	ERROR_CODE_PLUGIN_GPS_CANNOT_HANDLED				= 0x076;			// 118

	/** COMPASS ERRORS */
	public static final int 	ERROR_CODE_COMPASS_IS_NOT_PERMITTED					= 0x078;			// 120
	/**
	 * From compass on, every group uses the same offsets from its base: 0 not permitted, 1 not
	 * started, 2 not supported, 3 listener, 4 type mismatch, 5 plugin cannot handle; for compass,
	 * 120 plus 3 gives 123.
	 */
	public static final int 	ERROR_CODE_COMPASS_IS_NOT_STARTED					= 0x079;			// 121
	public static final int 	ERROR_CODE_COMPASS_IS_NOT_SUPPORTED					= 0x07A;			// 122
	public static final int 	ERROR_CODE_COMPASS_LISTENER_IS_NOT_STARTED			= 0x07B;			// 123
	public static final int 	ERROR_CODE_COMPASS_TYPE_IS_MISSMATCH				= 0x07C;			// 124
	public static final int 	ERROR_CODE_PLUGIN_COMAPSS_CANNOT_HANDLED			= 0x07D;			// 125

	/** ACCELEROMETER ERRORS */
	public static final int 	ERROR_CODE_ACCELEROMETER_IS_NOT_PERMITTED			= 0x082;			// 130
	/**
	 * Accelerometer base 130 is 0x082, since 8 times 16 plus 2 is 130.
	 */
	public static final int 	ERROR_CODE_ACCELEROMETER_IS_NOT_STARTED				= 0x083;			// 131
	public static final int 	ERROR_CODE_ACCELEROMETER_IS_NOT_SUPPORTED			= 0x084;			// 132
	public static final int 	ERROR_CODE_ACCELEROMETER_LISTENER_IS_NOT_STARTED	= 0x085;			// 133
	public static final int 	ERROR_CODE_ACCELEROMETER_TYPE_IS_MISSMATCH			= 0x086;			// 134
	public static final int 	ERROR_CODE_PLUGIN_ACCELEROMETER_CANNOT_HANDLED		= 0x087;			// 135

	/** GYROSCOPE ERRORS */
	public static final int 	ERROR_CODE_GYROSCOPE_IS_NOT_PERMITTED				= 0x08C;			// 140
	/**
	 * Gyroscope base 140 is 0x08C: 8 times 16 plus 12.
	 */
	public static final int 	ERROR_CODE_GYROSCOPE_IS_NOT_STARTED					= 0x08D;			// 141
	public static final int 	ERROR_CODE_GYROSCOPE_IS_NOT_SUPPORTED				= 0x08E;			// 142
	public static final int 	ERROR_CODE_GYROSCOPE_LISTENER_IS_NOT_STARTED		= 0x08F;			// 143
	public static final int 	ERROR_CODE_GYROSCOPE_TYPE_IS_MISSMATCH				= 0x090;			// 144
	public static final int 	ERROR_CODE_PLUGIN_GYROSCOPE_CANNOT_HANDLED			= 0x091;			// 145

	/** LIGHT ERRORS */
	public static final int 	ERROR_CODE_LIGHT_IS_NOT_PERMITTED					= 0x096;			// 150
	/**
	 * Light base 150 is 0x096: 9 times 16 plus 6.
	 */
	public static final int 	ERROR_CODE_LIGHT_IS_NOT_STARTED						= 0x097;			// 151
	public static final int 	ERROR_CODE_LIGHT_IS_NOT_SUPPORTED					= 0x098;			// 152
	public static final int 	ERROR_CODE_LIGHT_LISTENER_IS_NOT_STARTED			= 0x099;			// 153
	public static final int 	ERROR_CODE_LIGHT_TYPE_IS_MISSMATCH					= 0x09A;			// 154
	public static final int 	ERROR_CODE_PLUGIN_LIGHT_CANNOT_HANDLED				= 0x09B;			// 155

	/** PRESSURE ERRORS */
	public static final int 	ERROR_CODE_PRESSURE_IS_NOT_PERMITTED				= 0x0A0;			// 160
	/**
	 * Pressure base 160 is 0x0A0: 10 times 16.
	 */
	public static final int 	ERROR_CODE_PRESSURE_IS_NOT_STARTED					= 0x0A1;			// 161
	public static final int 	ERROR_CODE_PRESSURE_IS_NOT_SUPPORTED				= 0x0A2;			// 162
	public static final int 	ERROR_CODE_PRESSURE_LISTENER_IS_NOT_STARTED			= 0x0A3;			// 163
	public static final int 	ERROR_CODE_PRESSURE_TYPE_IS_MISSMATCH				= 0x0A4;			// 164
	public static final int 	ERROR_CODE_PLUGIN_PRESSURE_CANNOT_HANDLED			= 0x0A5;			// 165

	/** PEDOMETER ERRORS */
	public static final int 	ERROR_CODE_PEDOMETER_IS_NOT_PERMITTED				= 0x0AA;			// 170
	public static final int 	ERROR_CODE_PEDOMETER_IS_NOT_STARTED					= 0x0AB;			// 171
	public static final int 	ERROR_CODE_PEDOMETER_IS_NOT_SUPPORTED				= 0x0AC;			// 172
	/**
	 * The pedometer's offset-3 code says the listener is not supported rather than not started,
	 * unlike the other sensor groups, so match it by this exact name.
	 */
	public static final int 	ERROR_CODE_PEDOMETER_LISTENER_IS_NOT_SUPPORTED		= 0x0AD;			// 173
	public static final int 	ERROR_CODE_PEDOMETER_TYPE_IS_MISSMATCH				= 0x0AE;			// 174
	public static final int 	ERROR_CODE_PLUGIN_PEDOMETER_CANNOT_HANDLED			= 0x0AF;			// 175

	/** PROXIMITY ERRORS */
	public static final int 	ERROR_CODE_PROXIMITY_IS_NOT_PERMITTED				= 0x0B4;			// 180
	/**
	 * Proximity base 180 is 0x0B4: 11 times 16 plus 4.
	 */
	public static final int 	ERROR_CODE_PROXIMITY_IS_NOT_STARTED					= 0x0B5;			// 181
	public static final int 	ERROR_CODE_PROXIMITY_IS_NOT_SUPPORTED				= 0x0B6;			// 182
	public static final int 	ERROR_CODE_PROXIMITY_LISTENER_IS_NOT_STARTED		= 0x0B7;			// 183
	public static final int 	ERROR_CODE_PROXIMITY_TYPE_IS_MISSMATCH				= 0x0B8;			// 184
	public static final int 	ERROR_CODE_PLUGIN_PROXIMITY_CANNOT_HANDLED			= 0x0B9;			// 185

	/** TEMPERATURE ERRORS */
	public static final int 	ERROR_CODE_TEMPERATURE_IS_NOT_PERMITTED				= 0x0BE;			// 190
	/**
	 * Temperature base 190 is 0x0BE: 11 times 16 plus 14.
	 */
	public static final int 	ERROR_CODE_TEMPERATURE_IS_NOT_STARTED				= 0x0BF;			// 191
	public static final int 	ERROR_CODE_TEMPERATURE_IS_NOT_SUPPORTED				= 0x0C0;			// 192
	public static final int 	ERROR_CODE_TEMPERATURE_LISTENER_IS_NOT_STARTED		= 0x0C1;			// 193
	public static final int 	ERROR_CODE_TEMPERATURE_TYPE_IS_MISSMATCH			= 0x0C2;			// 194
	public static final int 	ERROR_CODE_PLUGIN_TEMPERATURE_CANNOT_HANDLED		= 0x0C3;			// 195

	/** HUMIDITY ERRORS */
	public static final int 	ERROR_CODE_HUMIDITY_IS_NOT_PERMITTED				= 0x0C8;			// 200
	/**
	 * Humidity base 200 is 0x0C8: 12 times 16 plus 8.
	 */
	public static final int 	ERROR_CODE_HUMIDITY_IS_NOT_STARTED					= 0x0C9;			// 201
	public static final int 	ERROR_CODE_HUMIDITY_IS_NOT_SUPPORTED				= 0x0CA;			// 202
	public static final int 	ERROR_CODE_HUMIDITY_LISTENER_IS_NOT_STARTED			= 0x0CB;			// 203
	public static final int 	ERROR_CODE_HUMIDITY_TYPE_IS_MISSMATCH				= 0x0CC;			// 204
	/**
	 * At 205 this is the highest code in the class; a new group would start at 210 to keep the
	 * block pattern.
	 */
	public static final int 	ERROR_CODE_PLUGIN_HUMIDITY_CANNOT_HANDLED			= 0x0CD;			// 205

}
