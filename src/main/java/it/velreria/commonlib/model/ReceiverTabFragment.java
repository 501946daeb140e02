/*
 * Base for tabs that start background work. It makes one ResultReceiver lazily and reuses it for
 * every request. The receiver delivers results on the main thread.
 */
package it.velreria.commonlib.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

/**
 * A tab whose background requests report back through getResultReceiver(): RESULT_SUCCESS reaches
 * onSuccess, any other code onError.
 */
public abstract class ReceiverTabFragment extends Fragment {

	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_ERROR = 0;

	private ResultReceiver resultReceiver;

	public ResultReceiver getResultReceiver() {
		if (resultReceiver == null) {
			resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					// Results that arrive after the fragment is detached are dropped, so
					// subclasses can touch their views without checking.
					if (!isAdded())
						return;
					if (resultCode == RESULT_SUCCESS)
						onSuccess(resultData);
					else
						onError();
				}
			};
		}
		return resultReceiver;
	}

	public abstract void onSuccess(Bundle res);

	public abstract void onError();
}
