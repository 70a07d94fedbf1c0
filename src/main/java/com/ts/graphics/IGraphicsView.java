/*
 * Supplies the main Scene that GraphicsView initialises on its first matching surface size.
 */
package com.ts.graphics;

public interface IGraphicsView
{
	public Scene getMainScene();
}
