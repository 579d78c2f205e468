package ralretia.tech.weatherforecast.models;

import java.util.ArrayList;

/**
 * One icon pack: its drawables in the order of the weather codes.
 */
public class Icon {

    private final ArrayList<Integer> listIcon;

    public Icon(ArrayList<Integer> listIcon) {
        this.listIcon = listIcon;
    }

    /**
     * Returns the held list itself, so a caller's changes show in this pack.
     */
    public ArrayList<Integer> getListIcon() {
        return listIcon;
    }
}
