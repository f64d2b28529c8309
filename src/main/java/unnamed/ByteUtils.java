/*
 * Byte helpers that pull a text record out of length-type data, read four digits and hex-encode
 * bytes.
 */
package unnamed;

import java.util.Arrays;

public final class ByteUtils {
	protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
	
	/**
	 * A length byte counts its type byte and data, so the next record starts len+1 on; zero ends
	 * the scan. [3, 0x09, 'A', 'B'] gives "AB".
	 */
	public static String findStringRecord(final byte[] record, final String defaultValue)
	{
		String retVal = null;
		int i = 0;
		while(i+1 < record.length)
		{
			final int len = record[i] & 0xFF;
			if(len == 0)
			{
				break;
			}
			final int type = record[i+1];
			if(type == 0x09)
			{
				retVal = new String(Arrays.copyOfRange(record, i+2, Math.min(i+len+1, record.length)));
				break;
			}
			i+=(len+1);			
		}
		if(retVal == null)
		{
			retVal = defaultValue;
		}
		return retVal;
	}
	
	/**
	 * A character that is not one digit, or is missing, is printed and left 0: "12a" gives 1, 2,
	 * 0, 0.
	 */
	public static byte[] parseDigits(final String s)
	{
		String n = s.trim();
		final byte[] retVal = new byte[4];
		for (int i = 0; i < 4; i++) 
		{
			try{
				retVal[i] = Byte.parseByte(""+n.charAt(i));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return retVal;
	}

	public static String toHex(final byte[] bytes) 
	{
		final char[] retVal = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) 
		{
			// Masking stops sign extension giving a negative index.
			final int v = bytes[j] & 0xFF;
			retVal[j * 2] = HEX_DIGITS[v >>> 4];
			retVal[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
		}
		return new String(retVal);
	}	
}
