/*
 * Gives fragments shared UI helpers: one reusable, non-cancelable progress dialog that onDestroy
 * dismisses, toasts that are dropped once the fragment has no activity, and AlertDialog
 * confirmations. initView, initData and onClick are empty hooks for subclasses to override, and
 * dismissDialog pairs a toast with a delayed hide posted through mHandler.
 */
package com.ralletix.ugkidswatcher.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.ralletix.ugkidswatcher.R;

/**
 * The fragments' base, the counterpart of BaseActivity: subclasses inflate and inject their own
 * view in onCreateView and call initData/initView; offers the wait dialog, toasts and confirm
 * dialogs.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Bound to the looper of the thread that constructs the fragment, so runnables posted here,
	 * such as dismissDialog's hide, run on that thread.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Created on the first show and reused afterwards, so repeated calls only change the message
	 * of the same dialog.
	 */
	private ProgressDialog waitDialog;

	@Override
	public void onDestroy() {
		// Dismisses a dialog that is still showing, so no progress dialog stays on screen after
		// the fragment is destroyed.
		hideWaitDialog();
		super.onDestroy();
	}

	public void initView(View view) {
	}

	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	public void showShortToast(String text) {
		// A toast needs a context, and a detached fragment (for example, one reached by a late
		// network callback) has none, so the message is dropped.
		if (getActivity() != null)
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	protected void showWaitDialog() {
		showWaitDialog(getString(R.string.loading));
	}

	public void showWaitDialog(String message) {
		// A dialog cannot be shown without a live activity, so the call is ignored when the
		// fragment is detached or the activity is finishing.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(getActivity());
			// Back does not close it; only hideWaitDialog or dismissDialog do.
			waitDialog.setCancelable(false);
		}
		waitDialog.setMessage(message);
		waitDialog.show();
	}

	protected void hideWaitDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (waitDialog != null && waitDialog.isShowing())
			waitDialog.dismiss();
	}

	/** Closes the wait dialog after delayMillis, showing the message first when there is one. */
	public void dismissDialog(String message, int delayMillis) {
		if (message != null)
			showShortToast(message);
		// The hide runs after delayMillis whatever is showing then, so it also closes a wait
		// dialog that was shown again in the meantime.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideWaitDialog();
			}
		}, delayMillis);
	}

	protected View inflateView(int resId) {
		// Inflated without a parent, so the root's layout parameters are not applied; this needs
		// an attached activity.
		return getActivity().getLayoutInflater().inflate(resId, null);
	}

	/** A message with one OK button. */
	protected void showConfirmInformation(String title, String message) {
		// The OK button has no listener, so pressing it only closes the dialog.
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}

	public void showConfirmDialog(String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener) {
		// Passes a null negative listener, so the negative button only closes the dialog.
		showConfirmDialog(title, message, positiveText, negativeText, positiveListener, null);
	}

	public void showConfirmDialog(String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener)
				.show();
	}
}
