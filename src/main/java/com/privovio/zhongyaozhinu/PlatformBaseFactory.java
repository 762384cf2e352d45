/*
 * Holds one factory in a static slot. registerFactory replaces it, and getPlatform makes a new
 * PlatformBase on each call.
 */
package com.privovio.zhongyaozhinu;

public class PlatformBaseFactory 
{
	/**
	 * Creates a base factory lazily, only if none was registered.
	 */
	public static PlatformBaseFactory sharedPlatformFactory()
	{
	    if (s_pPlatformBaseFactory == null)
	    {
	    	s_pPlatformBaseFactory = new PlatformBaseFactory();
	    }
	 
	    return s_pPlatformBaseFactory;
	}
	
	public PlatformBase getPlatform()
	{
		return new PlatformBase();
	}
	
	public void registerFactory(PlatformBaseFactory pPlatformBaseFactory)
	{
		s_pPlatformBaseFactory = pPlatformBaseFactory;
	}

	public static PlatformBaseFactory  s_pPlatformBaseFactory = null;
}
