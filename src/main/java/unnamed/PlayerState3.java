/*
 * Holds a player's listeners, owner and controller; the constructor chosen sets kind and isMain, 0
 * and false for a PlayerOwner, 1 and true for a PlayerActivity.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

import org.quarerix.app.PlayerActivity;

public final class PlayerState3 {
    /**
     * Copy-on-write, so iterating listeners sees a snapshot while others are added.
     */
    public final CopyOnWriteArrayList listeners;
    public Object owner;
    public PlaybackController controller;
    public int kind;
    public boolean isMain;

    public PlayerState3(boolean isMain) {
        this.isMain = isMain;
        this.listeners = new CopyOnWriteArrayList();
    }

    public PlayerState3(PlayerOwner owner) {
        this(false);
        this.kind = 0;
        this.owner = owner;
    }

    public PlayerState3(PlayerActivity activity) {
        this(true);
        this.kind = 1;
        this.owner = activity;
    }
}
