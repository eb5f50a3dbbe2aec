/**
 * 棋盘上的一格食材（type 0 为方块），从上方落到所在行
 */
public class Tile {
	// 食材种类，0为方块
	int type;
	int col, row;
	// 当前绘制的纵坐标
	int y;

	/**
	 * The starting y lies 7 cell heights above the target position of the row, whatever the row,
	 * so every tile falls the same distance.
	 */
	public Tile(int col, int row, int type) {
		this.col = col;
		this.row = row;
		this.type = type;
		// 从棋盘上方落下
		y = GameScreen.boardY - (7 - row) * GameScreen.cellHeight;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCenterX() {
		return GameScreen.boardX + col * GameScreen.cellWidth + GameScreen.cellWidth / 2;
	}

	//每次调用下落一段，到达所在行后停住
	public int getY() {
		// With cellHeight 20, steps of 10 cover the seven-cell fall in 14 calls, and the last step
		// is clamped to the target.
		int targetY = GameScreen.boardY + row * GameScreen.cellHeight;
		if (y < targetY) {
			y += GameScreen.cellHeight / 2;
			if (y > targetY) y = targetY;
		}
		return y;
	}
}
