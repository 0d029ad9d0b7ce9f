/*
 * Stand-in for the device's media playback under Robolectric (the host's part, NOTES.md "Sound"):
 * gives every data source a short clip so that MediaPlayer prepares and plays, names a raw
 * resource's descriptor by its offset in the resources apk, and records each start.
 */
package host;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.appris.monsterpinball.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class HostMedia extends ShadowMediaPlayer {
	private static final List<String> started = new ArrayList<String>();
	private static final Map<DataSource, String> rawNames = new HashMap<DataSource, String>();

	/** Called once a test or the launcher has a Context. */
	public static void install(Context context) {
		DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
		// Every source gets a 100 ms clip that prepares at once; a device plays the file's real
		// length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		synchronized (started) {
			started.clear();
			rawNames.clear();
			for (Field f : R.raw.class.getFields()) {
				try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(f.getInt(null))) {
					rawNames.put(DataSource.toDataSource("raw@" + afd.getStartOffset()), f.getName());
				} catch (IOException | IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The raw sound names started since the last call, in order. */
	public static List<String> takeStarted() {
		synchronized (started) {
			List<String> out = new ArrayList<String>(started);
			started.clear();
			return out;
		}
	}

	@Implementation
	@Override
	protected void start() {
		synchronized (started) {
			String name = rawNames.get(getDataSource());
			started.add(null != name ? name : String.valueOf(getDataSource()));
		}
		super.start();
	}
}
