/*
 * Typed getters and setters over one SharedPreferences file named by NAME_CLIENT, each delegating
 * to SharedPreferenceHelper with a fixed key. It stores a login type, a legal-agreement flag,
 * bandwidth and delay readings for the TJDX and TJYD lines, and the chosen line. It also stores
 * ping delays keyed by the IP string itself.
 */
package com.example.StarVictory.utils.sharedPreferences;

/**
 * 客户端保存数据
 * 
 */
public class ClientSharedPreference {

	/** Sharedpreferences的名字. */
	private static final String NAME_CLIENT = "star_victory_client";
	/** key. */
	private static final String KEY_AGREE_LEAGAL = "client_leagle";
	private static final String KEY_BANDWIDTH_TJDX = "client_bandwidth_tjdx";
	private static final String KEY_BANDWIDTH_TJYD = "client_bandwidth_tjyd";
	private static final String KEY_DELAY_TJDX = "client_delay_tjdx";
	private static final String KEY_DELAY_TJYD = "client_delay_tjyd";
	private static final String KEY_LINE_CHOOSE = "client_line_choose";

	/**
	 * Line values for saveLineChoose. getLineChoose returns whatever string was stored, not
	 * checked against these.
	 */
	public static final String VALUE_LINE_TJDX = "tjdx";
	public static final String VALUE_LINE_TJYD = "tjyd";
	public static final String VALUE_LIEN_TJLT = "tjlt";

	public static int getSteamLoginType() {
		// Returns 3 when no login type has been saved. The key is a literal rather than one of the
		// constants above.
		return SharedPreferenceHelper.getInt(NAME_CLIENT, "login_type", 3);
	}

	public static void setSteamLoginType(final int type) {
		SharedPreferenceHelper.saveInt(NAME_CLIENT, "login_type", type);
	}

	public static void saveIsAgreeLeagle(final boolean agree) {
		SharedPreferenceHelper.saveBoolean(NAME_CLIENT, KEY_AGREE_LEAGAL, agree);
	}

	public static boolean getIsAgreeLeagel() {
		return SharedPreferenceHelper.getBoolean(NAME_CLIENT, KEY_AGREE_LEAGAL);
	}

	public static void saveBandwidthTJDX(final double bandwidthTJDX) {
		// Callers pass a double but it is stored as float, so precision is lost on a round trip.
		// For example, 0.1 comes back as 0.10000000149011612.
		SharedPreferenceHelper.saveFloat(NAME_CLIENT, KEY_BANDWIDTH_TJDX,
				(float) bandwidthTJDX);
	}

	public static double getBandwidthTJDX() {
		return SharedPreferenceHelper.getFloat(NAME_CLIENT, KEY_BANDWIDTH_TJDX);
	}

	public static void saveBandwidthTJYD(final double bandwidthTJYD) {
		SharedPreferenceHelper.saveFloat(NAME_CLIENT, KEY_BANDWIDTH_TJYD,
				(float) bandwidthTJYD);
	}

	public static double getBandwidthTJYD() {
		return SharedPreferenceHelper.getFloat(NAME_CLIENT, KEY_BANDWIDTH_TJYD);
	}

	public static void saveDelayTJDX(final int delayTJDX) {
		SharedPreferenceHelper.saveInt(NAME_CLIENT, KEY_DELAY_TJDX, delayTJDX);
	}

	public static int getDelayTJDX() {
		return SharedPreferenceHelper.getInt(NAME_CLIENT, KEY_DELAY_TJDX);
	}

	public static void saveDelayTJYD(final int delayTJYD) {
		SharedPreferenceHelper.saveInt(NAME_CLIENT, KEY_DELAY_TJYD, delayTJYD);
	}

	public static int getDelayTJYD() {
		return SharedPreferenceHelper.getInt(NAME_CLIENT, KEY_DELAY_TJYD);
	}

	public static String getLineChoose() {
		return SharedPreferenceHelper.getSPString(NAME_CLIENT, KEY_LINE_CHOOSE);
	}

	public static void saveLineChoose(final String lineChoose) {
		SharedPreferenceHelper.saveSPString(NAME_CLIENT, KEY_LINE_CHOOSE,
				lineChoose);
	}

	public static void savePingDelay(final String ip, final int delay) {
		// The ip string is used directly as a key in the same file as the fixed keys, so an ip
		// equal to one of them would share that entry.
		SharedPreferenceHelper.saveInt(NAME_CLIENT, ip, delay);
	}

	public static int getPingDelay(final String ip) {
		// Reads the value saved by savePingDelay for exactly the same ip string.
		return SharedPreferenceHelper.getInt(NAME_CLIENT, ip);
	}

}
