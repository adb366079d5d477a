/*
 * Retrofit callback for creating or updating a transaction note from
 * EditNoteToTransactionFragment. On success it publishes the saved text, returns the order id to
 * the caller and closes the activity. An error status shows a message mapped from the HTTP code,
 * and a transport failure is logged and reported through the fragment.
 */
package group.flowbird.mpp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.text.StringHelpers;

import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.model.order.Note;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AddNoteCallback implements Callback<Note> {
   final EditNoteToTransactionFragment fragment;
   final String noteText;

   /**
    * Called for network or conversion errors, not for HTTP error codes; the fragment turns the
    * throwable into the message the user sees.
    */
   public void onFailure(Call<Note> call, Throwable throwable) {
      Log.e(EditNoteToTransactionFragment.TAG, StringHelpers.newStringBuilderFrom("createOrUpdateNote onFailure: ").append(throwable.getMessage()).toString());
      throwable.printStackTrace();
      this.fragment.displayFailResponseErrorMessage(throwable);
   }

   public void onResponse(Call<Note> call, Response<Note> response) {
      AbstractActivity activity = (AbstractActivity)this.fragment.getActivity();
      // A detached fragment has no activity, so nothing is updated and the activity is not
      // finished.
      if(activity == null) {
         return;
      }

      this.fragment.hideProgressDialog();
      String category = activity.getString(R.string.firebase_analytics_categpry_user);
      String action = activity.getString(R.string.firebase_analytics_action_add_note_to_parking_session);
      // The analytics event is sent for every response, whether or not the request succeeded.
      this.fragment.trackEvent(category, action, null, null);
      if(response.isSuccessful()) {
         Intent intent = new Intent();
         intent.putExtra("com.parkeon-mpp.androidapp.order_id", this.fragment.orderId);
         // Pushes the saved text into the account repository's current transaction note stream so
         // that its observers get the new value.
         this.fragment.getRepository().getAccountRepository().getCurrentTransactionNote().onNext(this.noteText);
         activity.setResult(Activity.RESULT_OK, intent);
         activity.finish();
      } else {
         // For example, a 4xx or 5xx code is mapped by the fragment to a string resource, and that
         // resource is displayed.
         int code = response.code();
         int apiErrorMessageResID = this.fragment.getApiErrorMessageResID(code);
         this.fragment.displayMessage(apiErrorMessageResID);
      }

   }

   AddNoteCallback(EditNoteToTransactionFragment fragment, String noteText) {
      this.fragment = fragment;
      this.noteText = noteText;
   }
}
