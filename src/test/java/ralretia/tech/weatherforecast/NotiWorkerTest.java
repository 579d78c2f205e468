/*
 * Runs NotiWorker outside WorkManager and checks what it posts. runWorker builds WorkerParameters
 * whose executors run each task on the calling thread and waits on startWork; posted reads every
 * notification the shadow NotificationManager holds. The first test places the device at Paris and
 * rebuilds the expected text from the API's forecast for that point.
 */
package ralretia.tech.weatherforecast;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import ralretia.tech.weatherforecast.models.ForecastHour;
import ralretia.tech.weatherforecast.network.NetworkClient;
import ralretia.tech.weatherforecast.ui.redesign.noti.NotiWorker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotiWorkerTest extends AppTestBase {

    private static ListenableWorker.Result runWorker() throws Exception {
        // Runs each task at once on the calling thread; it serves as the background executor and
        // inside the task executor, so the work runs in this thread.
        Executor now = Runnable::run;
        // In WorkerParameters order: a fresh id, no input data, no tags, empty runtime extras, run
        // attempt 1, the executors, the default factory, and null progress and foreground
        // updaters.
        NotiWorker worker = new NotiWorker(app(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1, now,
                new WorkManagerTaskExecutor(now), WorkerFactory.getDefaultWorkerFactory(), null, null));
        return worker.startWork().get();
    }

    private static List<Notification> posted() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void workerPostsTheComingTemperatureAndThePlace() throws Exception {
        deviceAt(48.8566, 2.3522);
        assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
        // Index 1 of the hourly list is the entry the notification's temperature and description
        // are expected to come from.
        ForecastHour next = NetworkClient.getAPIService().getWeather(2.3522, 48.8566, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, System.currentTimeMillis()).blockingFirst()
                .getFch().get(1);
        assertEquals(1, posted().size());
        // Rounded temperature with °C, region and city, then the description cut to at most five
        // characters plus "..."; 21.6 and "light rain" give "22°C Ile-de-France, Paris, light...".
        // Math.min keeps substring in range for shorter descriptions.
        assertEquals(Math.round(next.getTemp()) + "°C Ile-de-France, Paris, "
                        + next.getDescription().substring(0, Math.min(5, next.getDescription().length())) + "...",
                posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void withoutALocationNothingIsPosted() throws Exception {
        // Without a deviceAt call, the worker still returns Success but posts nothing.
        assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
        assertTrue(posted().isEmpty());
    }
}
