package ralretia.tech.weatherforecast.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ralretia.tech.weatherforecast.models.Location;
import ralretia.tech.weatherforecast.network.NetworkClient;

/**
 * The place search of the locations screen. While a search runs the list holds one row named
 * "loading"; a failed search gives one row named "error".
 */
public class LocationViewModel extends ViewModel {

    private final MutableLiveData<ArrayList<Location>> locations = new MutableLiveData<>();
    private Disposable search;

    public LiveData<ArrayList<Location>> getLocations() {
        return locations;
    }

    public void callLocationApi(String text) {
        // Disposing the earlier search keeps its reply from replacing the rows of a newer query.
        if (search != null) search.dispose();
        // postValue keeps only the last value posted before the main thread runs, so rapid calls
        // may skip a loading row.
        locations.postValue(row("loading"));
        search = NetworkClient.getAPIService().searchLocation(text)
                .subscribeOn(Schedulers.io())
                .subscribe(locations::postValue, e -> locations.postValue(row("error")));
    }

    /** Drops the error row once the screen has shown it. */
    public void clearError() {
        // setValue must run on the main thread. Observers receive null.
        locations.setValue(null);
    }

    private static ArrayList<Location> row(String name) {
        ArrayList<Location> list = new ArrayList<>();
        list.add(new Location(name, 0, 0));
        return list;
    }

    @Override
    protected void onCleared() {
        if (search != null) search.dispose();
    }
}
