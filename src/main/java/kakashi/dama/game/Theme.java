package kakashi.dama.game;

import java.util.ArrayList;
import java.util.List;

/**
 * A look of the game: its name and the raw sounds SoundManager loads for it.
 */
public class Theme {

    public int id;
    public int nameRes;
    /**
     * Both sound lists start empty and are public, filled after construction.
     */
    public List<Integer> soundIds = new ArrayList<Integer>();
    public List<Integer> extraSoundIds = new ArrayList<Integer>();

    public Theme(int id, int iconRes, int nameRes) {
        this.id = id;
        this.nameRes = nameRes;
    }
}
