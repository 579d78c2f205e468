package ralretia.tech.weatherforecast;

import androidx.navigation.Navigation;

import org.junit.Test;

import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    private static int destination(ReMainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void firstStartGoesFromSplashToPermissionScreen() throws Exception {
        assertEquals(R.id.permissionFragment, destination(startApp(true)));
    }

    @Test
    public void laterStartGoesFromSplashToHome() throws Exception {
        assertEquals(R.id.reHomeFragment, destination(startApp(false)));
    }
}
