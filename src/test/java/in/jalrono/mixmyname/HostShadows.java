package in.jalrono.mixmyname;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part where Robolectric answers otherwise than a device does (registered in
 * robolectric.properties).
 */
final class HostShadows {
	private HostShadows() {
	}

	/**
	 * A device's getIdentifier takes the "@drawable/name" form that MyFiles and Mixer use;
	 * Robolectric's resource table takes only "drawable/name", so the '@' is left off here.
	 */
	@Implements(Resources.class)
	public static class ResourceNames extends ShadowResources {
		@RealObject
		private Resources realResources;

		@Implementation
		protected int getIdentifier(String name, String defType, String defPackage) {
			String plain = name.startsWith("@") ? name.substring(1) : name;
			return reflector(ResourcesDirect.class, realResources).getIdentifier(plain, defType, defPackage);
		}
	}

	@ForType(Resources.class)
	interface ResourcesDirect {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}

	/**
	 * A device's player with no source reports a duration of 0, as MyFiles expects, and start()
	 * leaves it as it is (a device reports an error event and throws nothing).
	 */
	@Implements(MediaPlayer.class)
	public static class IdleMediaPlayer extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected int getDuration() {
			return getMediaInfo() == null ? 0 : super.getDuration();
		}

		@Implementation
		@Override
		protected void start() {
			if (getMediaInfo() != null) {
				super.start();
			}
		}
	}
}
