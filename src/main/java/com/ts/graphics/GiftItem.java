/*
 * Holds one gift's reward: an item id, or an image file with its size, plus the credits it gives
 * and a paid amount.
 */
package com.ts.graphics;

public class GiftItem {
	public int nitemid=0;
	public int credits =0;
	public int paid =0;
	public String file;
	public int w=0;
	public int h=0;	
	public GiftItem(int nid, int cr,int pd){
		nitemid=nid;
		credits=cr;
		paid=pd;
	}
	
	public GiftItem(String fName,int width,int height, int cr,int pd){
		file=fName;
		credits=cr;
		paid=pd;
		w=width;
		h=height;
	}
}
