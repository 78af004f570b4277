package kakashi.dama.game;

/**
 * Holds the player's game options; the defaults are the user first, Medium difficulty, 0 matches,
 * and every house rule off.
 */
public class GameSettings {

    private boolean    userFirst       = true;
    private Difficulty difficulty      = Difficulty.Medium;
    /**
     * Starts at zero; the value only carries meaning where the game reads it.
     */
    private int        matches         = 0;
    private boolean    neffakhOn       = false;
    private boolean    koulOn          = false;
    private boolean    ydakOn          = false;

    /**
     * @return the difficulty
     */
    public Difficulty getDifficulty() {
        return difficulty;
    }

    /**
     * @return the matches
     */
    public int getMatches() {
        return matches;
    }

    /**
     * @return the koulOn
     */
    public boolean isKoulOn() {
        return koulOn;
    }

    /**
     * @return the neffakhOn
     */
    public boolean isNeffakhOn() {
        return neffakhOn;
    }

    /**
     * @return the userFirst
     */
    public boolean isUserFirst() {
        return userFirst;
    }

    /**
     * @return the ydakOn
     */
    public boolean isYdakOn() {
        return ydakOn;
    }

    /**
     * @param difficulty
     *            the difficulty to set
     */
    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * @param matches
     *            the matches to set
     */
    public void setMatches(int matches) {
        this.matches = matches;
    }

    /**
     * @param koulOn
     *            the koulOn to set
     */
    public void setKoulOn(boolean koulOn) {
        this.koulOn = koulOn;
    }

    /**
     * @param neffakhOn
     *            the neffakhOn to set
     */
    public void setNeffakhOn(boolean neffakhOn) {
        this.neffakhOn = neffakhOn;
    }

    /**
     * @param userFirst
     *            the userFirst to set
     */
    public void setUserFirst(boolean userFirst) {
        this.userFirst = userFirst;
    }

    /**
     * @param ydakOn
     *            the ydakOn to set
     */
    public void setYdakOn(boolean ydakOn) {
        this.ydakOn = ydakOn;
    }

}
