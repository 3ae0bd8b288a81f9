import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

//背景音乐
public class SoundPlayer {

    //当前播放器
    private Player player;

    /**
     * Plays the MIDI resource /name.mid from the jar root; a loopCount of -1 loops for ever. A
     * media error leaves the game silent.
     */
    public void play(String name, int loopCount) {
        // The previous player is closed before the field is replaced, so it doesn't keep playing.
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + name + ".mid"), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    //停止并关闭当前播放器
    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            // The player is closed even if stop failed. Nulling the field makes a second stop do
            // nothing.
            player.close();
            player = null;
        }
    }
}
