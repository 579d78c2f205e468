/*
 * Both weather loaders go through load(), which either answers from a cache keyed by "lat,lon" or
 * asks WeatherRepository. A server response is cached when its status is not "error", and every
 * server response is posted to weatherTemp. getReWeather and getReListWeathers each dispose their
 * own previous subscription first, so only the latest request of each kind delivers, and both set
 * their results on the main thread. The tab, navigation, search and scroll values are plain
 * LiveData set with setValue, so their setters belong on the main thread.
 */
package ralretia.tech.weatherforecast.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import ralretia.tech.weatherforecast.models.Location;
import ralretia.tech.weatherforecast.network.responses.WeatherResponse;
import ralretia.tech.weatherforecast.repositories.WeatherRepository;

/**
 * Shared by the activity and its screens: the weather of the shown place and of every saved place,
 * and the state of the tabs, bottom navigation, search view and scrolling.
 */
public class MainViewModel extends AndroidViewModel {

    private final MutableLiveData<WeatherResponse> weather = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<WeatherResponse>> weathers = new MutableLiveData<>();
    private final MutableLiveData<WeatherResponse> weatherTemp = new MutableLiveData<>();
    private final MutableLiveData<Integer> tab = new MutableLiveData<>();
    /**
     * Starts true so that getShowBottomNav can unbox it before any setShowBottomNav call; the
     * other state fields start without a value.
     */
    private final MutableLiveData<Boolean> bottomNav = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> showSearchView = new MutableLiveData<>();
    private final MutableLiveData<Boolean> scrollUp = new MutableLiveData<>();

    /** Successful responses by place, until clearCaches(). */
    private final Map<String, WeatherResponse> cache = new ConcurrentHashMap<>();
    private Disposable weatherLoad;
    private Disposable weathersLoad;

    /**
     * Public flag that screens read and change directly; it starts true.
     */
    public boolean shouldShowDialogNoInternet = true;

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    /** The place last loaded by getReWeather. */
    public LiveData<WeatherResponse> weather() {
        return weather;
    }

    /** The saved places' weather, in their order. */
    public LiveData<ArrayList<WeatherResponse>> weathers() {
        return weathers;
    }

    /** Each response as it comes from the server. */
    public LiveData<WeatherResponse> weatherTemp() {
        return weatherTemp;
    }

    /** Loads one place into weather() and, on success, into its entry of weathers(). */
    public void getReWeather(Location location, int position) {
        // Cancels the previous single-place load so that an earlier, slower response cannot
        // overwrite the newer place.
        if (weatherLoad != null) weatherLoad.dispose();
        weatherLoad = load(location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    weather.setValue(response);
                    ArrayList<WeatherResponse> list = weathers.getValue();
                    // Example: with three saved places, position 3 or an error response leaves
                    // weathers() untouched, and only weather() changes.
                    if (!"error".equals(response.getStatus()) && list != null && position >= 0 && position < list.size()) {
                        // Copies the list before replacing one entry, so observers receive a new
                        // list object instead of the one they already hold.
                        ArrayList<WeatherResponse> updated = new ArrayList<>(list);
                        updated.set(position, response);
                        weathers.setValue(updated);
                    }
                });
    }

    /** Loads every place, in order, into weathers(); a failed place gives an "error" entry. */
    public void getReListWeathers(List<Location> locations) {
        if (weathersLoad != null) weathersLoad.dispose();
        // Iterates over a copy of the caller's list. concatMapSingle runs the loads one after
        // another so the results keep the places' order, and toList emits once, after the last
        // load.
        weathersLoad = Observable.fromIterable(new ArrayList<>(locations))
                .concatMapSingle(this::load)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> weathers.setValue(new ArrayList<>(list)));
    }

    /** The next loads ask the server again. */
    public void clearCaches() {
        cache.clear();
    }

    private Single<WeatherResponse> load(Location location) {
        // Example: lat 10.5 and lon 20.25 give the key "10.5,20.25".
        String key = location.getLat() + "," + location.getLon();
        WeatherResponse cached = cache.get(key);
        // A cache hit skips doOnSuccess, so weatherTemp() gets no new value from it.
        if (cached != null) return Single.just(cached);
        return WeatherRepository.getInstance().load(location.getLat(), location.getLon())
                .doOnSuccess(response -> {
                    if (!"error".equals(response.getStatus())) cache.put(key, response);
                    // postValue is accepted from any thread, whichever scheduler the repository's
                    // result arrives on.
                    weatherTemp.postValue(response);
                });
    }

    public LiveData<Integer> tab() {
        return tab;
    }

    public void setTab(int value) {
        tab.setValue(value);
    }

    public LiveData<Boolean> bottomNav() {
        return bottomNav;
    }

    public boolean getShowBottomNav() {
        // Unboxes the current value, which the initial true keeps non-null.
        return bottomNav.getValue();
    }

    public void setShowBottomNav(boolean show) {
        bottomNav.setValue(show);
    }

    public LiveData<Boolean> showSearchView() {
        return showSearchView;
    }

    public void setShowSearchView(boolean show) {
        showSearchView.setValue(show);
    }

    public LiveData<Boolean> scrollUp() {
        return scrollUp;
    }

    public void setIsScrollUp(boolean up) {
        scrollUp.setValue(up);
    }

    @Override
    protected void onCleared() {
        // Ends both pending loads together with the model.
        if (weatherLoad != null) weatherLoad.dispose();
        if (weathersLoad != null) weathersLoad.dispose();
    }
}
