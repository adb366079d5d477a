/*
 * Retrofit callback for a note create or update request; it ends the confirmation flow the same
 * way whatever the outcome.
 */
package group.flowbird.mpp.dialogs;

import android.util.Log;

import group.flowbird.mpp.model.order.Note;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of the note create or update request
 * 
 */
class NoteResponseCallback implements Callback<Note> {

	final BaseConfirmationDialog dialog;

	/**
	 * @param dialog the base dialog
	 */
	NoteResponseCallback(BaseConfirmationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFailure(Call<Note> call, Throwable t) {
		// Both branches hide the progress dialog and then call finishAndOpenMain, so a failed note
		// save still leaves the screen.
		dialog.hideProgressDialog();
		Log.e("Dialog", "createOrUpdateNote onFailure: " + t.getMessage());
		dialog.finishAndOpenMain();
	}

	@Override
	public void onResponse(Call<Note> call, Response<Note> response) {
		dialog.hideProgressDialog();
		// Retrofit also calls onResponse for HTTP error statuses. In that case the logged body is
		// null and the flow still finishes normally.
		Log.d("Dialog", "createOrUpdateNote onResponse: " + response.body());
		dialog.finishAndOpenMain();
	}
}
