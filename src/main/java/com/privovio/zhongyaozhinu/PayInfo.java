/*
 * Plain holder for one purchase order: the product fields plus the buying player, all filled by
 * the single constructor.
 */
package com.privovio.zhongyaozhinu;

public class PayInfo
{
	public PayInfo(String id, String productid, String name, int num, String desc, int price, playerInfo p)
	{
		orderID		 = id;
		productID	 = productid;
		productName	 = name;
		productNum   = num;
		productDesc  = desc;
		productAmount= price;
		// Builds a new playerInfo from p rather than keeping p itself.
		player		 = new playerInfo(p);
	}
	
	public String     	orderID 			= null;
	public String     	productID			= null;
	public String     	productName			= null;
	public String     	productDesc			= null;
	public int			productAmount		= 0;
	public int          productNum			= 0;
	public playerInfo	player				= null;
}
