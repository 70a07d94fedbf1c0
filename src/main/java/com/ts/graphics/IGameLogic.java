/*
 * Level and menu callbacks; GraphicsView implements them, and Scene holds one statically.
 */
package com.ts.graphics;

public interface IGameLogic
{
	public void onPlayLevel(int level);
	public void onLevelOver(int level,int success);
	public void onGameOver(int success);
	public void onShowLevel(int level);
	public void onShowMenu(int level);
	
	
}
