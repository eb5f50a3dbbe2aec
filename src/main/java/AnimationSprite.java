/*
 * Plays one animation from a SpriteSheet while keeping its progress in its own track array, so
 * sprites can share a sheet. setSheet, setAnimation and setFrame reset in a chain; update lets the
 * sheet advance track, without looping, until it reports finished.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 播放SpriteSheet中的一段动画；动画表可共享，播放进度各自保存
 */
public class AnimationSprite {
	SpriteSheet sheet;
	// {帧布局, 动画号, 帧号, 计时}
	int[] track = new int[4];
	boolean finished;

	public AnimationSprite() {
	}

	public AnimationSprite(SpriteSheet sheet) {
		setSheet(sheet);
	}

	public void setSheet(SpriteSheet sheet) {
		this.sheet = sheet;
		setAnimation(0);
	}

	public void setAnimation(int anim) {
		track[1] = anim;
		setFrame(0);
	}

	//设置帧号，-1为从头播放
	public void setFrame(int frame) {
		// Negative frames, including -1, clamp to 0, and the timer restarts.
		if (frame < 0) frame = 0;
		track[2] = frame;
		track[3] = 0;
		finished = false;
		if (sheet != null) track[0] = sheet.frameIndex(track[1], frame);
	}

	//前进一拍，不循环，播完后停在最后一帧
	public void update() {
		if (sheet != null && !finished) {
			finished = sheet.advanceFrame(track, false);
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void draw(Graphics g, int x, int y, boolean hFlip, boolean vFlip) {
		if (sheet != null) sheet.drawFrame(g, sheet.image, x, y, track[0], hFlip, vFlip);
	}
}
