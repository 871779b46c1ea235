/*
 * Each nested class replaces Robolectric's shadow for one framework class. With no @Implementation
 * methods, every call runs the real framework code; only SdkSandbox overrides a method.
 */
package com.brivalin.www;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/*
 * Ajustes del anfitrión (Robolectric), no código de la app: las sombras propias de Robolectric para
 * las pestañas las simulan y nunca crean Tabspa. Estas, sin métodos, devuelven el código del sistema,
 * así LocalActivityManager crea y reanuda de verdad la actividad de la pestaña actual.
 */
public class Sombras {

	@Implements(android.app.TabActivity.class)
	public static class TabActivity extends ActivityGroup {
	}

	@Implements(android.app.ActivityGroup.class)
	public static class ActivityGroup extends ShadowActivity {
	}

	@Implements(android.widget.TabHost.class)
	public static class TabHost extends ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class TabSpec {
	}

	// En SDK 35 performLaunchActivity le pasa un contexto nulo: ninguna actividad es del sandbox.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false, minSdk = 34)
	public static class SdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
