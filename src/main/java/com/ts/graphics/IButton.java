/*
 * Callback that receives the Graphics an implementation treats as clicked.
 */
package com.ts.graphics;

public interface IButton
{
	public void onClick(Graphics grClik);	
}
