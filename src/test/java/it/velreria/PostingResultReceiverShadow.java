/*
 * Replaces ResultReceiver.send in tests that name this class in @Config, so results go through the
 * receiver's handler and arrive only when that looper is idled.
 */
package it.velreria;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * ResultReceiver.send as Android runs it: on the receiver's handler (Robolectric's own shadow
 * calls onReceiveResult on the sender's thread).
 */
@Implements(ResultReceiver.class)
public class PostingResultReceiverShadow {

	@RealObject
	private ResultReceiver real;

	@Implementation
	protected void send(final int resultCode, final Bundle resultData) {
		Runnable deliver = () -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
		// Reads the receiver's private handler by reflection; a receiver built without a handler
		// gets the result at once, on the calling thread.
		Handler handler = ReflectionHelpers.getField(real, "mHandler");
		if (handler != null) handler.post(deliver);
		else deliver.run();
	}
}
