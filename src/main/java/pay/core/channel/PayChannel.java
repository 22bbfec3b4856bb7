/*
 * Payment backend contract: prepare with init, then charge through pay.
 */
package pay.core.channel;

import android.app.Activity;

public abstract class PayChannel {
	public abstract boolean init(Activity activity);

	public abstract void pay(Activity activity, Object... args);
}
