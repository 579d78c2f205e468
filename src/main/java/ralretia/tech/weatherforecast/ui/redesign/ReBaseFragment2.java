package ralretia.tech.weatherforecast.ui.redesign;

/**
 * Base of the screens that inflate their own view in onCreateView.
 */
public class ReBaseFragment2 extends ReBaseFragment {

    public ReBaseFragment2() {
        // Layout id 0 inflates nothing, so subclasses must return their view from onCreateView.
        super(0);
    }
}
