/*
 * Compares two byte arrays element by element, returning false on the first length or byte
 * mismatch; null arguments throw.
 */
package com.ixnevan.util;

public final class ByteArrayUtils 
{
	public static boolean equalBytes(byte[] array1, byte[] array2)
	{
		boolean isEqual = false;
		isEqual = array1.length == array2.length;
		
		if (isEqual)
		{
			for (int i = 0; i < array1.length; i ++)
			{
				isEqual = array1[i] == array2[i];
				if (!isEqual)
					break;
			}
		}
		
		return isEqual;
	}
}
