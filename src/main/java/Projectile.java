/**
 * Moves a value from origin to target along a curved path, one step per tick. getX and getY derive
 * the position from elapsed time with integer math scaled by 2000, and the path ends at the
 * target, up to rounding, when time equals speed. With origin and target y both 100, y reaches 50
 * at tick 5.
 */
public class Projectile {
	int originX, originY;
	int value;
	int time = 0;
	int speed = 10;
	int positionX, positionY;
	int velocityX = 0, velocityY = 20;
	int targetX, targetY;
	SpriteSheet trail;
	AnimationSprite effects;
	Projectile(int fromX, int fromY, int toX, int toY, int value) {
		originX = fromX;
		originY = fromY;
		targetX = toX;
		targetY = toY;
		this.value = value;
		trail = new SpriteSheet();
		effects = new AnimationSprite();
	}
	public int getX() {
		int factor = (targetX - originX + velocityX * speed) * 2000 / (speed * speed);
		positionX = originX + factor * time * time / 2000 - velocityX * time;
		return positionX;
	}
	public int getY() {
		int factor = (targetY - originY + velocityY * speed) * 2000 / (speed * speed);
		positionY = originY + factor * time * time / 2000 - velocityY * time;
		return positionY;
	}
	public int getValue() { 
		return value;
	}
	public void tick() {
		time++;
	}
}
