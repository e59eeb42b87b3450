/*
 * Plays one sound resource at a time through a single MIDP Player, together with the input stream
 * it reads from. playTrack makes a rooted path, adds ".mid" when there is no extension, and picks
 * a MIME type from the suffix. For the path it played last, it rewinds and restarts the same
 * player. Otherwise it closes the old player and stream and builds, prefetches and starts a new
 * one at the shared volume. stop releases the current player.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {

   private Player player;
   private InputStream stream;
   private String currentPath;
   /**
    * Shared by every instance and read when a track is started.
    */
   public static int volume = 100;
   private GameCanvas game;

   public SoundPlayer(GameCanvas game) {
      this.game = game;
   }

   /**
    * Any error while releasing is printed, and player may then stay non-null.
    */
   public void stop() {
      try {
         if (this.player != null) {
            this.player.stop();
            this.player.close();
            this.stream.close();
            this.player = null;
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Always forces a start and hides every error from the caller.
    */
   public void play(String resource, int loops) {
      try {
         this.playTrack(resource, loops, true);
      } catch (Throwable e) {
      }

   }

   public void playTrack(String path, int loops, boolean force) {
      int level = volume;
      // For example, "intro" becomes "/intro.mid" and plays as audio/midi.
      if (!path.startsWith("/")) {
         path = "/" + path;
      }

      if (path.indexOf(".") == -1) {
         path = path + ".mid";
      }

      String mimeType = "audio/midi";
      if (path.endsWith(".wav")) {
         mimeType = "audio/x-wav";
      } else if (path.endsWith(".mp3")) {
         mimeType = "audio/mpeg";
      } else if (path.endsWith(".amr")) {
         mimeType = "audio/amr";
      }

      // Same track: rewind and restart the existing player
      if (path.equals(this.currentPath)) {
         try {
            this.player.stop();
         } catch (Throwable e) {
         }

         try {
            this.player.setMediaTime(0L);
         } catch (Throwable e) {
         }

         try {
            // Volume is reapplied on restart only while the HUD is busy in mode 3.
            if (this.game.getHud().isBusy() && this.game.getHud().getMode() == 3) {
               VolumeControl control = (VolumeControl)this.player.getControl("VolumeControl");
               control.setLevel(level);
            }

            // A loop count of 0 or below -1 leaves the player's own setting in place.
            if (loops > 0 || loops == -1) {
               this.player.setLoopCount(loops);
            }

            this.player.start();
            return;
         } catch (Throwable e) {
         }
      }

      // If the restart above threw, for example because stop() had cleared player while
      // currentPath kept its value, control reaches this point and a new player is built.
      if (this.player != null) {
         try {
            this.player.stop();
         } catch (Throwable e) {
         }

         this.player.deallocate();
         this.player.close();
         if (this.stream != null) {
            try {
               this.stream.close();
            } catch (Throwable e) {
            }

            this.stream = null;
         }

         this.player = null;
      }

      try {
         // A missing resource returns quietly with no player and currentPath unchanged.
         this.stream = this.getClass().getResourceAsStream(path);
         if (this.stream == null) {
            return;
         }

         this.player = Manager.createPlayer(this.stream, mimeType);
         this.player.realize();
         this.player.prefetch();
         ((VolumeControl)this.player.getControl("VolumeControl")).setLevel(level);

         if (loops > 0 || loops == -1) {
            this.player.setLoopCount(loops);
         }

         // Recorded only after setup succeeds, so a failed load does not trigger the restart path.
         this.currentPath = path;
         this.player.start();
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public static void setVolume(int level) {
      volume = level;
   }

   public static int getVolume() {
      return volume;
   }
}
