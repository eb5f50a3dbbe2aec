/*
 * Loads images and sprite-sheet animations from resources and keeps them in two static caches, so
 * repeated requests reuse one object. Each image is identified by its position in imageNames.
 * loadImage turns a path into that position with indexOfImage and then takes one of two routes:
 * plain PNGs go through Image.createImage, and ".plte" entries go through loadPackedImage, which
 * patches palette bytes into a PNG before decoding it. loadAnimation pairs an ".anim" resource
 * with an image loaded this way. The remove and clear methods drop cache entries, so the next
 * request loads that resource again.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 定义游戏中的图像文件及动画文件载入方法
 *
 */
public class ImageLoader {

	/**
	 * Resource paths indexed by image id; the position, not the name, becomes the cache key. Some
	 * paths appear more than once, and name lookups resolve to the first occurrence.
	 */
	public static String[] imageNames = {"/selectitembg.png", "/menu_bg.png", "/e15.png", "/battle0.png", "/menucontdime.png",
			"/buttonl.png", "/Brace.png", "/roleheadbg.png", "/rolehead0.png", "/rolehead1.png", "/rolehead2.png",
			"/number.png", "/a37.png", "/rolename0.png", "/rolename1.png", "/rolename2.png", "/a36.png", "/skill.png",
			"/selectleftitembg.png", "/a35.png", "/buttonr.png", "/goods_itembg.png", "/goods_itembg1.png", "/a34.png",
			"/a33.png", "/a32.png", "/skill.png", "/goods.png", "/shouzhi.png", "/roletrench.png", "/baoji.png",
			"/map_l.png", "/map_r.png", "/jia.png", "/jian.png", "/mainRole.png", "/a8.png", "/cover_bg.png",
			"/cover_bg2.png", "/cover_item_wz.png", "/cover_item_bg.png", "/cover_bg2.png", "/flower.png",
			"/cover_title.png", "/menuwz.png", "/e1.png", "/roleB0.png", "/roleB1.png", "/roleB2.png", "/battleUI.png",
			"/battle_bottom_bg.png", "/role_head0.png", "/role_head1.png", "/role_head2.png", "/hp.png", "/hp_k.png",
			"/mp.png", "/mp_k.png", "/role_name0.png", "/role_name1.png", "/role_name2.png", "/enemy_head.png",
			"/allhp.png", "/allmp.png", "/battlehead0.png", "/battlehead1.png", "/battlehead2.png", "/battlehead3.png",
			"/skillB.png", "/e0.png", "/roleB0.png", "/roleB1.png", "/roleB2.png", "/battleUI.png", "/a21.png",
			"/fnpc.png", "/a8.png", "/e0_p0.plte", "/a0.png", "/look.png", "/miss.png", "/num.png", "/battlehead4.png",
			"/battlehead5.png", "/battlehead6.png", "/buff.png", "/e2.png", "/e3.png", "/e4.png", "/e5.png", "/e6.png",
			"/e7.png", "/e8.png", "/e9.png", "/e10.png", "/e11.png", "/e12.png", "/e13.png", "/money.png",
			"/role_head3.png", "/role_head4.png", "/role_head5.png", "/role_head6.png", "/role_head7.png",
			"/skillB.png", "/e0.png", "/roleB0.png", "/roleB1.png", "/roleB2.png", "/battleUI.png", "/a21.png",
			"/fnpc.png", "/a8.png", "/e0_p0.plte", "/a0.png", "/a1.png", "/a2.png", "/a3.png", "/a4.png", "/a5.png",
			"/a6.png", "/loading.png", "/a8.png", "/a9.png", "/a10.png", "/a11.png", "/a12.png", "/a13.png", "/a14.png",
			"/a15.png", "/a16.png", "/a17.png", "/a18.png", "/a19.png", "/a20.png", "/a21.png", "/a22.png", "/a23.png",
			"/a24.png", "/a25.png", "/a26.png", "/look.png", "/box.png", "/png0.png", "/png1.png", "/moneyimg.png",
			"/goldimg.png", "/map.png", "/icon1.png", "/icon2.png", "/icon3.png", "/night.png", "/e14.png", "/a23.png",
			"/a24.png", "/a25.png", "/a27.png", "/a28.png", "/role_head5.png", "/a29.png", "/a30.png", "/a31.png",
			"/png1.png", "/showbg.png"};

	public static final short maxImageIndex = 163;

	public static final byte[] frameBytes = new byte[] {(byte) 64, (byte) 65, (byte) 66, (byte) 67, (byte) 82, (byte) 83, (byte) 84};
	public static final byte idZero = 0;
	public static final byte idOne = 1;
	public static final short idThree = 3;
	public static final byte idFour = 4;
	public static final byte idFive = 5;
	public static final byte idSix = 6;
	public static final byte idTwenty = 20;
	public static final short idOneFortyFive = 145;
	public static final short idOneFortySix = 146;
	public static final short idTwentyEight = 28;
	public static final short idThirty = 30;
	public static final short idOneFortyEight = 148;
	public static final short idThirtyOne = 31;
	public static final short idThirtyTwo = 32;

	public static final byte idEighteen = 18;
	public static final byte[] idsEight = new byte[] {(byte) 8, (byte) 9, (byte) 10};
	public static final byte[] idsThirteen = new byte[] {(byte) 13, (byte) 14, (byte) 15};
	public static final byte idSeventeen = 17;
	public static final byte idEleven = 11;
	public static final byte idTwentyOne = 21;
	public static final byte idTwentyTwo = 22;
	public static final short idTwentySeven = 27;
	public static final short idTwentySix = 26;
	public static final byte idTwentyNine = 29;
	public static final byte[] idsThirtyThree = new byte[] {(byte) 33, (byte) 34};
	public static final byte idThirtySeven = 37;
	public static final byte idFortyOne = 41;
	public static final byte idThirtyNine = 39;
	public static final byte idForty = 40;

	public static final byte idFortyThree = 43;
	public static final byte idFifty = 50;
	public static final byte idSixtyOne = 61;
	public static final byte idNinetyNine = 99;
	public static final byte idOneHundred = 100;
	public static final byte idOneHundredTwo = 102;

	public static final byte[] idsFiftyOne = new byte[] {(byte) 51, (byte) 52, (byte) 53};
	public static final byte[] idsFiftyEight = new byte[] {(byte) 58, (byte) 59, (byte) 60};
	public static final byte[] idsFiftyFour = new byte[] {(byte) 54, (byte) 55};
	public static final byte[] idsFiftySix = new byte[] {(byte) 56, (byte) 57};

	public static final byte idSixtyTwo = 62;
	public static final byte idSixtyThree = 63;

	public static final byte idEighty = 80;
	public static final byte idEightyOne = 81;

	/**
	 * Maps the decimal string of an imageNames index to its decoded Image. Both loaders share it,
	 * so an id loaded by one is returned from cache by the other.
	 */
	public static Hashtable imageCache = new Hashtable();
	/**
	 * Maps an animation name, which is the path with its text up to the first slash removed, to
	 * its loaded SpriteSheet; only non-palette animations are stored here.
	 */
	public static Hashtable animationCache = new Hashtable();
	public static String[] pendingNames = new String[]{};

	/**
	 * Returns the cached image for idx, or decodes imageNames[idx] and caches it; idx 1 decodes
	 * "/menu_bg.png" and stores it under key "1". Any failure, including an index outside the
	 * array or a missing resource, is printed and yields null with nothing cached.
	 */
	public static Image getImageById(int idx) {
		try {
			if (imageCache.containsKey("" + idx)) {
				return (Image) imageCache.get("" + idx);
			}
			Image r = Image.createImage(imageNames[idx]);
			imageCache.put("" + idx, r);
			return r;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same caching as getImageById, but decodes through loadPackedImage, so imageNames[idx] must
	 * name a packed palette file rather than a PNG.
	 */
	public static Image getImageByIndex(byte idx) {
		try {
			if (imageCache.containsKey("" + idx)) {
				return (Image) imageCache.get("" + idx);
			}
			// If loadPackedImage fails it returns null; Hashtable rejects null values, so the put
			// throws, the catch prints it and null is returned with nothing cached.
			Image image = loadPackedImage(imageNames[idx]);
			imageCache.put("" + idx, image);
			return image;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An unknown path makes indexOfImage throw, and the catch below turns that into a null result.
	 */
	public static Image loadImage(String path) {
		try{
			// ".plte" must appear after the first character; such paths go through getImageByIndex
			// with the index narrowed to a byte.
			if (path.indexOf(".plte") > 0) {
				int num = ImageLoader.indexOfImage(path);
				if (num == -1) {
					return null;
				}
				return ImageLoader.getImageByIndex((byte) num);
			}
			int index = indexOfImage(path);
			if (index == -1) return null;
			else return getImageById(index);
		}catch(Exception e) {
				e.printStackTrace();
				return null;
		}
	}

	/**
	 * Only the cache entry is dropped; the next request decodes the file again.
	 */
	public static void removeImage(int index) {
		imageCache.remove("" + index);
	}

	/**
	 * An unknown path throws from indexOfImage, which is caught and printed, leaving the cache
	 * unchanged.
	 */
	public static void removeImageByName(String path) {
		try {
			int index = indexOfImage(path);
			imageCache.remove("" + index);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a ".plte" palette, a new SpriteSheet is loaded on every call and never cached, though
	 * its image still comes from imageCache. Otherwise the SpriteSheet is cached by name, and each
	 * call wraps it in a new AnimationSprite, so instances share frame data. Returns null if
	 * loading throws.
	 */
	public static AnimationSprite loadAnimation(String path, String palettePath) {
		// Only the text up to the first slash is removed: "/e0" becomes "e0" and "x/y/z" becomes
		// "y/z".
		int index = path.indexOf("/");
		if (index >= 0) path = path.substring(index + 1);
		AnimationSprite animation = null;
		if (palettePath.indexOf(".plte") > 0) {
			try{
				SpriteSheet ss = new SpriteSheet();
				ss.load("/" + path + ".anim", ImageLoader.loadImage(palettePath));
				animation = new AnimationSprite(ss);
			}catch(Exception e) {
				e.printStackTrace();
			}
			return animation;
		}
		if (animationCache.containsKey(path)) {
			SpriteSheet ss = (SpriteSheet) animationCache.get(path);
			animation = new AnimationSprite(ss);
		} else {
			try{
				SpriteSheet ss = new SpriteSheet();
				String filename = "/" + path + ".anim";
				ss.load(filename, ImageLoader.loadImage(palettePath));
				animation = new AnimationSprite(ss);
				animationCache.put(path, ss);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return animation;
	}

	public static void removeAnimation(String path) {
		animationCache.remove(path);
	}

	public static void removeImageFile(String path) {
		animationCache.remove(path);
		if (path == "e5") path = "e4";
		else if (path == "e9") path = "e8";
		removeImageByName("/" + path + ".png");
	}

	/**
	 * Removes key1 from the animation cache and key2 from the image cache, printing each removed
	 * value, or null when the key was absent; image keys are index strings such as "5".
	 */
	public static void printRemovedEntries(Object key1, Object key2) {
			System.out.println(animationCache.remove(key1));
			System.out.println(imageCache.remove(key2));
	}

	public static void clearCaches() {
		animationCache.clear();
		imageCache.clear();
	}

	/** 返回图片在imageNames中的索引号，如果图片不存在，则抛出异常 */
	static int indexOfImage(String path) throws Exception {
		// Linear scan that returns the first matching position, so duplicate paths later in the
		// array are never returned.
		for (int i = 0; i < imageNames.length; i++) {
			if (imageNames[i].equals(path)) {
				return i;
			}
		}
		throw new Exception("IMAGE_NAMES 中没有此图片");
	}

	/**
	 * The resource at path holds a header with a UTF name, the PNG byte length and a palette
	 * block. The PNG named by that header is read, the palette bytes are copied over it starting
	 * at offset 41, and the result is decoded. Returns null on any failure.
	 */
	public static Image loadPackedImage(String path) {

		InputStream is = null;
		Image image = null;
		try {
			is = "a".getClass().getResourceAsStream(path);
			DataInputStream dis = new DataInputStream(is);
			//读取png文件名
			String pngname = dis.readUTF();
			int pngNamelen = pngname.length();
			// Drops the header name's last character to get the PNG base name; a header name
			// "abcd" reads "/abc.png".
			String plname = pngname.substring(0, pngNamelen - 1);
			//读取png文件的字节数
			int pnglen = dis.readInt();
			//读取调色板的字节数
			int palLen = dis.readInt();
			byte[] paladdbs = new byte[palLen];
			// The palette must be read before the stream is closed, because the same variable is
			// then reused for the PNG.
			dis.readFully(paladdbs, 0, paladdbs.length);
			is.close();
			//读取png文件
			is = "a".getClass().getResourceAsStream("/" + plname + ".png");
			// pnglen from the header must not exceed the PNG file size, or readFully throws
			// EOFException and null is returned.
			byte[] pngadd = new byte[pnglen];
			new DataInputStream(is).readFully(pngadd);
			//用调色板数据覆盖png中偏移41处的内容
			System.arraycopy(paladdbs, 0, pngadd, 41, paladdbs.length);
			image = Image.createImage(pngadd, 0, pngadd.length);
			is.close();
			is = null;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return image;
	}
}
