package com.privovio.tool;

public class Md5
{
	/**
	 * BKDR string hash: seed 131 over the chars, kept non-negative.
	 */
	public static int BKDRHash(String str)
	{
		int seed = 131;
		int hash = 0;
		for (int i = 0; i < str.length(); i++)
		{
			hash = hash * seed + str.charAt(i);
		}
		return hash & 0x7FFFFFFF;
	}
}
