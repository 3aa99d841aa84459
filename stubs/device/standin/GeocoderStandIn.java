package standin;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's geocoder service, which the Android host here lacks: a Robolectric
 * shadow of Geocoder (named in robolectric.properties, so the tests and the start command both
 * use it) that names a position by the nearest of the places the backend stand-in knows (the
 * "locations" of stubs/server/data.json): its country and city, where that place lies within 50 km;
 * farther from all of them, it gives no address.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {

    /**
     * maxResults is ignored and at most one address comes back, unlike Android's Geocoder, which
     * returns up to maxResults.
     */
    @Implementation
    @SuppressWarnings("unchecked")
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(BackendStandIn.DATA_FILE)), StandardCharsets.UTF_8);
        List<Object> places = (List<Object>) BackendStandIn.cast(BackendStandIn.Json.parse(seed)).get("locations");
        Map<String, Object> place = BackendStandIn.nearest(places, latitude, longitude);
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, BackendStandIn.number(place.get("lat")), BackendStandIn.number(place.get("lon")), metres);
        if (metres[0] > 50_000) {
            return Collections.emptyList();
        }
        Address address = new Address(Locale.getDefault());
        address.setCountryName(String.valueOf(place.get("country")));
        address.setLocality(String.valueOf(place.get("city")));
        address.setLatitude(BackendStandIn.number(place.get("lat")));
        address.setLongitude(BackendStandIn.number(place.get("lon")));
        return Collections.singletonList(address);
    }
}
