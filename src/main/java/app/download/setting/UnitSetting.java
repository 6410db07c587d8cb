package app.download.setting;

/**
 * A unit's download setting: state 2 keeps its downloads paused, any other value lets them run.
 */
public class UnitSetting {
    public final int state;

    public UnitSetting(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
