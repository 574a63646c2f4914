/*
 * Holds the three-byte command codes that senders pass to sendMessage as a packet's command field.
 * Each constant is a three-letter string encoded with the platform default charset. Some codes
 * share the same text under two names, so compare them by content rather than by reference.
 */
package com.ixnevan.a.messaging;

public final class CommandCodes {
	/**
	 * final fixes only the reference; writing into an array changes every later packet sent with
	 * that code, so treat the contents as read-only.
	 */
	public static final byte[] CMD_CRT = "CRT".getBytes();
	public static final byte[] CMD_PNG = "PNG".getBytes();
	public static final byte[] CMD_THM = "THM".getBytes();
	public static final byte[] CMD_LGI = "LGI".getBytes();
	public static final byte[] CMD_HME = "HME".getBytes();
	public static final byte[] CMD_SVE = "SVE".getBytes();
	public static final byte[] CMD_CHG = "CHG".getBytes();
	public static final byte[] CMD_CPW = "CPW".getBytes();
	public static final byte[] CMD_GME = "GME".getBytes();
	public static final byte[] CMD_SBI = "SBI".getBytes();
	public static final byte[] CMD_SBC = "SBC".getBytes();
	public static final byte[] CMD_CHS = "CHS".getBytes();
	public static final byte[] CMD_GSH = "GSH".getBytes();
	public static final byte[] CMD_GTR = "GTR".getBytes();
	public static final byte[] CMD_PHM = "PHM".getBytes();
	public static final byte[] CMD_TLB = "TLB".getBytes();
	public static final byte[] CMD_TLN = "TLN".getBytes();
	public static final byte[] CMD_XTO = "XTO".getBytes();
	public static final byte[] CMD_PKR = "PKR".getBytes();
	public static final byte[] CMD_LIE = "LIE".getBytes();
	public static final byte[] CMD_BCA = "BCA".getBytes();
	/**
	 * Holds the same bytes as CMD_CHG in a separate array, so == between the two is false while
	 * ByteArrayUtils.equalBytes returns true.
	 */
	public static final byte[] CMD_CHG_ALT = "CHG".getBytes();
	public static final byte[] CMD_THR = "THR".getBytes();
	public static final byte[] CMD_EUR = "EUR".getBytes();
	public static final byte[] CMD_ACC = "ACC".getBytes();
	public static final byte[] CMD_MWE = "MWE".getBytes();
	public static final byte[] CMD_FRE = "FRE".getBytes();
	public static final byte[] CMD_CHR = "CHR".getBytes();
	public static final byte[] CMD_INV = "INV".getBytes();
	public static final byte[] CMD_HLP = "HLP".getBytes();
	public static final byte[] CMD_MSG = "MSG".getBytes();
	/**
	 * Same bytes as CMD_THM but a distinct array; the same applies to CMD_MWE_ALT and CMD_MWE.
	 */
	public static final byte[] CMD_THM_ALT = "THM".getBytes();
	public static final byte[] CMD_MWE_ALT = "MWE".getBytes();
	public static final byte[] CMD_UDT = "UDT".getBytes();
	public static final byte[] CMD_ANC = "ANC".getBytes();
	public static final byte[] CMD_PRX = "PRX".getBytes();
	public static final byte[] CMD_TSA = "TSA".getBytes();
	public static final byte[] CMD_LVL = "LVL".getBytes();
}
