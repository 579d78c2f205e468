package ralretia.tech.weatherforecast.util;

import android.content.Context;

import androidx.appcompat.widget.SearchView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The query text of a SearchView as an Observable, one item per change as the user types.
 */
public class RxSearch {

    /**
     * The context is not used. There is no debounce here, so each keystroke, and clearing to "",
     * is one item.
     */
    public static Observable<String> fromSearchView(SearchView searchView, Context context) {
        PublishSubject<String> subject = PublishSubject.create();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false leaves submit to SearchView's default handling. Submit emits nothing of
                // its own.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                subject.onNext(newText);
                return true;
            }
        });
        // A PublishSubject gives a subscriber only the changes made after it subscribed. Replacing
        // the listener stops the items without completing the stream.
        return subject;
    }
}
