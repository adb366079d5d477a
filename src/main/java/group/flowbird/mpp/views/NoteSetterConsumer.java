/*
 * Passes each emitted value to the note view's setNote as a String; a value of another type throws
 * ClassCastException.
 */
package group.flowbird.mpp.views;

import io.reactivex.functions.Consumer;

final class NoteSetterConsumer<T> implements Consumer<T> {
    final TransactionNoteView noteView;

    @Override
    public void accept(T any) {
        noteView.setNote((String) any);
    }

    NoteSetterConsumer(TransactionNoteView noteView) {
        this.noteView = noteView;
    }
}
