package com.dravibex.gamesdk.entities;

import java.io.Serializable;

/**
 * One in-app product the server offers: its Play product id and the URL of its picture.
 */
public class IabProductList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String productid;
	private String image;

	public String getProductid() {
		return productid;
	}

	public String getImage() {
		return image;
	}
}
