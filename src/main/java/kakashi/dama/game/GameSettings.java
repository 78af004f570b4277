package kakashi.dama.game;

/**
 * Holds the player's game options; the defaults are sound on, Medium difficulty, move limit 0, and
 * everything else off.
 */
public class GameSettings {

    private boolean    soundEnabled    = true;
    private Difficulty difficulty      = Difficulty.Medium;
    /**
     * Starts at zero; the value only carries meaning where the game reads it.
     */
    private int        moveLimit       = 0;
    private boolean    hintsOn         = false;
    private boolean    animationOn     = false;
    private boolean    vibrationOn     = false;

    /**
     * @return the difficulty
     */
    public Difficulty getDifficulty() {
        return difficulty;
    }

    /**
     * @return the moveLimit
     */
    public int getMoveLimit() {
        return moveLimit;
    }

    /**
     * @return the animationOn
     */
    public boolean isAnimationOn() {
        return animationOn;
    }

    /**
     * @return the hintsOn
     */
    public boolean isHintsOn() {
        return hintsOn;
    }

    /**
     * @return the soundOn
     */
    public boolean isSoundOn() {
        // Reads soundEnabled, the field behind setSoundOn.
        return soundEnabled;
    }

    /**
     * @return the vibrationOn
     */
    public boolean isVibrationOn() {
        return vibrationOn;
    }

    /**
     * @param difficulty
     *            the difficulty to set
     */
    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * @param moveLimit
     *            the moveLimit to set
     */
    public void setMoveLimit(int moveLimit) {
        this.moveLimit = moveLimit;
    }

    /**
     * @param animationOn
     *            the animationOn to set
     */
    public void setAnimationOn(boolean animationOn) {
        this.animationOn = animationOn;
    }

    /**
     * @param hintsOn
     *            the hintsOn to set
     */
    public void setHintsOn(boolean hintsOn) {
        this.hintsOn = hintsOn;
    }

    /**
     * @param soundOn
     *            the soundOn to set
     */
    public void setSoundOn(boolean soundOn) {
        // Writes soundEnabled, so isSoundOn reflects this value.
        this.soundEnabled = soundOn;
    }

    /**
     * @param vibrationOn
     *            the vibrationOn to set
     */
    public void setVibrationOn(boolean vibrationOn) {
        this.vibrationOn = vibrationOn;
    }

}
