/*
 * Extends the base result with start time, show time, a repeat flag and a layout id for an
 * overlay, held as plain get and set state without checks.
 */
package at.cyvovio.l1videolibrary.result;

public class L1VideoOverlayProcessResult extends L1VideoProcessResult{

    /**
     * Each numeric field starts at -1, so an unset value stays distinguishable from zero; repeat
     * starts false.
     */
    private long start_time = -1;
    private long show_time = -1;
    private boolean repeat = false;
    private int ad_layout_id = -1;

    public L1VideoOverlayProcessResult() {
        super();
    }

    public long getStartTime() {
        return start_time;
    }

    public void setStartTime(long start_time) {
        this.start_time = start_time;
    }

    public long getShowTime() {
        return show_time;
    }

    public void setShowTime(long show_time) {
        this.show_time = show_time;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public int getAdLayoutId() { return ad_layout_id; }

    public void setAdLayoutId(int ad_layout_id) {
        this.ad_layout_id = ad_layout_id;
    }
}
