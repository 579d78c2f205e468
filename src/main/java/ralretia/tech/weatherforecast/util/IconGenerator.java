/*
 * Holds seven fixed lists of drawable ids, one per icon pack, which are created together with the
 * single shared instance. Helper.getIcon picks a list by pack number and an entry by the weather
 * code's position, so every list must keep seven entries in the same code order.
 */
package ralretia.tech.weatherforecast.util;

import java.util.ArrayList;
import java.util.Arrays;

import ralretia.tech.weatherforecast.R;

/**
 * The icons of each of the seven packs, in the order of the weather codes: clear, partly-cloudy,
 * cloudy, rain, thunderstorm, snow, fog.
 */
public class IconGenerator {

    /**
     * Created on the first getInstance call, then shared by all callers for the life of the
     * process.
     */
    private static IconGenerator instance;

    /**
     * Position 0 also serves unknown weather codes, because Helper maps them to index 0.
     */
    public final ArrayList<Integer> iconsPack0 = new ArrayList<>(Arrays.asList(
            R.drawable.ic_pack0_clear, R.drawable.ic_pack0_partly_cloudy, R.drawable.ic_pack0_cloudy,
            R.drawable.ic_pack0_rain, R.drawable.ic_pack0_thunderstorm, R.drawable.ic_pack0_snow,
            R.drawable.ic_pack0_fog));
    public final ArrayList<Integer> iconsPack1 = new ArrayList<>(Arrays.asList(
            R.drawable.ic_pack1_clear, R.drawable.ic_pack1_partly_cloudy, R.drawable.ic_pack1_cloudy,
            R.drawable.ic_pack1_rain, R.drawable.ic_pack1_thunderstorm, R.drawable.ic_pack1_snow,
            R.drawable.ic_pack1_fog));
    public final ArrayList<Integer> iconsPack2 = new ArrayList<>(Arrays.asList(
            R.drawable.ic_pack2_clear, R.drawable.ic_pack2_partly_cloudy, R.drawable.ic_pack2_cloudy,
            R.drawable.ic_pack2_rain, R.drawable.ic_pack2_thunderstorm, R.drawable.ic_pack2_snow,
            R.drawable.ic_pack2_fog));
    public final ArrayList<Integer> iconsPack3 = new ArrayList<>(Arrays.asList(
            R.drawable.ic_pack3_clear, R.drawable.ic_pack3_partly_cloudy, R.drawable.ic_pack3_cloudy,
            R.drawable.ic_pack3_rain, R.drawable.ic_pack3_thunderstorm, R.drawable.ic_pack3_snow,
            R.drawable.ic_pack3_fog));
    public final ArrayList<Integer> iconsPack4 = new ArrayList<>(Arrays.asList(
            R.drawable.ic_pack4_clear, R.drawable.ic_pack4_partly_cloudy, R.drawable.ic_pack4_cloudy,
            R.drawable.ic_pack4_rain, R.drawable.ic_pack4_thunderstorm, R.drawable.ic_pack4_snow,
            R.drawable.ic_pack4_fog));
    public final ArrayList<Integer> iconsPack5 = new ArrayList<>(Arrays.asList(
            R.drawable.ic_pack5_clear, R.drawable.ic_pack5_partly_cloudy, R.drawable.ic_pack5_cloudy,
            R.drawable.ic_pack5_rain, R.drawable.ic_pack5_thunderstorm, R.drawable.ic_pack5_snow,
            R.drawable.ic_pack5_fog));
    /**
     * The last list Helper.getIcon can reach: it accepts pack numbers 0 to 6, and any other number
     * throws from List.get.
     */
    public final ArrayList<Integer> iconsPack6 = new ArrayList<>(Arrays.asList(
            R.drawable.ic_pack6_clear, R.drawable.ic_pack6_partly_cloudy, R.drawable.ic_pack6_cloudy,
            R.drawable.ic_pack6_rain, R.drawable.ic_pack6_thunderstorm, R.drawable.ic_pack6_snow,
            R.drawable.ic_pack6_fog));

    /**
     * Builds the instance lazily on first use and returns the same object after that.
     */
    public static IconGenerator getInstance() {
        if (instance == null) {
            instance = new IconGenerator();
        }
        return instance;
    }
}
