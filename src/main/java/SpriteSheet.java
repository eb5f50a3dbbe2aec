/*
 * Parses a binary resource of source rectangles, frame layouts and animation sequences, then draws
 * frames by copying those rectangles from an image with MIDP transforms. load must run before
 * frameIndex, advanceFrame or drawFrame, which index the parsed arrays. Callers keep a four-int
 * track array stepped by advanceFrame and pass its frame index and an image to drawFrame.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
    public static final int FLAG_NONE = 0x0;
    public static final int FLAG_HFLIP = 0x1;
    public static final int FLAG_VFLIP = 0x2;
    public static final int FLAG_ROT = 0x3;

    public static final int ALIGN_TOP = 0x0;
    public static final int ALIGN_MID = 0x1;
    public static final int ALIGN_BOTTOM = 0x2;

    public static final byte TYPE_A = 0X2;
    public static final byte TYPE_B = 0X5;
    public static final byte TYPE_C = 0X4;
    public static final byte TYPE_D = 0X4;
    public static final byte TYPE_E = 0X4;
    public static final byte TYPE_F = 0X4;

    public static final int MODE_ZERO = 0x0;

    public static final int MODE_ONE = 0x1;
    public static final int MODE_TWO = 0x2;
    public static final int MODE_THREE = 0x3;

    public Image frames[];
    public String name;

    private String spriteNames[];

    private byte metaBytes[];

    private short regionRects[];

    private short frameLayouts[][];
    private short animFrames[][];
    private byte animLengths[];

    public Image image;

    public SpriteSheet() {
    }

    /**
     * s needs at least one element; the first also becomes image.
     */
    public void load(String filename, Image[] s) throws IOException {
        load(filename);
        frames = s;
        image = s[0];
    }

    public void load(String filename, Image image) throws IOException {
        load(filename);

        this.image = image;
    }

    public void load(String file_path) throws IOException {
        /********************************************************************

        LOAD AND EXTRACT THE SPRITE SHEET DATA FROM STREAM.

         ********************************************************************/

        name = file_path;

        int numSpriteNames;
        int numFrameLayouts;
        int numAnimFrames;

        // Values are big-endian as DataInputStream reads them; the header is three unsigned shorts
        // counting rectangles, layouts and animations.
        DataInputStream filer = new DataInputStream((getClass()).getResourceAsStream(file_path));

        //////// read the sprite data
        numSpriteNames = readValue(filer, 1, true);
        numFrameLayouts = readValue(filer, 1, true);
        numAnimFrames = readValue(filer, 1, true);

        // Four unsigned shorts per rectangle: x, y, width, height in the image.
        regionRects = new short[numSpriteNames * 4];

        for (int i = 0; i < numSpriteNames * 4; i++) {
            regionRects[i] = (short) readValue(filer, 1, true);

        }

        ////////// read the frame data
        frameLayouts = new short[numFrameLayouts][];

        for (int i = 0; i < numFrameLayouts; i++) {
            int numFrames;

            // Per layout: an unsigned short part count, then per part an unsigned flag byte and
            // three signed shorts for rectangle index, x offset and y offset.
            numFrames = readValue(filer, 1, true);

            frameLayouts[i] = new short[numFrames * 4];

            for (int j = 0; j < 4 * numFrames; j++) {
                if (j % 4 == 0) {
                    frameLayouts[i][j] = (short) readValue(filer, 0, true);
                } else {
                    frameLayouts[i][j] = (short) readValue(filer, 1, false);
                }
            }

        }

        ////////////// read the animation sequence data
        animFrames = new short[numAnimFrames][];
        animLengths = new byte[numAnimFrames];

        for (int i = 0; i < numAnimFrames; i++) {
            int animLength;

            // Per animation: a signed short step count, then per step a signed short frame index
            // and a signed byte tick duration, stored interleaved.
            animLength = readValue(filer, 1, false);
            animLengths[i] = (byte) animLength;
            animFrames[i] = new short[2 * animLength];

            for (int j = 0; j < animLength; j++) {
                animFrames[i][2 * j] = (short) readValue(filer, 1, false);
                animFrames[i][2 * j + 1] = (short) readValue(filer, 0, false);
            }

        }

        filer.close();
        filer = null;
        System.gc();
    }

 /*========================================================================================

                                  helper methods...

    ========================================================================================*/

    /**
     * Reads a type of data and returns it in an integer:
     * type 0 is a byte, type 1 a short, anything else an int.
     */
    private static int readValue(DataInputStream stream, int type, boolean unsigned) throws IOException {
        int value = 0;

        if (type == 0) {
            if (unsigned) {
                value = stream.readUnsignedByte();
            } else {
                value = stream.readByte();
            }
        } else if (type == 1) {
            if (unsigned) {
                value = stream.readUnsignedShort();
            } else {
                value = stream.readShort();
            }
        } else {
            // The unsigned flag is ignored for ints.
            value = stream.readInt();
        }
        return value;
    }

    protected int frameIndex(int currAnim, int currFrame) {
        // Only the low eight bits of the stored index count, so it ranges 0 to 255.
        return (((int) animFrames[currAnim][currFrame << 1]) & 0xff);
    }

    /**
     * animTrack holds layout index, animation, step and elapsed ticks in slots 0 to 3. Each call
     * adds a tick; reaching the step's duration advances the step and resets ticks. Past the last
     * step it wraps to 0 if doLoop, else stays on the last, and returns true; a non-looping
     * three-step animation at step 2 returns true each time that step's duration runs out.
     */
    protected boolean advanceFrame(int[] animTrack, boolean doLoop) {
        animTrack[3]++;

        if (animTrack[3] < animFrames[animTrack[1]][(animTrack[2] << 1) + 1]) {
            return false;
        } else {
            animTrack[2]++;
            boolean isOver = false;

            if (animTrack[2] > animLengths[animTrack[1]] - 1) {
                if (doLoop) {
                    animTrack[2] = 0;
                } else {
                    animTrack[2]--;
                }

                isOver = true;
            }

            // Slot 0 changes only when the step does, so callers set it first.
            animTrack[0] = frameIndex(animTrack[1], animTrack[2]);
            animTrack[3] = 0;
            return isOver;
        }
    }

    protected void drawFrame(Graphics g,
     Image image,
     int x,
     int y,
     int frame,
     boolean hFlip,
     boolean vFlip) {
        // Each part is four shorts: flags, rectangle index, x and y offset; flag 0x1 mirrors, 0x2
        // flips vertically, 0x4 rotates.
        short struc[] = frameLayouts[frame];

        for (int i = 0; i < struc.length; i += 4) {
            int idx = struc[i + 1] * 4;
            int t = (int) (struc[i]) & 0xff;

            /***************************************************************

            get the source region of this part
             ***************************************************************/
            int rx = regionRects[idx + 0];
            int ry = regionRects[idx + 1];
            int rw = regionRects[idx + 2];
            int rh = regionRects[idx + 3];

            /***************************************************************

            calculate attributes
             ***************************************************************/
            boolean tmpFlip = (hFlip ^ ((t & 0x1) != 0));
            boolean tmpVFlip = (vFlip ^ ((t & 0x2) != 0));

            // A frame flip mirrors the offset around x and then subtracts the width: x 100, offset
            // 10, width 16 gives 74 to 90 instead of 110 to 126.
            int cx = (hFlip) ? (x - (struc[i + 2])) : (x + (struc[i + 2]));
            int cy = (vFlip) ? (y - (struc[i + 3])) : (y + (struc[i + 3]));
            int cw = ((t & 0x4) != 0) ? rh : rw;
            int ch = ((t & 0x4) != 0) ? rw : rh;

            int nx = cx - ((hFlip) ? cw : 0);
            int ny = cy - ((vFlip) ? ch : 0);

            int tmpT = 0;

            // Sums map to Sprite transforms: 0 none, 2 MIRROR, 1 MIRROR_ROT180, 3 ROT180; rotated
            // parts use 5 ROT90, 4 MIRROR_ROT270 for a horizontal flip, 7 MIRROR_ROT90 for a
            // vertical one and 6 ROT270 for both.
            if ((t & 0x4) != 0) {
                tmpT = (0x4 + (tmpFlip ? 0x0 : 0x1) + (tmpVFlip ? 0x2 : 0x0));
            } else {
                tmpT = ((tmpFlip ? 0x2 : 0x0) + (tmpVFlip ? 0x1 : 0x0));
            }

            // Anchor 0 is top-left.
            g.drawRegion(image, rx, ry, rw, rh, tmpT, nx, ny, 0);
        }
    }

    /*===========================================================================================

          ======================== getters and setters ======================

     ===========================================================================================*/
    /**
     * used to return the internal animation database
     */
    protected short[][] getAnimFrames() {
        // The getters return the parsed arrays themselves, so caller changes affect drawing.
        return animFrames;
    }

    /**
     * used to return the length of each animation
     */
    protected byte[] getAnimLengths() {
        return animLengths;
    }

    /**
     * same as above except for frame sequence data
     */
    protected short[][] getFrameLayouts() {
        return frameLayouts;
    }

    protected byte[] getMetaBytes() {
        return metaBytes;
    }

    protected short[] getRegionData() {
        return regionRects;
    }

    public Image[] getImages() {
        return frames;
    }

    public void setImages(Image theImages[]) {
        frames = theImages;
    }

    public void clearImages() {
        frames = null;
    }

    public void setImage(Image i) {
        image = i;
    }
}
