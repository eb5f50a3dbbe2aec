/*
 * Wraps one MIDI resource in an MMAPI Player that the constructor realizes, prefetches and sets to
 * loop; loop, stop, restart and close then drive it. If the resource is missing or creation fails,
 * player stays null and those four methods do nothing. The instance registers itself as the
 * player's listener and only logs its events. Volume goes through the VolumeControl fetched once
 * after creation.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements PlayerListener {

    Player player;
    VolumeControl volumeControl;

    /**
     * Errors are printed, not thrown; a failed load shows only as a null player.
     */
    public SoundPlayer(String filename) {
        InputStream is = getClass().getResourceAsStream(filename);
        if (is == null) {
            System.out.println("Error happens: InputStream not found " + filename);
            return;
        }
        try {
            player = Manager.createPlayer(is, "audio/midi");
            if (player == null) {
                System.out.println("Error handler happens: InputStream " + filename);
            } else {
                player.addPlayerListener(this);
                player.realize();
                player.prefetch();
                // A loop count of -1 makes playback repeat indefinitely until loop sets another
                // count.
                player.setLoopCount(-1);
                System.out.println("Realized Player: " + filename);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            System.out.println(ioe);
        } catch (MediaException me) {
            me.printStackTrace();
            System.out.println(me);
        }
        if (player != null) {
            // Looked up only when a player exists, so volumeControl stays null after a failed
            // load.
            volumeControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
        }
    }

    public void close() {
        if (player != null) {
            player.close();
        }
    }

    public void loop(int loopCount) {
        if (player != null) {
            try {
                // The count must be set while the player is not started, so stop a playing sound
                // before calling loop with a new count.
                player.setLoopCount(loopCount);
                player.start();
            } catch (MediaException me) {
                me.printStackTrace();
                System.out.println(me);
            }
        }
    }

    public void stop() {
        if (player != null) {
            // A stopped player returns to PREFETCHED, which restart checks for.
            if (player.getState() == Player.STARTED) {

                try {
                    player.stop();
                    System.out.println("The Player stoped here:" + player.getMediaTime());
                } catch (MediaException me) {
                    me.printStackTrace();
                    System.out.println(me);
                }

            }
        }
    }

    public void restart() {
        if (player != null && player.getState() == Player.PREFETCHED) {
            try {
                // A negative media time is clamped to zero, so restart plays from the beginning.
                player.setMediaTime(-1);
                player.start();
            } catch (MediaException me) {
                me.printStackTrace();
                System.out.println(me);
            }
        }
    }


    public int setVolume(int level) {
        return volumeControl.setLevel(level);
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        // Events are matched by reference against the PlayerListener constants; any other event is
        // ignored.
        if (event == PlayerListener.STARTED) {
            System.out.println("MySound Player STARTED");
        } else if (event == PlayerListener.CLOSED) {
            System.out.println("MySound Player CLOSED");
        } else if (event == PlayerListener.END_OF_MEDIA) {
            System.out.println("MySound Player END_OF_MEDIA");
        } else if (event == PlayerListener.ERROR) {
            System.out.println("MySound Player ERROR");
        } else if (event == PlayerListener.VOLUME_CHANGED) {
            System.out.println("MySound Player VOLUME_CHANGED");
        } else if (event == PlayerListener.DURATION_UPDATED) {
            System.out.println("MySound Player DURATION_UPDATED");
        }
    }
}
