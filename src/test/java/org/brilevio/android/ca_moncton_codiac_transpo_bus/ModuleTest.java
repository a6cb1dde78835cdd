/*
 * Robolectric tests that load the built app's resources and check them: the manifest's label and
 * icon, that every generated R field maps back to its own type and name, the agency settings and
 * area bounds, and that each stop id in the raw stop list has its own raw schedule resource. Every
 * test shares one application Context and its Resources, and two helpers look up a schedule by
 * stop id and read a raw resource as lines.
 */
package org.brilevio.android.ca_moncton_codiac_transpo_bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

	/**
	 * JUnit makes a new instance for each test method, so these fields are set again before every
	 * test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final Resources res = context.getResources();

	@Test
	public void appStartsFromItsManifest() {
		PackageManager pm = context.getPackageManager();
		assertEquals(res.getString(R.string.app_name), pm.getApplicationLabel(context.getApplicationInfo()).toString());
		assertEquals(R.mipmap.module_app_icon, context.getApplicationInfo().icon);
	}

	@Test
	public void everyFieldOfRResolves() throws IllegalAccessException {
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getDeclaredFields()) {
				// Static fields are read with a null receiver, and each id must resolve back to
				// its nested class name, such as "string", and to the field name.
				int id = field.getInt(null);
				assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
				assertEquals(field.getName(), res.getResourceEntryName(id));
			}
		}
	}

	@Test
	public void agencySettingsAndAuthorities() {
		assertTrue(Arrays.asList(TimeZone.getAvailableIDs()).contains(res.getString(R.string.gtfs_rts_timezone)));
		assertEquals(context.getPackageName() + ".gtfs_rts", res.getString(R.string.gtfs_rts_authority));
		assertEquals(3, res.getInteger(R.integer.gtfs_rts_agency_type));
		assertTrue(res.getBoolean(R.bool.current_gtfs_rts_schedule_available));
		assertTrue(Double.parseDouble(res.getString(R.string.current_gtfs_rts_area_min_lat))
				< Double.parseDouble(res.getString(R.string.current_gtfs_rts_area_max_lat)));
		assertTrue(Double.parseDouble(res.getString(R.string.current_gtfs_rts_area_min_lng))
				< Double.parseDouble(res.getString(R.string.current_gtfs_rts_area_max_lng)));
	}

	@Test
	public void everyStopHasItsSchedule() throws IOException {
		List<String> stops = readLines(R.raw.current_gtfs_rts_stops);
		// The header row is removed first, so the count of 653 includes only stop ids.
		assertEquals("stop_id", stops.remove(0));
		assertEquals(653, stops.size());
		assertTrue(stops.contains("6810001") && stops.contains("6904001"));
		for (String stop : stops) {
			// The stop id is the failure message, and getIdentifier returns 0 when no resource
			// matches.
			assertNotEquals(stop, 0, scheduleId(stop));
		}
		assertEquals("service_id,trip_id,departure_time", readLines(scheduleId("6810001")).get(0));
		assertEquals(0, scheduleId("6810004"));
	}

	private int scheduleId(String stopId) {
		// Stop "6810001" becomes the name current_gtfs_schedule_stop_6810001.
		return res.getIdentifier("current_gtfs_schedule_stop_" + stopId, "raw", context.getPackageName());
	}

	private List<String> readLines(int rawId) throws IOException {
		List<String> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(res.openRawResource(rawId)))) {
			for (String line; (line = reader.readLine()) != null;) {
				lines.add(line);
			}
		}
		return lines;
	}
}
